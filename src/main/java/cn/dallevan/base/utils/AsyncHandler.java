package cn.dallevan.base.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A handler on one shared background thread.
 */
public class AsyncHandler {

    private static Handler sHandler;

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("AsyncHandler");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }
}
