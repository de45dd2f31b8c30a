// Stand-in for the Umeng common SDK (com.umeng.commonsdk): keeps the channel it is given and
// counts as initialized with an app key; there is no Umeng statistics backend here.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String channel;
    private static boolean initialized;
    private static boolean logEnabled;

    public static synchronized void preInit(Context context, String key, String channelName) {
        channel = channelName;
    }

    public static synchronized void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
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
