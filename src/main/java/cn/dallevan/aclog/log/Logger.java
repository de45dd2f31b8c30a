package cn.dallevan.aclog.log;

import android.util.Log;

/**
 * Logcat logger of the aclog package. Debug output shows only when the "AcLog" tag is loggable at
 * DEBUG.
 */
public final class Logger {
    private static final String DEBUG_TAG = "AcLog";
    private final String tag;

    private Logger(String name) {
        String shortName = name == null ? DEBUG_TAG : name.substring(name.lastIndexOf('.') + 1);
        this.tag = shortName.length() > 23 ? shortName.substring(0, 23) : shortName;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(DEBUG_TAG, Log.DEBUG);
    }

    public void debug(String msg, Object... params) {
        if (isDebugEnabled()) {
            Log.d(tag, format(msg, params));
        }
    }

    public void debugError(Throwable e) {
        if (isDebugEnabled()) {
            Log.d(tag, "Throwable:", e);
        }
    }

    public void warn(String msg) {
        Log.w(tag, msg == null ? "" : msg);
    }

    public void error(Throwable e) {
        Log.e(tag, "Throwable:", e);
    }

    /**
     * A format that does not fit its parameters leaves the message as it is.
     */
    private static String format(String msg, Object... params) {
        if (msg == null) {
            return "";
        }
        if (params == null || params.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, params);
        } catch (Exception e) {
            return msg;
        }
    }
}
