/*
 * Stand-in for the host GUI framework's utilities, which are not part of this code base. Only the
 * members that the element manager handler and the port assignment wizard use are here.
 */
package com.syrerio.itsrm.gui;

/** GUI helpers. */
public class GuiUtil {

    /** @return the GUI text of key; the key itself when there is none */
    public static String getString(String key) {
        try {
            return java.util.ResourceBundle.getBundle("com.syrerio.itsrm.gui.GuiResources").getString(key);
        } catch (java.util.MissingResourceException e) {
            return key;
        }
    }

    /**
     * Compares dotted version strings number by number; a missing number counts as 0 and a
     * part that is no number compares as text.
     * @return less than, equal to or greater than 0 as a is lower than, equal to or higher than b
     */
    public static int compareVersionStrings(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
