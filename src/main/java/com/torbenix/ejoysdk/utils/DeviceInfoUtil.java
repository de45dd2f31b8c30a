package com.torbenix.ejoysdk.utils;

import android.content.Context;

import cn.dallevan.export.FTGameSdk;

public class DeviceInfoUtil {

    public static String getDSChannelId(Context context) {
        return FTGameSdk.getChannelId(context);
    }

    public static String getDSSubChannelId(Context context) {
        return FTGameSdk.getSubChannelId(context);
    }
}
