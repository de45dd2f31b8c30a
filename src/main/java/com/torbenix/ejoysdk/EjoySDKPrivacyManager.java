package com.torbenix.ejoysdk;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import cn.dallevan.ut.device.UTDevice;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;

/**
 * The single place through which the plug-ins read privacy-relevant device data. Each member
 * passes straight through to the platform call it is named after.
 */
public class EjoySDKPrivacyManager {

    public static String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }

    public static Intent getLaunchIntentForPackage(PackageManager pm, String packageName) {
        return pm.getLaunchIntentForPackage(packageName);
    }

    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager am, int maxNum) {
        return am.getRunningTasks(maxNum);
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager am) {
        return am.getRunningAppProcesses();
    }

    @SuppressWarnings("deprecation")
    public static WifiInfo getConnectionInfo(WifiManager wifiManager) {
        return wifiManager.getConnectionInfo();
    }

    public static String getSSID(WifiInfo info) {
        return info.getSSID();
    }

    public static String getBSSID(WifiInfo info) {
        return info.getBSSID();
    }

    public static String getMacAddress(WifiInfo info) {
        return info.getMacAddress();
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getSubscriberId(TelephonyManager tm) {
        return tm.getSubscriberId();
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getDeviceId(TelephonyManager tm) {
        return tm.getDeviceId();
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static CellLocation getCellLocation(TelephonyManager tm) {
        return tm.getCellLocation();
    }

    public static byte[] getHardwareAddress(NetworkInterface networkInterface) throws SocketException {
        return networkInterface.getHardwareAddress();
    }

    public static String getAndroidId(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }

    public static String getHostAddress(InetAddress address) {
        return address.getHostAddress();
    }

    public static List<ResolveInfo> queryIntentActivities(PackageManager pm, Intent intent, int flags) {
        return pm.queryIntentActivities(intent, flags);
    }
}
