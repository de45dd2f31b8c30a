package cn.melbenex.sdk.info;

import android.content.Context;

import java.util.Locale;

import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.DeviceUtil;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.ut.device.UTDevice;
import cn.dallevan.utils.PhoneInfoUtils;

/**
 * Device values as strings, read through the base library's utilities.
 */
public class DeviceUtils {

    public static String getOsName() {
        return "Android";
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getScreenWidth() {
        return String.valueOf(DeviceUtil.getDeviceWidth());
    }

    public static String getScreenHeight() {
        return String.valueOf(DeviceUtil.getDeviceHeight());
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(AppContextHelper.appContext());
    }

    public static String getImei(Context context) {
        return PhoneInfoUtils.getDeviceId(context);
    }

    public static String getImsi() {
        return DeviceUtil.getIMSI();
    }

    public static String getNetworkType() {
        return NetworkUtil.getNetworkType().getName();
    }

    public static String getMacAddress() {
        return DeviceUtil.getMACAddress(AppContextHelper.appContext());
    }
}
