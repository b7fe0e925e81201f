/*
 * Checks small helpers: GUID conversion between 32 hex digits and 16 bytes, and string-array
 * lookup and append with case and duplicate options. It also checks which limit is picked from two
 * maximum-return values.
 */
package com.syrerio.agentmgr.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AmUtilsTest {

    @Test
    void guidRoundTripsBetweenHexAndBytes() {
        // Hex digit pairs become bytes in order, case-insensitively, so the eighth pair, ef, is
        // bytes[7]. toHexString prints upper case.
        byte[] bytes = AmUtils.getBytesFromGuid("0123456789abcdef0123456789ABCDEF");
        assertEquals(16, bytes.length);
        assertEquals((byte) 0xef, bytes[7]);
        assertEquals("0123456789ABCDEF0123456789ABCDEF", AmUtils.toHexString(bytes));
        byte[][] many = AmUtils.transformGuids(new String[] {"000102030405060708090A0B0C0D0E0F"});
        // The last pair, 0F, is byte 15, and a null array comes back as null.
        assertEquals(15, many[0][15]);
        assertNull(AmUtils.transformGuids(null));
    }

    @Test
    void badGuidsAreRefused() {
        // Input that is too short or holds a non-hex digit throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> AmUtils.getBytesFromGuid("0123"));
        assertThrows(IllegalArgumentException.class, () -> AmUtils.getBytesFromGuid("0123456789abcdef0123456789abcdeg"));
    }

    @Test
    void arrayHelpersHonourCaseAndDuplicates() {
        String[] list = {"Alpha", "Beta"};
        assertTrue(AmUtils.containsString("alpha", list, false));
        assertFalse(AmUtils.containsString("alpha", list, true));
        // With case ignored and duplicates off, a match returns the very same array. With
        // duplicates on, a new array with the string appended comes back.
        assertSame(list, AmUtils.appendString("ALPHA", list, false, false));
        assertArrayEquals(new String[] {"Alpha", "Beta", "ALPHA"}, AmUtils.appendString("ALPHA", list, false, true));
        assertArrayEquals(new String[] {"Alpha", "Beta", "Alpha"}, AmUtils.appendString("Alpha", list, true, true));
    }

    @Test
    void maxReturnTakesTheSmallerLimit() {
        // A negative value means no limit, so the other value wins. Two negatives give -1, 0
        // counts as a limit, and of two limits the smaller wins.
        assertEquals(100, AmUtils.getMaxReturn(100, 500));
        assertEquals(50, AmUtils.getMaxReturn(-1, 50));
        assertEquals(-1, AmUtils.getMaxReturn(-1, -1));
        assertEquals(0, AmUtils.getMaxReturn(0, 5));
    }
}
