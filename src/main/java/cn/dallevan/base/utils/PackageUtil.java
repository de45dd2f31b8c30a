/*
 * Reads package data through PackageManager, mostly for this app's own package taken from
 * AppContextHelper.appContext(), and launches other apps by package name. The getters return null,
 * -1 or "" when the package lookup fails, so callers must handle those values.
 * launchAppByPackageName finds the package's launcher activity and starts it explicitly.
 */
package cn.dallevan.base.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import java.util.List;

public class PackageUtil {
    private static String CLASS_NAME = "PackageUtil";

    public static boolean checkApkExist(Context context, String pkgName) {
        // Null or empty names are rejected before any PackageManager call.
        if (pkgName == null || "".equals(pkgName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but whose data was
            // kept. A missing package throws NameNotFoundException, which becomes false.
            context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取游戏包的信息
     */
    public static PackageInfo getGamePackageInfo() {
        Context context = AppContextHelper.appContext();
        PackageInfo pi = null;

        try {
            // Used by getPackageName, getVersionCode and getVersionName(); returns null when the
            // lookup fails.
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 返回application节点的metadata值
     */
    public static Object getMetaValue(String metaKey) {
        Context context = AppContextHelper.appContext();
        Bundle metaData = null;
        Object metaValue = null;
        try {
            // GET_META_DATA is needed, otherwise ai.metaData is not filled. The value keeps the
            // type it had in the manifest (for example Integer or Boolean), and a missing key,
            // missing meta-data or any exception gives null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                metaValue = metaData.get(metaKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return metaValue;
    }

    /**
     * 获取游戏包名
     */
    public static String getPackageName() {
        PackageInfo info = PackageUtil.getGamePackageInfo();
        String packageName = null;
        if (info != null) {
            packageName = info.packageName;
        }
        return packageName;
    }

    /**
     * 获取游戏版本号
     */
    public static int getVersionCode() {
        PackageInfo info = PackageUtil.getGamePackageInfo();
        // -1 marks "no package info", as distinct from any real version code.
        int versionCode = -1;
        if (info != null) {
            versionCode = info.versionCode;
        }
        return versionCode;
    }

    /**
     * 获取游戏版本名字
     */
    public static String getVersionName() {
        PackageInfo info = PackageUtil.getGamePackageInfo();
        String versionName = "";
        if (info != null) {
            versionName = info.versionName;
        }
        return versionName;
    }

    /**
     * 根据包名返回程序版本
     */
    public static String getVersionName(String packageName){
        PackageManager packageManager = AppContextHelper.appContext().getPackageManager();

        String versionName = "";

        try {
            // Flags 0 is enough because only versionName is read. An unknown package leaves "".
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static boolean launchAppByPackageName(Context context, String packageName) {

        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        try {
            // Returns false only when the package is not installed.
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        // Restricts the MAIN/LAUNCHER query to the target package and takes the first match.
        List<ResolveInfo> apps = EjoySDKPrivacyManager.queryIntentActivities(pm, resolveIntent, 0);
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();

        if (ri != null) {
            String packageNameTmp = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Starting an activity from a non-Activity context needs a new task. Activity contexts
            // do not get this flag.
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            ComponentName cn = new ComponentName(packageNameTmp, className);

            intent.setComponent(cn);
            context.startActivity(intent);
        }
        // Also true when the package has no launcher activity, in which case nothing is started.
        return true;
    }

}
