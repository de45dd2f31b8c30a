package cn.dallevan.base.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

/**
 * Holds the application context and hands out its system services.
 */
public class AppContextHelper {

    private static Context sAppContext;
    private static Application sApplication;

    /**
     * Keeps the application context of the given context.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sAppContext = app != null ? app : context;
        if (sAppContext instanceof Application) {
            sApplication = (Application) sAppContext;
        }
    }

    public static Context appContext() {
        return sAppContext;
    }

    public static Application application() {
        return sApplication;
    }

    public static ActivityManager activityManager() {
        return (ActivityManager) sAppContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static ContentResolver contentResolver() {
        return sAppContext.getContentResolver();
    }

    public static WindowManager windowManager() {
        return (WindowManager) sAppContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public static TelephonyManager telephonyManager() {
        return (TelephonyManager) sAppContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static PackageManager packageManager() {
        return sAppContext.getPackageManager();
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static String packageName() {
        return sAppContext.getPackageName();
    }

    public static Resources resources() {
        return sAppContext.getResources();
    }

    public static AssetManager assets() {
        return sAppContext.getAssets();
    }

    /**
     * Registers the receiver on the application context for the given actions.
     */
    public static void registerReceiver(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            sAppContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sAppContext.registerReceiver(receiver, filter);
        }
    }
}
