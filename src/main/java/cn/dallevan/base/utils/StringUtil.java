/*
 * Stateless string helpers: null-tolerant emptiness and equality checks, case-insensitive lookup
 * in a collection, lowercase hex conversion of byte arrays, date formatting and dotted version
 * comparison.
 */
package cn.dallevan.base.utils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;

public class StringUtil {
    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * byte[] -> hex string
     */
    public static String toHexString(byte[] bytes) {
        final char[] hexDigits = {'0', '1', '2', '3', '4',
                                  '5', '6', '7', '8', '9',
                                  'a', 'b', 'c', 'd', 'e', 'f' };
        int length = bytes.length;
        char[] buffer = new char[length * 2];
        for (int i = 0, j = 0; i < length; i++) {
            // The unsigned shift and mask take the high nibble without sign effects, e.g. byte -1
            // (0xff) gives "ff", and 0x0a gives "0a", always two characters per byte.
            buffer[j++] = hexDigits[(bytes[i] >>> 4) & 0xf];
            buffer[j++] = hexDigits[bytes[i] & 0xf];
        }
        return new String(buffer);
    }

    /**
     * hex string -> byte[]
     */
    public static byte[] fromHexString(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each character pair becomes one byte, high nibble shifted left 4 plus low nibble,
            // e.g. "0aff" gives {0x0a, (byte) 0xff}.
            data[i / 2] = (byte)((Character.digit(hexString.charAt(i), 16) << 4) +
                    (Character.digit(hexString.charAt(i+1), 16)));
        }
        return data;
    }

    public static boolean contains(Collection<String> all, String key) {
        if (all == null) return false;
        for (String item : all) {
            // Null entries are skipped, and a null key matches nothing because
            // equalsIgnoreCase(null) is false.
            if ((item != null) && item.equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equals(String s1, String s2) {
        if (s1 != null && s1.equals(s2)) {
            return true;
        }
        // Two nulls count as equal, while a null against a non-null is never equal.
        if ((s1 == null) && (s2 == null)) {
            return true;
        }
        return false;
    }

    public static boolean equalsIgnoreCase(String s1, String s2) {
        if (s1 != null && s1.equalsIgnoreCase(s2)) {
            return true;
        }
        if ((s1 == null) && (s2 == null)) {
            return true;
        }
        return false;
    }

    public static String formatDate(long time, String pattern) {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads;
        // the locale decides localized text such as month or weekday names.
        SimpleDateFormat format = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        format.applyPattern(pattern);
        return format.format(time);
    }

    /**
     * Compares numeric dot-separated segments left to right, then the longer list wins, e.g.
     * "1.10" vs "1.9" gives 1 since 10 > 9, and "1.2" vs "1.2.0" gives -1; a non-numeric segment
     * throws NumberFormatException.
     */
    public static int versionCompare(String ver1, String ver2) {
        final String vregex = "\\.";
        final String[] vdata1 = ver1.split(vregex);
        final String[] vdata2 = ver2.split(vregex);
        int minRange = vdata1.length <= vdata2.length ? vdata1.length : vdata2.length;
        for (int i = 0; i < minRange; i++) {
            if (Integer.valueOf(vdata1[i]) > Integer.valueOf(vdata2[i]))
                return  1;
            else if (Integer.valueOf(vdata1[i]) < Integer.valueOf(vdata2[i]))
                return -1;
        }
        if (vdata1.length > vdata2.length)
            return 1;
        else if (vdata1.length < vdata2.length)
                return -1;
        return 0;
    }

    /**
     * 是否是可视的字符串
     */
    public static boolean visible(String s) {
        // False for null, empty or whitespace-only input, e.g. "  " trims to "" and is not
        // visible.
        return !StringUtil.isEmpty(s) && !StringUtil.isEmpty(s.trim());
    }
}
