// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): hands out the one push service
// of the process (LocalCloudPushService, the stand-in for the Aliyun push channel).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static LocalCloudPushService service;

    public static synchronized void init(Context context) {
        if (service == null) {
            service = new LocalCloudPushService(context.getApplicationContext());
        }
    }

    /**
     * Null before init, as in the SDK.
     */
    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }
}
