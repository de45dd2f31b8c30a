package cn.dallevan.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting.
 */
public class TimeUtil {

    /**
     * Formats a time in milliseconds with the pattern, in the device's time zone.
     */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
