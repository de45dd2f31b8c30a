// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): the Xiaomi vendor channel.
// The vendor's own push service is not on this device, so registering only logs
// that the channel is unavailable; messages keep coming through the Aliyun channel.
package com.alibaba.sdk.android.push.register;

import android.util.Log;

import android.content.Context;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegister", "Xiaomi push channel is not available on this device");
    }
}
