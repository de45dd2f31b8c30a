package com.brinovio.common.util;

import android.util.Log;

/**
 * Reports a state that should not happen. It logs and returns, so callers go on with their own
 * fallback.
 */
public final class Should {
    private static final String TAG = "Should";

    private Should() {
    }

    public static void fail(String message) {
        Log.w(TAG, message);
    }
}
