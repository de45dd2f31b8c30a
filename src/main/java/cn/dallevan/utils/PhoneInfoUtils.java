/*
 * Reads telephony, Wi-Fi and settings identifiers for the device. Sensitive reads go through the
 * EjoySDKPrivacyManager wrappers, and the phone-state ones are gated on the READ_PHONE_STATE
 * permission check. Each identifier backed by a static field keeps its first answer for the life
 * of the class, and a null or a caught exception is turned into an empty string that is cached as
 * well. The SIM operator code is split into MCC and MNC, and toOperatorType maps a numeric
 * operator code string onto the three operator constants.
 */
package cn.dallevan.utils;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.permission.PermissionUtils;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PhoneInfoUtils {

    public static final int OPERATOR_CMCC = 1;
    public static final int OPERATOR_UNICOM = 2;
    public static final int OPERATOR_TELECOM = 3;

    public static int getInodeNumber(String filename)
    {
        int inode = -1;
        try
        {
            // Reflects into the hidden android.os.FileUtils to stat the file; any exception, or a
            // false result from getFileStatus, leaves the inode at -1.
            Class clazz = Class.forName("android.os.FileUtils");
            Class statusClazz = Class.forName("android.os.FileUtils$FileStatus");
            Method method = clazz.getMethod("getFileStatus", new Class[]{String.class, statusClazz});
            Object obj = statusClazz.newInstance();
            Object clazzInstance = clazz.newInstance();
            if (((Boolean)method.invoke(clazzInstance, new Object[]{filename, obj})).booleanValue()) {
                Field field = statusClazz.getField("ino");
                inode = field.getInt(obj);
            }
        }
        catch (Exception e) {}
        return inode;
    }

    public static String getSimOperatorName()
    {
        // "0" is returned both without an app context and without the phone-state permission, and
        // the name is never cached.
        String result = "0";
        if (AppContextHelper.appContext() == null) {
            result = "0";
        } else if (PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            result = AppContextHelper.telephonyManager().getSimOperatorName();
        }
        return result;
    }

    private static String deviceId;

    private static String subscriberId;

    private static String macAddress;

    private static String androidId;

    private static String simOperator;

    public static String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        // A missing permission returns "" without caching it, so a later call made after the
        // permission is granted still queries the device.
        if (!PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = EjoySDKPrivacyManager.getDeviceId(telephonyManager);

            // After this point the field is non-null, so a null or failed read is remembered as ""
            // and never retried.
            if (deviceId == null) {
                deviceId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "";
        }
        return deviceId;
    }

    public static String getSubscriberId(Context context) {
        if (subscriberId != null) {
            return subscriberId;
        }
        // Same uncached permission gate as getDeviceId.
        if (!PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = EjoySDKPrivacyManager.getSubscriberId(telephonyManager);
            if (subscriberId == null) {
                subscriberId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            subscriberId = "";
        }
        return subscriberId;
    }

    public static String getMacAddress(Context context) {
        if (macAddress != null) {
            return macAddress;
        }
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // There is no permission gate here; a missing Wi-Fi service or connection info caches
            // "" for good.
            WifiInfo wifiInfo = manager == null ? null : EjoySDKPrivacyManager.getConnectionInfo(manager);
            if (wifiInfo != null) {
                macAddress = EjoySDKPrivacyManager.getMacAddress(wifiInfo);
                if (macAddress == null) {
                    macAddress = "";
                }
            } else {
                macAddress = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            macAddress = "";
        }
        return macAddress;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so a locked SIM and an absent SIM both give false.
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getAndroidId(Context context) {
        if (androidId != null) {
            return androidId;
        }
        // Cached like the others, with null stored as "".
        androidId = EjoySDKPrivacyManager.getAndroidId(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    public static String getSimOperatorCode(Context context) {
        if (simOperator != null) {
            return simOperator;
        }
        // Without a ready SIM the empty code is cached, so a SIM that becomes ready later is not
        // seen while the class stays loaded.
        if (hasSimCard(context)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simOperator = telephonyManager.getSimOperator();
            if (simOperator == null) {
                simOperator = "";
            }
        } else {
            simOperator = "";
        }
        return simOperator;
    }

    public static String[] getMccMnc(Context context) {
        String simOperatorCode = getSimOperatorCode(context);
        String[] result = {"", ""};
        // Only 5- or 6-character codes are split, e.g. "12345" gives ["123", "45"]; anything else,
        // including a cached "", returns two empty strings.
        if (simOperatorCode != null && simOperatorCode.length() > 4 && simOperatorCode.length() < 7) {
            String mcc = simOperatorCode.substring(0, 3);
            String mnc = simOperatorCode.substring(3, simOperatorCode.length());
            result[0] = mcc;
            result[1] = mnc;
        }
        return result;
    }

    public static String getPlaceholderName(Context context) {
        return "";
    }

    public static String getPlaceholderId(Context context) {
        return "";
    }

    public static int toOperatorType(String operatorCode) {
        int code = 0;
        try {
            // A null or non-numeric code leaves 0, which reaches the default and returns 0 like
            // any unlisted code; e.g. "46001" parses to 46001 and returns OPERATOR_UNICOM.
            code = Integer.parseInt(operatorCode);
        } catch (NumberFormatException ignored) {
        }
        switch (code) {
            case 46000:
            case 46007:
            case 46002:
            case 46020:
                return OPERATOR_CMCC;
            case 46001:
            case 46006:
                return OPERATOR_UNICOM;
            case 46003:
            case 46005:
            case 46011:
                return OPERATOR_TELECOM;
            default:
                return 0;
        }
    }
}
