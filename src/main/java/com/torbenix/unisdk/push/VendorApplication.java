/*
 * At process start, runs the parent application's onCreate first, then gives the application
 * context to PushInitHelper and starts push initialization. Any exception from those two steps is
 * printed and swallowed, so app startup goes on.
 */
package com.torbenix.unisdk.push;

import com.torbenix.ejoysdk.utils.LogUtil;

public class VendorApplication extends com.torbenix.unisdk.apm.VendorApplication {
    private static final String tag = "Application push";

    public VendorApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            LogUtil.i(tag, "push application onCreate 3.3.0");
            PushInitHelper.setApplicationContext(this);
            LogUtil.i("PushInitHelper", "Application startInit");
            PushInitHelper.startInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
