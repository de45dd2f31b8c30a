package com.torbenix.unisdk.aligames;

import cn.dallevan.app.FTSdkApplication;

/**
 * The ALIGAMES plug-in's application: the SDK's own FTSdkApplication at the bottom of the chain
 * push → apm → aligames.
 */
public class VendorApplication extends FTSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
