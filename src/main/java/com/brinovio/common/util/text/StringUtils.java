package com.brinovio.common.util.text;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Null stays null.
     */
    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static int toInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(trim(s));
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
