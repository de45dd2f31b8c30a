/*
 * Android device and app information helpers: screen size and dp/px conversion, memory and
 * external-storage figures, build and SDK fields, install identity, a persistent random UUID, and
 * device identifiers. Most methods reach system services through AppContextHelper and return 0,
 * false or "" when its application context is null. Identifier reads go through the
 * privacy-manager wrapper class, and androidId, imei and imsi are kept in static fields once
 * non-empty, so later calls skip the lookup. The MAC address comes from WifiManager below API 23
 * and from a network-interface scan from API 23 on.
 */
package cn.dallevan.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import cn.dallevan.base.log.LogHelper;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";
    /**
     * Caches for the identifier getters; an empty value means not read yet or unavailable, so an
     * empty result is looked up again on the next call.
     */
    private static String androidId = "";
    private static String imei = "";
    private static String imsi = "";

    public static int dip2px(float dpValue) { // dp转px
        // Adds 0.5 before truncating to round to the nearest pixel; e.g. 10dp at density 2.625
        // gives 26.25 + 0.5, truncated to 26.
        final float scale = AppContextHelper.appContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // A null result is stored as is, so the next call repeats the lookup, while this call
        // returns "" instead of null.
        androidId = EjoySDKPrivacyManager.getAndroidId(AppContextHelper.contentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getApiLevelString() { // 获取安卓sdk
        // Reads the String field Build.VERSION.SDK, giving e.g. "API Level-30".
        return "API Level-" + android.os.Build.VERSION.SDK;
    }

    public static String getCurrentTime() {
        // Four-digit year, month and day, an underscore, then hours, minutes, seconds and
        // milliseconds with no separators, always in GMT+08:00 whatever the device zone is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HHmmssSSS");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date());
    }

    public static int getDeviceHeight() {
        if (AppContextHelper.appContext() == null) {
            return 0;
        }
        // Size of the default display in pixels, read through the older getHeight call;
        // getDeviceWidth does the same with getWidth.
        return AppContextHelper.windowManager().getDefaultDisplay().getHeight();
    }

    public static int getDeviceWidth() {
        if (AppContextHelper.appContext() == null) {
            return 0;
        }
        return AppContextHelper.windowManager().getDefaultDisplay().getWidth();
    }

    public static long getFreeMem() {
        if (AppContextHelper.appContext() == null) {
            return 0;
        }
        // Below API 16 this returns 0; otherwise availMem is the available system memory in bytes
        // as filled in by getMemoryInfo.
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager activityManager = AppContextHelper.activityManager();
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        }
        return 0;
    }

    public static String getIMEI() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        // Without a context the cached empty value is returned and no lookup is tried.
        if (AppContextHelper.appContext() == null) {
            return imei;
        }
        try {
            // Any exception is logged and leaves imei unchanged; a null result is returned as "".
            // getIMSI follows the same steps for the subscriber id.
            imei = EjoySDKPrivacyManager.getDeviceId(AppContextHelper.telephonyManager());
        } catch (Exception e) {
            LogHelper.w(TAG, "getIMEI err:" + e.getMessage());
        }
        return imei == null ? "" : imei;
    }

    public static String getIMSI() {
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        if (AppContextHelper.appContext() == null) {
            return imsi;
        }
        try {
            imsi = EjoySDKPrivacyManager.getSubscriberId(AppContextHelper.telephonyManager());
        } catch (Exception e) {
            LogHelper.w(TAG, "getIMSI err:" + e.getMessage());
        }
        return imsi == null ? "" : imsi;
    }

    /**
     * 获取应用安装标识
     * SDK_INT大于9：通过PackageManager获取应用首次安装时间
     * 否则：获取该应用lib目录的i-node值
     */
    public static String getInstallId() {
        String installId = "";
        // Above API 9 the id is firstInstallTime in milliseconds as text; a failed package lookup
        // leaves it "". API 9 and lower use the inode of the data path's lib directory, which
        // gives "-1" on failure.
        if (Build.VERSION.SDK_INT > 9) {
            try {
                String packageName = AppContextHelper.appContext().getPackageName();
                PackageInfo packageInfo = AppContextHelper.appContext().getPackageManager().getPackageInfo(packageName, 0);
                installId = String.valueOf(packageInfo.firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            String _path = StorageUtil.getDataPath() + File.separator + "lib";
            installId = String.valueOf(getiNode(_path));
        }
        return installId;
    }

    /**
     * 获取应用安装标识
     * SDK_INT大于9：通过PackageManager获取应用首次安装时间
     * 否则：获取该应用lib目录的i-node值
     */
    public static String getInstallId(Context context) {
        String installId = "";
        // Same steps as getInstallId() but with the package name and manager of the given context;
        // the inode branch still uses StorageUtil's data path.
        if (Build.VERSION.SDK_INT > 9) {
            try {
                String packageName = context.getPackageName();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                installId = String.valueOf(packageInfo.firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            String _path = StorageUtil.getDataPath() + File.separator + "lib";
            installId = String.valueOf(getiNode(_path));
        }
        return installId;
    }

    public static String getMACAddress(Context context) {
        // API 23 and later read the address from network interfaces; earlier releases ask
        // WifiManager for the connection info, and any exception is logged and gives "".
        if (Build.VERSION.SDK_INT >= 23) {
            return getMacAddressEx(context);
        } else {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = EjoySDKPrivacyManager.getConnectionInfo(wifiManager);
                return EjoySDKPrivacyManager.getMacAddress(wifiInfo);
            } catch (Exception e) {
                LogHelper.w(TAG, "getMACAddress err:" + e.toString());
            }
        }
        return "";
    }

    private static String getMACAddress(String interfaceName) {
        if (TextUtils.isEmpty(interfaceName)) {
            return "";
        }
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Interface names match case-insensitively; other interfaces are skipped, and ""
                // is returned if none match.
                if (!interfaceName.equalsIgnoreCase(intf.getName())) {
                    continue;
                }
                byte[] mac = EjoySDKPrivacyManager.getHardwareAddress(intf);
                if (mac == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++) {
                    // Masking to 0..255 undoes sign extension, and a leading 0 pads values below
                    // 16; e.g. bytes 0x0A and 0xFF become "0a:ff".
                    int intMac = mac[idx] & 0xFF;
                    if (intMac / 16 == 0) {
                        buf.append(0);
                    }
                    buf.append(Integer.toHexString(intMac)).append(":");
                }
                // Drops the trailing colon; an empty address array yields "".
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, ex.toString());
        }
        return "";
    }

    private static String getMacAddressEx(Context context) {
        // Tries wlan0 first and falls back to eth0 only when wlan0 gives no address.
        String macAddress = getMACAddress("wlan0");
        return TextUtils.isEmpty(macAddress) ? getMACAddress("eth0") : macAddress;
    }

    public static String getModel() { // 设备型号
        return android.os.Build.MODEL;
    }

    public static String getModelBrand() { // 设备品牌
        return android.os.Build.BRAND;
    }

    public static long getSdAvailableSize() { // SD卡剩余空间
        // Returns 0 when external storage is not mounted; otherwise block size times available
        // blocks, multiplied as long so large cards do not overflow int, e.g. 4096 x 1000000 =
        // 4096000000 bytes. getSdTotalSize uses the total block count the same way.
        if (StorageUtil.isSDCardMouted() == false) return 0;
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    public static long getSdTotalSize() { // SD卡总空间
        if (StorageUtil.isSDCardMouted() == false) return 0;
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return blockSize * totalBlocks;
    }

    public static String getSystemVersion() { // 获取系统版本号
        return Build.VERSION.RELEASE;
    }

    public static int getTargetSdkVersion() {
        // targetSdkVersion stays 0 if the package lookup throws or returns null.
        PackageManager packageManager = AppContextHelper.packageManager();
        ApplicationInfo applicationInfo;
        int targetSdkVersion = 0;
        try {
            applicationInfo = packageManager.getApplicationInfo(AppContextHelper.packageName(), 0);
            if (applicationInfo != null) {
                targetSdkVersion = applicationInfo.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    public static long getTotalMem() {
        if (AppContextHelper.appContext() == null) {
            return 0;
        }
        // MemoryInfo.totalMem exists only from API 16, hence the version check; older releases
        // report 0.
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager activityManager = AppContextHelper.activityManager();
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.totalMem;
        }
        return 0;
    }

    public static String getUUID() {
        if (AppContextHelper.appContext() == null) {
            return "";
        }
        SharedPreferences sharedPreferences = AppContextHelper.appContext().getSharedPreferences("dallevan", Context.MODE_PRIVATE);
        // The UUID is created once and kept in the "dallevan" preferences until app data is cleared.
        // commit writes synchronously, so the value is on disk before it is returned.
        if (sharedPreferences.contains("uuid")) {
            return sharedPreferences.getString("uuid", "");
        } else {
            String uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("uuid", uuid);
            editor.commit();
            return uuid;
        }
    }

    /**
     * 通过反射android.os.FileUtils获取文件的i-node值，失败返回-1
     */
    public static int getiNode(String path) {
        int inode = -1;
        try {
            Class<?> fileUtils = Class.forName("android.os.FileUtils");
            Class<?> fileStatus = Class.forName("android.os.FileUtils$FileStatus");
            Method getFileStatusMethod = fileUtils.getMethod("getFileStatus", new Class[]{String.class, fileStatus});
            Object statusObject = fileStatus.newInstance();
            // Reflects into the hidden FileUtils class: getFileStatus fills a FileStatus instance
            // and returns whether it succeeded, and ino is then read from it; any failure,
            // including the classes being absent, leaves -1.
            boolean getFileStatus = (Boolean) getFileStatusMethod.invoke(fileUtils.newInstance(), path, statusObject);
            inode = getFileStatus ? fileStatus.getField("ino").getInt(statusObject) : -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return inode;
    }

    public static boolean isScreenL() {
        if (AppContextHelper.appContext() == null) {
            return false;
        }
        // Only ORIENTATION_LANDSCAPE counts; portrait and undefined orientations give false.
        return AppContextHelper.resources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int px2dip(float pxValue) { // px转dp
        final float scale = AppContextHelper.appContext().getResources().getDisplayMetrics().density;
        // Divides by density and rounds like dip2px; e.g. 26px at density 2.625 gives 9.905 + 0.5,
        // truncated to 10.
        return (int) (pxValue / scale + 0.5f);
    }

}
