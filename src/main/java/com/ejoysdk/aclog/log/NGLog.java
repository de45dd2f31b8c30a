package com.ejoysdk.aclog.log;

import android.util.Log;

/**
 * A named logger that writes to logcat.
 */
public class NGLog {
    private final String tag;

    private NGLog(String tag) {
        this.tag = tag;
    }

    public static NGLog createNGLog(String name) {
        return new NGLog(name);
    }

    public void w(Throwable t) {
        Log.w(tag, t);
    }

    public void e(Throwable t) {
        Log.e(tag, "", t);
    }
}
