/*
 * Application subclass that runs the aligames VendorApplication startup first, then only writes an
 * onCreate debug log.
 */
package com.torbenix.unisdk.apm;

import android.util.Log;

public class VendorApplication extends com.torbenix.unisdk.aligames.VendorApplication {

    private static final String TAG = "apm";

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate");
    }
}
