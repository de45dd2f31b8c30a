package cn.dallevan.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class UIHandler {

    private static Handler sHandler;

    public static synchronized Handler get() {
        if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    public static boolean post(Runnable r) {
        return get().post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return get().postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        get().removeCallbacks(r);
    }
}
