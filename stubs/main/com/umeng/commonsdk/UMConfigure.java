// Stand-in for the Umeng common SDK (com.umeng.commonsdk): keeps the app key and channel it is
// given; there is no Umeng statistics backend here.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey;
    private static String channel;
    private static boolean initialized;
    private static boolean logEnabled;

    public static synchronized void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static synchronized void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
        initialized = context != null && key != null && key.length() > 0;
        if (logEnabled || !initialized) {
            Log.i("UMConfigure", "init, channel: " + channel + ", initialized: " + initialized);
        }
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
