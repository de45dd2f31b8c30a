/*
 * Sets up remote push for the app. setApplicationContext must run first, since the other methods
 * read the stored Application. startInit initialises the Alibaba Cloud push SDK once.
 * registerPush, also once, registers this device, loads this SDK's meta config from assets,
 * creates the notification channel and registers each phone-maker channel whose credentials are
 * configured. Registration outcomes land in the map returned by getDeviceInfo, and getChannelId
 * gives LocalNotificationReceiver the same channel id.
 */
package com.torbenix.unisdk.push;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.HonorRegister;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushInitHelper {

    private static final String tag = "PushInitHelper";
    private static Application applicationContext;
    private static final String CHANNEL_ID = "EJOYSDK_ALIYUN_CHANNEL_1001";
    private static final String CHANNEL_NAME = "Game Push";
    private static final String CONFIG_KEY_CHANNEL_NAME = "android_channel_name";
    private static final String CONFIG_KEY_CHANNEL_ID = "android_channel_id";
    private static final String CONFIG_KEY_CHANNEL_DESCRIPTION = "android_channel_description";
    private static final String EJOYSDK_SP_STORE = "ejoysdk";
    private static final String PREF_KEY_AGREEMENT_CHECKED = "pref_key_ejoysdk_agreement_showed";
    /**
     * The "meta" object of the VendorSDK entry in unisdk/sdkconfig.json. It stays null until
     * registerPush parses it, or if parsing fails, and every config lookup then yields null.
     */
    private static JSONObject applogMetaJSON;

    /**
     * Filled by the registration callbacks with "device_id" and "init_result"; empty until one of
     * them runs. getDeviceInfo hands out this same map.
     */
    private static Map<String, Object> deviceInfoCache = new HashMap<>();

    /**
     * Each flag is set before its work runs, so any later call returns at once, whatever the first
     * call's outcome.
     */
    private static boolean isStarted = false;
    private static boolean isRegistered = false;

    /**
     * optString with a null fallback returns null for a missing key, so callers test null and
     * empty alike with TextUtils.isEmpty.
     */
    private static String getConfigString(String key) {
        if (applogMetaJSON != null) {
            return applogMetaJSON.optString(key, null);
        }
        return null;
    }

    /**
     * The notification channel that initAndroidOPush creates: android_channel_id or the default.
     */
    public static String getChannelId() {
        // Before registerPush has loaded the config, this returns CHANNEL_ID even when
        // android_channel_id is configured.
        String channelId = getConfigString(CONFIG_KEY_CHANNEL_ID);
        return TextUtils.isEmpty(channelId) ? CHANNEL_ID : channelId;
    }

    public static Map<String, Object> getDeviceInfo() {
        return deviceInfoCache;
    }

    /**
     * Missing keys read as "", so isUserAgreementCheck stays false until a non-empty value is
     * stored.
     */
    private static String getEjoyStringSP(String key) {
        return applicationContext.getSharedPreferences(EJOYSDK_SP_STORE, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * NotificationChannel exists only from Android O. Name and id fall back to the defaults by the
     * same rule as getChannelId, so posted notifications match this channel. Creating a channel
     * whose id already exists makes no duplicate; the system updates its name and description.
     */
    private static void initAndroidOPush() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的名字
            String channelName = getConfigString(CONFIG_KEY_CHANNEL_NAME);
            if (TextUtils.isEmpty(channelName)) {
                channelName = CHANNEL_NAME;
            }
            String channelId = getConfigString(CONFIG_KEY_CHANNEL_ID);
            if (TextUtils.isEmpty(channelId)) {
                channelId = CHANNEL_ID;
            }

            LogUtil.i(tag, "channelId: " + channelId + " ,channelName: " + channelName);
            NotificationChannel androidChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.enableLights(true);
            androidChannel.setShowBadge(true);

            String description = getConfigString(CONFIG_KEY_CHANNEL_DESCRIPTION);
            if (!TextUtils.isEmpty(description)) {
                androidChannel.setDescription(description);
            }

            NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(androidChannel);
            }
        }
    }

    /**
     * Each maker channel is tried on its own. Catching Throwable means a maker library missing at
     * runtime, which surfaces as a linkage error, skips only that maker. MiPushRegister,
     * OppoRegister and MeizuRegister need both config values; HuaWeiRegister, HonorRegister and
     * VivoRegister need manifest meta-data.
     */
    private static void initThirdPush() {
        //小米推送
        String miAppId = getConfigString("mi_appid");
        String miAppKey = getConfigString("mi_appkey");
        if (!TextUtils.isEmpty(miAppId) && !TextUtils.isEmpty(miAppKey)) {
            //注册小米厂商通道
            Log.i(tag, "mi push register");
            try {
                MiPushRegister.register(applicationContext, miAppId, miAppKey);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (isManifestNotEmpty("com.huawei.hms.client.appid")) {
            Log.i(tag, "huawei push register");
            //华为推送
            //注册华为厂商通道
            try {
                HuaWeiRegister.register(applicationContext);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (isManifestNotEmpty("com.hihonor.push.app_id")) {
            Log.i(tag, "honor push register");
            //荣耀推送
            //注册荣耀厂商通道
            try {
                HonorRegister.register(applicationContext);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        //OPPO 配置的key是 oppo_appkey，并不是 oppo_app_key
        String oppoAppKey = getConfigString("oppo_appkey");
        String oppoAppSecret = getConfigString("oppo_appsecret");
        if (!TextUtils.isEmpty(oppoAppKey) && !TextUtils.isEmpty(oppoAppSecret)) {
            Log.i(tag, "oppo push register");
            //注册OPPO厂商通道

            try {
                OppoRegister.register(applicationContext, oppoAppKey, oppoAppSecret);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        //魅族
        String mzAppId = getConfigString("mz_appid");
        String mzAppKey = getConfigString("mz_appkey");
        if (!TextUtils.isEmpty(mzAppId) && !TextUtils.isEmpty(mzAppKey)) {
            Log.i(tag, "meizu push register");
            //注册魅族厂商通道
            try {
                MeizuRegister.register(applicationContext, mzAppId, mzAppKey);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        //vivo
        //注册vivo厂商
        if (isManifestNotEmpty("com.vivo.push.api_key") && isManifestNotEmpty("com.vivo.push.app_id")) {
            Log.i(tag, "vivo push register");
            try {
                VivoRegister.register(applicationContext);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the application's manifest meta-data. Integer and Long values count as set unless 0,
     * and strings unless empty; any other type, a missing key or a failed lookup gives false.
     * Android stores android:value="12345" as the Integer 12345, which passes, while "0" becomes
     * Integer 0 and fails.
     */
    private static boolean isManifestNotEmpty(String key) {
        Object value = null;
        try {
            Bundle metaData = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            value = metaData != null ? metaData.get(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        boolean notEmpty = false;
        if (value != null) {
            if (value.getClass() == Integer.class) {
                notEmpty = !(((Integer) value).intValue() == 0);
            } else if (value.getClass() == String.class) {
                notEmpty = !TextUtils.isEmpty((String) value);
            } else if (value.getClass() == Long.class) {
                notEmpty = !(((Long) value).longValue() == 0L);
            }
        }
        return notEmpty;
    }

    /**
     * Only checks that the agreement key holds a non-empty string in the "ejoysdk" preferences;
     * the value itself is not inspected.
     */
    public static boolean isUserAgreementCheck() {
        return !TextUtils.isEmpty(getEjoyStringSP(PREF_KEY_AGREEMENT_CHECKED));
    }

    /**
     * Keeps the "meta" of the first entry in "sdks" whose "class" equals VendorSDK's fully
     * qualified name. With no match, or on any read or parse error, applogMetaJSON is left as it
     * was.
     */
    private static void parseUnisdkConfig() {
        try {
            StringBuilder sb = new StringBuilder();
            InputStream is = applicationContext.getResources().getAssets().open("unisdk/sdkconfig.json");
            byte[] array = new byte[is.available()];
            is.read(array);
            is.close();
            String str = new String(array);
            sb.append(str);

            JSONObject jobj = new JSONObject(sb.toString());
            JSONArray sdks = jobj.getJSONArray("sdks");
            for (int i = 0; i < sdks.length(); i++) {
                JSONObject sdkInfo = (JSONObject) sdks.get(i);
                String sdkClass = sdkInfo.optString("class");
                LogUtil.i(tag, "className: " + sdkClass);
                if (TextUtils.equals(sdkClass, VendorSDK.class.getName())) {
                    applogMetaJSON = sdkInfo.getJSONObject("meta");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerPush() {
        if (isRegistered) {
            return;
        }
        isRegistered = true;
        LogUtil.i(tag, "vendorInit registerPush");

        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        //注册消息接收服务
        pushService.setPushIntentService(EjoySDKIntentService.class);

        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtil.i(tag, "application register onFailed errorCode: " + errorCode + " ,errorMessage: " + errorMessage);
                // On failure the device id is still recorded. init_result becomes
                // {"succ":false,"error_code":...,"error_msg":...}, with null codes stored as "",
                // so readers always get strings.
                String deviceId = pushService.getDeviceId();
                deviceInfoCache.put("device_id", deviceId);
                Map<String, Object> initResult = new HashMap<>();
                initResult.put("succ", false);
                initResult.put("error_code", errorCode == null ? "" : errorCode);
                initResult.put("error_msg", errorMessage == null ? "" : errorMessage);
                deviceInfoCache.put("init_result", initResult);
            }

            @Override
            public void onSuccess(String response) {
                String deviceId = pushService.getDeviceId();
                LogUtil.i(tag, "application register onSuccess response: " + response + " ,deviceId: " + deviceId);
                deviceInfoCache.put("device_id", deviceId);
                // A success replaces any earlier failure result with {"succ":true}, with no error
                // fields.
                Map<String, Object> initResult = new HashMap<>();
                initResult.put("succ", true);
                deviceInfoCache.put("init_result", initResult);
            }
        });

        // Must come before the two calls below, which read the meta it loads. Without a config,
        // the default channel is created and only the manifest-driven HuaWeiRegister,
        // HonorRegister and VivoRegister can run.
        parseUnisdkConfig();
        //创建通知渠道
        initAndroidOPush();
        //初始化三方厂商推送
        initThirdPush();
    }

    public static void setApplicationContext(Application application) {
        applicationContext = application;
    }

    public static void startInit() {
        if (isStarted) {
            return;
        }
        isStarted = true;
        LogUtil.i(tag, "startInit");

        PushServiceFactory.init(applicationContext);
    }
}
