// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): the vivo vendor channel.
// The vendor's own push service is not on this device, so registering only logs
// that the channel is unavailable; messages keep coming through the Aliyun channel.
package com.alibaba.sdk.android.push.register;

import android.util.Log;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "vivo push channel is not available on this device");
    }
}
