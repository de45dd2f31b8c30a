// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): the Huawei vendor channel.
// The vendor's own push service is not on this device, so registering only logs
// that the channel is unavailable; messages keep coming through the Aliyun channel.
package com.alibaba.sdk.android.push.huawei;

import android.util.Log;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "Huawei push channel is not available on this device");
    }
}
