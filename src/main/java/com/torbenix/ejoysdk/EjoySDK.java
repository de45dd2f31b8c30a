package com.torbenix.ejoysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * Process-wide state of the plug-in framework: the game Activity the plug-ins were last given
 * (recorded by SDKProxyBase's entries and its onCreate/onResume), the application context, the
 * time the game was first seen and the pid of the game's process.
 */
public class EjoySDK {

    /** Pid of the process the game Activity runs in; 0 until an Activity is recorded. */
    public static int currentPid;

    private static final EjoySDK sInstance = new EjoySDK();

    /** When the game Activity was first recorded (ms since epoch); 0 until then. */
    public long launchTime;

    private Activity mCtx;
    private Context mAppCtx;

    public static EjoySDK getInstance() {
        return sInstance;
    }

    /** The game Activity, or null when the game has not been launched. */
    public Activity getCtx() {
        return mCtx;
    }

    public Context getAppCtx() {
        return mAppCtx;
    }

    public void setCtx(Activity activity) {
        if (activity == null) {
            return;
        }
        mCtx = activity;
        mAppCtx = activity.getApplicationContext();
        if (launchTime <= 0) {
            launchTime = System.currentTimeMillis();
        }
        currentPid = Process.myPid();
    }
}
