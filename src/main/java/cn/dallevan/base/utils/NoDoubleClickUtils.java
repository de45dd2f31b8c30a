package cn.dallevan.base.utils;

import android.os.SystemClock;

/**
 * Filters repeated clicks.
 */
public class NoDoubleClickUtils {

    private static final long MIN_INTERVAL_MS = 1000;
    private static long sLastClickTime;

    /**
     * @return true when the previous click was less than one second ago; the time of every
     * accepted click is recorded
     */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
