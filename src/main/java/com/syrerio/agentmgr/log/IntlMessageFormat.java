package com.syrerio.agentmgr.log;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Message formatter that delegates to <code>MessageFormat</code> but maps the
 * invariant format element styles onto locale-specific formats itself.
 * It will format collections of objects using a pattern string.  The following
 * example shows how to create a <code>IntlMessageFormat</code> object:
 * <pre>
 * IntlMessageFormat fmtr = new IntlMessageFormat("There are {0} files named {1} as of {2}.");
 *
 * Object[] testArgs = {new Integer(12), "MyDisk", today};
 *
 * System.out.println(fmtr.format(testArgs));
 * </pre>
 * A message template may contain <I>pattern elements</I> which will be replaced
 * with one of the objects in the message array.  The pattern elements are
 * surrounded by curly brackets and may carry a format type and a format style.
 * For example:
 * <UL>
 * <LI><code>"There are {0,number} files"</code>
 * <LI><code>"The limit is {1,number,percent}"</code>
 * <LI><code>"Events occurred on {2,date,short}"</code>
 * </UL>
 * In the above example, the first pattern element formats the first
 * object (<code>objects[0]</code>) as a <CODE>number</CODE>;
 * the second formats the second object as a
 * percentage number; and the third formats the third object as a date
 * according to the short format.
 * <P>
 * Here are some other examples of how to use this class
 *
 * <code>"There are {0,number,integer} files"</code>
 * <BR>Displays an Integer object, e.g., "There are 5 files"
 * <BR>Maps to method <code>NumberFormat.getNumberInstance(locale)</code> with no fraction digits
 *
 * <code>"There are {0,number,currency} files"</code>
 * <BR>Maps to method <code>NumberFormat.getCurrencyInstance(locale);</code>
 *
 * <code>"There are {0,number,pattern} files"</code>
 * <BR>Displays an Integer object, e.g., "There are 005 files" for the pattern "000"
 * <BR>Maps to method <code>NumberFormat nf = NumberFormat.getInstance(locale); ((DecimalFormat)nf).applyPattern(pattern)</code>
 *
 * <code>"Discount of {0,number,percent}"</code>
 * <BR>Maps to method <code>NumberFormat.getPercentInstance(locale)</code>
 *
 * <code>"File {0,date,pattern} was created on"</code>
 * <BR>Displays a Date Object formatted with the given <code>SimpleDateFormat</code> pattern
 * <br>Maps to method <code>DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale); ((SimpleDateFormat)df).applyPattern(pattern)</code>
 *
 * <code>"This event occurred on {0,date,full}"</code>
 * <br>Maps to method <code>DateFormat.getDateInstance(DateFormat.FULL,locale)</code>
 *
 * <code>"This event occurred at {0,time,full}"</code>
 * <br>Maps to method <code>DateFormat.getTimeInstance(DateFormat.FULL,locale)</code>
 */
public class IntlMessageFormat extends Format {

    /**
     * Holds the Class looked up for CLASSNAME. It has no initializer, so the value stored while
     * CLASSNAME is being initialized is not overwritten afterwards.
     */
    static Class intlMessageFormatClass;
    /**
     * The class is loaded by name here, so a failed lookup surfaces as NoClassDefFoundError during
     * class initialization.
     */
    private static final String CLASSNAME = (intlMessageFormatClass == null ? (intlMessageFormatClass = classForName("com.syrerio.agentmgr.log.IntlMessageFormat")) : intlMessageFormatClass).getName();
    private static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Vendor\n" + "(C)Copyright Example Vendor 2004.\n" + "All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    /* Delegate msg formatting to MessageFormat */
    protected MessageFormat format_ = null;

    private Locale locale_ = null;

    private static final char SINGLE_QUOTE = '\'';
    private static final char CURLY_BRACE_LEFT = '{';
    private static final char CURLY_BRACE_RIGHT = '}';

    private static final int STATE_INITIAL = 0;
    private static final int STATE_SINGLE_QUOTE = 1;
    private static final int STATE_LITERAL_BRACE = 2;
    private static final int STATE_MSG_ELEMENT = 3;

    /**
     * Constructs a <code>IntlMessageFormat</code> for the given pattern.
     *
     * @param   pattern         Pattern used to construct message format.
     *
     * @see                     #applyPattern(String)
     * @exception               IllegalArgumentException For numerous reasons
     */
   public IntlMessageFormat(String pattern) {
        // format_ has to exist before applyPattern runs, because applyPattern calls
        // format_.applyPattern and format_.setFormat. This MessageFormat starts with the default
        // locale.
        format_ = new MessageFormat(pattern);
        // Reparses the pattern so the styled elements get their locale-specific formats from this
        // class rather than from MessageFormat.
        applyPattern(pattern);
    }

    /**
     * Set the locale used for formatting.
     *
     * @param   theLocale       Locale to use for this format.
     *
     */
    public void setLocale(Locale theLocale) {
        // Formats that are already installed keep the locale they were built with. Only a later
        // applyPattern rebuilds them for the new locale.
        locale_ = theLocale;
        format_.setLocale(locale_);
    }

    /**
     * Get the locale used for formatting.
     *
     * @return                  Locale used for this format.
     *
     */
    public Locale getLocale() {
        // Reports format_'s locale. That is the default locale until setLocale is called, even
        // though locale_ is still null then.
        return format_.getLocale();
    }

    /**
     * Applies the given pattern string to this <code>IntlMessageFormat</code>.
     *
     * @param   newPattern      Pattern string to apply.  It's non-null.
     *
     * @see                     #toPattern
     */
    public void applyPattern(String newPattern) {
        // Holds one entry per format element, in the order the '{' characters appear. Entry i is
        // matched to format element i below.
        Vector              tokens = new Vector();
        boolean             part = false;         // In a format specifier.
        boolean             quoted = false;       // In quoted literal text.
        char                tokenBegin = '{';
        char                tokenEnd = '}';
        StringBuffer        sb = null;

        /* Get rid of any previously stored parts from previous calls to
        applyPattern(). */
        tokens.clear();

        /* Check if the caller sent us any quotes in their MessageFormat
             that we'll have to fix. */
        if (newPattern.indexOf(SINGLE_QUOTE) >= 0) {
            // Stray quotes are doubled before MessageFormat parses the pattern. The scan below
            // reads the same fixed text, so the element order stays aligned.
            newPattern = fixPattern(newPattern);
        }

        /* MessageFormat does the real conversion work and depends upon
        it being called first */
        format_.applyPattern(newPattern);

        /* We've got to parse the request so we can do our own translations from
        invariant form (eg. "number,percent") into locale-specific form.  At the same
        time, we've got to setFormat() into the MessageFormat so we're keeping it
        in sync with our rules. */
        for (int i = 0; i < newPattern.length(); i++) {
            // Each '{' outside a token and outside quoted text opens one, and the next '}'
            // closes it, so "{0,number,percent}" yields the token "0,number,percent". A quote
            // outside a token toggles quoted text ("''" toggles twice). A '{' inside a token is
            // kept as text, and a token with no closing '}' is dropped.
            char   ch = newPattern.charAt(i);

            if (!part) {
                if (ch == SINGLE_QUOTE) {
                    quoted = !quoted;
                } else if (ch == tokenBegin && !quoted) {
                    sb = new StringBuffer();
                    part = true;
                }
            } else {
                if (ch == tokenEnd) {
                    part = false;
                    tokens.add(sb.toString());
                    // Skips appending the closing brace to the token.
                    continue;
                }
                sb.append(ch);
            }
        }

        /* We're ready to start tokenizing now */
        Format          newFormat = null;
        Locale          locale;
        // When no locale has been set, this uses the default locale at the time of this call, not
        // the one current when formatting.
        if (locale_ == null) {
            locale = Locale.getDefault();
        } else {
            locale = locale_;
        }
        for (int i = 0; i < tokens.size(); i++) {
            // "0,number" gives 2 pieces and "0,date,short" gives 3. A bare "{0}" gives 1 and keeps
            // the format MessageFormat chose. StringTokenizer drops empty pieces, so "0,,short"
            // counts as 2.
            StringTokenizer st = new StringTokenizer((String)tokens.elementAt(i), ",");
            if (st.countTokens() == 2 || st.countTokens() == 3) {
                /* skip the argument index */
                st.nextToken();
                // Types are compared exactly. A type with a leading space such as " number", or an
                // unknown type such as "choice", keeps MessageFormat's own format.
                String type = st.nextToken();
                if (type.equals("time")) {
                    if (st.hasMoreTokens()) {
                        String mode = st.nextToken();
                        if (mode.equals("short")) {
                            newFormat =
                            DateFormat.getTimeInstance(
                                    DateFormat.SHORT, locale);
                        } else if (mode.equals("medium")) {
                            // DateFormat.DEFAULT is the same style as DateFormat.MEDIUM.
                            newFormat =
                            DateFormat.getTimeInstance(
                                    DateFormat.DEFAULT, locale);
                        } else if (mode.equals("long")) {
                            newFormat =
                            DateFormat.getTimeInstance(
                                    DateFormat.LONG, locale);
                        } else if (mode.equals("full")) {
                            newFormat =
                            DateFormat.getTimeInstance(
                                    DateFormat.FULL, locale);
                        } else {
                            // Any other style is treated as a SimpleDateFormat pattern, so with
                            // "{0,time,HH:mm}" a time prints as 14:05. The cast fails with
                            // ClassCastException if the locale's factory returns another
                            // DateFormat subclass, and a malformed pattern throws
                            // IllegalArgumentException.
                            newFormat =
                            DateFormat.getTimeInstance(
                                    DateFormat.DEFAULT, locale);
                            ((SimpleDateFormat)newFormat).applyPattern(mode);
                        }
                    } else {
                        newFormat = DateFormat.getTimeInstance(
                                DateFormat.DEFAULT, locale);
                    }
                    // The index is the element's position in the pattern, not its argument number.
                    // In "{1,date} {0,number}", element 0 is the date.
                    format_.setFormat(i, newFormat);
                } else if (type.equals("date")) {
                    if (st.hasMoreTokens()) {
                        String mode = st.nextToken();
                        if (mode.equals("short")) {
                            newFormat =
                            DateFormat.getDateInstance(
                                    DateFormat.SHORT, locale);
                        } else if (mode.equals("medium")) {
                            newFormat =
                            DateFormat.getDateInstance(
                                    DateFormat.DEFAULT, locale);
                        } else if (mode.equals("long")) {
                            newFormat =
                            DateFormat.getDateInstance(
                                    DateFormat.LONG, locale);
                        } else if (mode.equals("full")) {
                            newFormat =
                            DateFormat.getDateInstance(
                                    DateFormat.FULL, locale);
                        } else {
                            // The same rule as for time applies: an unrecognised style is applied
                            // as a SimpleDateFormat pattern, such as "yyyy-MM-dd".
                            newFormat =
                            DateFormat.getDateInstance(
                                    DateFormat.DEFAULT, locale);
                            ((SimpleDateFormat)newFormat).applyPattern(mode);
                        }
                    } else {
                        newFormat = DateFormat.getDateInstance(
                                DateFormat.DEFAULT, locale);
                    }
                    format_.setFormat(i, newFormat);
                } else if (type.equals("number")) {
                    if (st.hasMoreTokens()) {
                        String mode = st.nextToken();
                        if (mode.equals("currency")) {
                            newFormat =
                                    NumberFormat.getCurrencyInstance(locale);
                        }
                        else if (mode.equals("percent")) {
                            newFormat =
                                    NumberFormat.getPercentInstance(locale);
                        }
                        else if (mode.equals("integer")) {
                            // Integer style allows no fraction digits and uses DecimalFormat's
                            // half-even rounding, so 12.7 prints as 13 and 12.5 as 12. Parsing
                            // stops at the decimal separator, so "12.7" parses to 12.
                            newFormat =
                                    NumberFormat.getNumberInstance(locale);
                            /* make it an integer */
                            ((DecimalFormat)newFormat).setMaximumFractionDigits(0);
                            ((DecimalFormat)newFormat).setDecimalSeparatorAlwaysShown(false);
                            ((DecimalFormat)newFormat).setParseIntegerOnly(true);
                        }
                        else {
                            // Any other style is treated as a DecimalFormat pattern: with "000",
                            // the value 5 prints as 005. The cast requires
                            // NumberFormat.getInstance to return a DecimalFormat for this locale.
                            newFormat =
                                NumberFormat.getInstance(locale);
                            ((DecimalFormat)newFormat).applyPattern(mode);
                        }
                    } else {
                        newFormat = NumberFormat.getNumberInstance(locale);
                    }
                    format_.setFormat(i, newFormat);
                }
            }
        }
    }

    /**
     * Returns a pattern representing the current state of the message format.
     * The string is constructed from internal information and therefore
     * does not necessarily equal the previously applied pattern.
     *
     * @return  a pattern representing the current state of the message format
     *
     * @see     #applyPattern(String)
     */
    public String toPattern() {
        // The pattern is built from format_'s current state, so it shows the quotes fixPattern
        // doubled and any formats set since.
        return format_.toPattern();
    }

    /**
     * Sets the formats to use for the values passed into
     * <code>format</code> methods or returned from <code>parse</code>
     * methods.
     *
     * @param       newFormats      New format array.
     */
    public void setFormats(Format[] newFormats) {
        // Formats set here or through setFormat last only until the next applyPattern, which
        // rebuilds every styled element.
        format_.setFormats(newFormats);
    }

    /**
     * Sets the format to use for the format element with the given index
     * within the previously set pattern string.
     *
     * @param       variable        The index of the format element for which
     *                              to use the <CODE>newFormat</CODE>
     *
     * @param       newFormat       The new format to use.
     */
    public void setFormat(int variable, Format newFormat) {
        // variable is the element's position in the pattern, not its argument number.
        format_.setFormat(variable, newFormat);
    }

    /**
     * Gets the formats used for the format elements within the
     * previously set pattern string.
     * <p>
     * Elements for which no format is set are <code>null</code>.
     *
     * @return the array of format elements associated with the message format
     */
    public Format[] getFormats() {
       return format_.getFormats();
    }

    /**
     * Formats the given objects using the rules established in this object.
     * The array elements are used to replace the variables in
     * the pattern string that is set in the constructor.
     * Based on the pattern string, a particular format is applied to each
     * variable depending on the object type, and inserted into the pattern
     * string.
     *
     * @param   source          An array of objects to be formatted and
     *                          substituted.
     * @param   result          Where text is appended.
     * @param   ignore          Field position passed on to <code>MessageFormat</code>,
     *                          can be null.
     * @return  the string buffer passed in as <code>result</code>,
     *          with formatted text appended
     * @exception       IllegalArgumentException  If an argument in the
     *                  <code>objects</code> array is not of the type
     *                  expected by the format element(s) that use it.
     */
    public final StringBuffer format(Object[] source, StringBuffer result, FieldPosition ignore) {
        return format_.format(source, result, ignore);
    }


    /**
     * Convenience method to format the given pattern and the given
     * array of objects.
     * The variables in the pattern string are filled in by each element
     * in the <code>arguments</code> array.
     * <P>
     * Here is an example of usage in a Java class:
     * <pre>
     * Object[] msgargs = new Object[1];
     * msgargs[0] = "Server";
     *
     * String msg = IntlMessageFormat.format("Contacting {0}", msgargs);
     * </pre>
     * @param   pattern         Pattern used to construct message format.
     * @param   arguments       An array of arguments.
     *
     * @return                  The formatted message string.
     *
     * @see     <code>IntlMessageFormat#format</code>
     */
    public static String format(String pattern, Object[] arguments) {
        // A new formatter is built per call, so each message uses the default locale at the time
        // of the call and nothing is shared between callers.
        IntlMessageFormat fmt = new IntlMessageFormat(pattern);
        StringBuffer strBuf = new StringBuffer();

        /* wrapper calls format with a null FieldPosition */
        strBuf = fmt.format(arguments, strBuf, null);

        // Copies the buffer contents into a new String.
        return new String(strBuf);
    }


    /**
     * Formats an array of objects and appends the result to the
     * <code>result</code> <code>StringBuffer</code>.
     *
     * @param   source          Object to format, must be <code>Object[]</code>.
     * @param   result          Where text is appended.
     * @param   ignore          Field position passed on to <code>MessageFormat</code>,
     *                          can be null.
     * @return  the string buffer passed in as <code>result</code>,
     *          with formatted text appended
     * @exception       IllegalArgumentException  If an argument in the
     *                  <code>objects</code> array is not of the type
     *                  expected by the format element(s) that use it,
     *                  or if the first parameter is not an array.
     */
    public final StringBuffer format(Object source, StringBuffer result, FieldPosition ignore) {
        return format_.format(source, result, ignore);
    }

    /**
     * Parses the string.
     *
     * <p>Caveats: The parse may fail in a number of circumstances.  For
     * example:
     * <ul>
     * <li>If one of the arguments does not occur in the pattern.
     * <li>If the format of an argument loses information, such as
     *     with a choice format where a large number formats to "many".
     * <li>Does not yet handle recursion (where
     *     the substituted strings contain {n} references.)
     * </ul>
     *
     * @param       source          the string to parse
     * @param       status          the parse position
     *
     * @return                      an array of parsed objects
     *
     * @see         #format(Object[], StringBuffer, FieldPosition)
     */
    public Object[] parse(String source, ParsePosition status) {
        // Parsing goes through the same formats, so an integer element reads only the digits
        // before the decimal separator.
        return format_.parse(source, status);
    }

    /**
     * Parses the string.
     *
     * <p>Caveats: The parse may fail in a number of circumstances.  For
     * example:
     * <ul>
     * <li>If one of the arguments does not occur in the pattern.
     * <li>If the format of an argument loses information, such as
     *     with a choice format where a large number formats to "many".
     * <li>Does not yet handle recursion (where
     *     the substituted strings contain {n} references.)
     * </ul>
     *
     * @param       source          the string to parse
     *
     * @return                      an array of parsed objects
     *
     * @see         #format(Object[], StringBuffer, FieldPosition)
     * @see         #format
     */
    public Object[] parse(String source) throws ParseException {
        return format_.parse(source);
    }

    public Object parseObject(String text, ParsePosition status) {
        return format_.parseObject(text, status);
    }

    /**
     * Creates and returns a copy of this object.
     * @return  a clone of this instance.
     */
    public Object clone() {
        // The MessageFormat is cloned as well, so applyPattern or setFormat on the copy leaves
        // this instance's formats untouched. locale_ is shared by reference.
        IntlMessageFormat other = (IntlMessageFormat) super.clone();
        other.format_ = (MessageFormat)format_.clone();
        return other;
    }

    /**
     * Returns true if this IntlMessageFormat is equal to the specified object
     * @param   obj             The IntlMessageFormat to test for equality.
     * @return  true if equal, false if not.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || (obj instanceof IntlMessageFormat) == false) {
            return false;
        }
        IntlMessageFormat rhs = (IntlMessageFormat) obj;
        // Only format_ is compared, not locale_, which keeps equals consistent with hashCode.
        return format_.equals(rhs.format_);
    }

    /**
     * Generates a hash code for this IntlMessageFormat
     * @return  a hash code
     */
    public int hashCode() {
        return format_.hashCode();
    }

    /**
     * <b>fixPattern</b> doubles stray single quotes outside of format elements
     * (strings enclosed by <code>{</code> and <code>}</code>) so that they appear
     * as apostrophes in the <code>MessageFormat</code> output.  For example,
     * <code>Here's a pattern block {0}.</code> becomes
     * <code>Here''s a pattern block {0}.</code>
     * <p>
     * Quotes that are already doubled, quotes that start a quoted brace
     * (such as <code>'{'</code>) and quotes inside format elements are left alone.
     *
     * @param   pattern String to fix any quotes in
     *
     * @return  A new string with stray quotes doubled
     */
    private static String fixPattern(String pattern) {
        // Each quote gains at most one extra quote, so twice the input length is an upper bound on
        // the output.
        StringBuffer buf = new StringBuffer(pattern.length() * 2);
        int state = STATE_INITIAL;
        char c;

        /* Simple state table: record the state of the parser based on the
         current state and character, then add the character to the result.
         A quote followed by another quote or by a brace is kept as it is;
         any other quote outside of a format element gets a second quote. */
        int j = pattern.length();
        for (int i = 0; i < j; i++) {
            c = pattern.charAt(i);
            // Examples: "Here's {0}" becomes "Here''s {0}". "It''s", "'{'" and the quotes inside
            // "{0,date,'at' HH}" stay unchanged.
            switch (state) {
                case STATE_INITIAL:
                    switch (c) {
                        case SINGLE_QUOTE:
                            state = STATE_SINGLE_QUOTE;
                            break;
                        case CURLY_BRACE_LEFT:
                            state = STATE_MSG_ELEMENT;
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_SINGLE_QUOTE:
                    switch (c) {
                        // A second quote right after the first is already an escaped apostrophe
                        // and is copied as is.
                        case SINGLE_QUOTE:
                            state = STATE_INITIAL;
                            break;
                        // A quote followed by a brace opens a quoted literal, which is copied
                        // unchanged up to the next quote.
                        case CURLY_BRACE_LEFT:
                        case CURLY_BRACE_RIGHT:
                            state = STATE_LITERAL_BRACE;
                            break;
                        // The extra quote is appended before the current character, so "s'x"
                        // becomes "s''x".
                        default:
                            /* This was just a stray quote - double it */
                            buf.append(SINGLE_QUOTE);
                            state =STATE_INITIAL;
                            break;
                    }
                    break;
                case STATE_LITERAL_BRACE:
                    switch (c) {
                        case SINGLE_QUOTE:
                            /* The quote is ending the quoted literal */
                            state = STATE_INITIAL;
                            break;
                        default:
                            break;
                    }
                    break;
                // Quotes inside an element belong to its style, such as a date pattern, and are
                // not doubled.
                case STATE_MSG_ELEMENT:
                    switch (c) {
                        case CURLY_BRACE_RIGHT:
                            state = STATE_INITIAL;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            buf.append(c);
        }

        /* At the end of this string, we might be left on a stray single quote */
        if (state == STATE_SINGLE_QUOTE) {
            buf.append(SINGLE_QUOTE);
        }
        return new String(buf);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so that a static field initializer
     * can call this method.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
