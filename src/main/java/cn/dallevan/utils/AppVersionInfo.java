/*
 * Looks up the running app's own package record through the shared app-context helper to report
 * its version name and version code. Each static getter does its own lookup with no flags. The
 * three instance strings start empty.
 */
package cn.dallevan.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.dallevan.base.utils.AppContextHelper;

/**
 * 应用版本信息类
 */
public class AppVersionInfo {

    public String name = "";

    public String appKey = "";

    public String channel = "";

    public static String getVersionName() {
        // Stays null when the package lookup fails, so callers must allow for a null name.
        String versionName = null;
        PackageInfo packageInfo;
        try {
            packageInfo = AppContextHelper.packageManager().getPackageInfo(
                    AppContextHelper.packageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode() {
        // Falls back to 0 when the lookup fails.
        int versionCode = 0;
        PackageInfo packageInfo;
        try {
            packageInfo = AppContextHelper.packageManager().getPackageInfo(
                    AppContextHelper.packageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
