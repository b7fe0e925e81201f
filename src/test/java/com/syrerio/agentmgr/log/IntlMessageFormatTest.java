/*
 * Checks a pattern formatter with {index,type,style} elements for numbers, dates and choices. A
 * lone apostrophe stays literal, while a quoted brace is plain text. An applied pattern both
 * formats and parses.
 */
package com.syrerio.agentmgr.log;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class IntlMessageFormatTest {

    @Test
    void formatsStylesAndKeepsStrayApostrophes() {
        // 12.7 under the integer style rounds to 13, and the apostrophe in Here's is printed as it
        // stands.
        assertEquals("Here's x and 13 on 1970-01-01", IntlMessageFormat.format(
                "Here's {0} and {1,number,integer} on {2,date,yyyy-MM-dd}", new Object[] {"x", 12.7, new Date(0)}));
    }

    @Test
    void quotedBracesAreNoElements() {
        Locale saved = Locale.getDefault();
        // The default locale is pinned to US so percent and decimal output read 50% and 3.5. It is
        // restored in finally so later tests keep their own.
        Locale.setDefault(Locale.US);
        try {
            // The quotes around {0} make it literal, so argument "x" is never used, and 0.5 as a
            // percent gives 50%.
            assertEquals("{0} is 50%", IntlMessageFormat.format("'{0}' is {1,number,percent}", new Object[] {"x", 0.5}));
            // Quoted single braces give a literal {x}, and the unquoted elements then take
            // arguments 0 and 1.
            assertEquals("{x} 13 3.5", IntlMessageFormat.format("'{'x'}' {0,number,integer} {1}", new Object[] {12.7, 3.5}));
            // The choice takes the 1# branch for value 1, and the {1} inside that branch is then
            // filled with b.
            assertEquals("b 50%", IntlMessageFormat.format("{0,choice,0#a|1#{1}} {2,number,percent}", new Object[] {1, "b", 0.5}));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    void appliedPatternFormatsAndParses() throws Exception {
        IntlMessageFormat format = new IntlMessageFormat("x");
        // The locale is set ahead of applyPattern. The integer element formats 8 as 8 and parses
        // "16" back as a Number.
        format.setLocale(Locale.US);
        format.applyPattern("{0} has {1,number,integer} ports");
        assertEquals("sw1 has 8 ports", format.format(new Object[] {"sw1", 8}, new StringBuffer(), null).toString());
        Object[] parsed = format.parse("sw2 has 16 ports");
        assertEquals("sw2", parsed[0]);
        // The parser may return any Number subtype, so the check compares longValue rather than
        // the exact object.
        assertEquals(16L, ((Number) parsed[1]).longValue());
    }
}
