package com.torbenix.ejoysdk.utils;

public class StringUtil {

    private static final String SEPARATOR = "/";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Strips the leading and trailing "/" of a path: "/a/b/" gives "a/b". */
    public static String trimSeparator(String path) {
        if (path == null) {
            return null;
        }
        int start = 0;
        int end = path.length();
        while (start < end && path.startsWith(SEPARATOR, start)) {
            start++;
        }
        while (end > start && path.startsWith(SEPARATOR, end - 1)) {
            end--;
        }
        return path.substring(start, end);
    }

    /** Joins two path parts with one "/" between them; an empty part gives the other. */
    public static String joinPath(String first, String second) {
        if (isEmpty(first)) {
            return second;
        }
        if (isEmpty(second)) {
            return first;
        }
        String head = first.endsWith(SEPARATOR) ? first.substring(0, first.length() - 1) : first;
        String tail = second.startsWith(SEPARATOR) ? second.substring(1) : second;
        return head + SEPARATOR + tail;
    }
}
