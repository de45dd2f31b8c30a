/*
 * Builds the common request header that Gson serializes with short keys such as ve, os and fr,
 * plus a nested device block under ex. getInstance lazily creates one shared instance. Each field
 * copies its value once, when that instance is built, so the info classes' init calls must run
 * before the first getInstance for their values to appear. FullDeviceInfo is a wider device block
 * that getInstance does not use.
 */
package cn.melbenex.sdk.info;

import android.os.Build;

import cn.melbenex.sdk.core.SdkConfigHolder;
import cn.dallevan.base.utils.AppContextHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SdkRequestInfo {

    /**
     * Created on the first getInstance call and never replaced.
     */
    private static SdkRequestInfo instance;

    @Expose
    @SerializedName("ve")
    private String sdkVersion = SdkConfigHolder.getSdkVersion();
    @Expose
    @SerializedName("os")
    private String osName = DeviceUtils.getOsName();
    /**
     * Example: an SDK string of "21" gives "API Level-21".
     */
    @Expose
    @SerializedName("fr")
    private String framework = "API Level-" + Build.VERSION.SDK;
    @Expose
    @SerializedName("gameId")
    private String gameId = GameInfo.getGameId();
    @Expose
    @SerializedName("src")
    private String source = GameInfo.getBizSrc();
    @Expose
    @SerializedName("country")
    private String country = DeviceUtils.getCountry();
    /**
     * getSi returns null after AccountInfo.setSi(null), and this maps that case to "".
     */
    @Expose
    @SerializedName("si")
    private String si = AccountInfo.getSi() == null ? "" : AccountInfo.getSi();

    /**
     * getInstance sets this to a DeviceDetailInfo, and nothing else in this class assigns it.
     */
    @Expose
    @SerializedName("ex")
    private Object extra;

    /**
     * The first caller builds the instance and attaches its device block before returning. Later
     * calls return the same object.
     */
    public static SdkRequestInfo getInstance() {
        if (instance == null) {
            instance = new SdkRequestInfo();
            instance.extra = new DeviceDetailInfo();
        }
        return instance;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getOsName() {
        return osName;
    }

    public String getFramework() {
        return framework;
    }

    public String getGameId() {
        return gameId;
    }

    public String getSi() {
        return si;
    }

    /**
     * Returns the same value as getOsName.
     */
    public String getOsType() {
        return osName;
    }

    /**
     * Returns the same value as getFramework.
     */
    public String getFrameworkType() {
        return framework;
    }

    /**
     * Device block placed under ex. Its orientation and subChannelId are copied from GameInfo and
     * ChannelInfo when getInstance builds it.
     */
    public static class DeviceDetailInfo {
        @Expose
        @SerializedName("model")
        private String model = Build.MODEL;
        @Expose
        @SerializedName("mf")
        private String manufacturer = Build.MANUFACTURER;
        @Expose
        @SerializedName("resX")
        private String screenWidth = DeviceUtils.getScreenWidth();
        @Expose
        @SerializedName("resY")
        private String screenHeight = DeviceUtils.getScreenHeight();
        @Expose
        @SerializedName("orient")
        private String orientation = GameInfo.getOrientation();
        @Expose
        @SerializedName("subChannelId")
        private String subChannelId = ChannelInfo.getSubChannelId();
        @Expose
        @SerializedName("dpfr")
        private String releaseVersion = Build.VERSION.RELEASE;
        @Expose
        @SerializedName("utdid")
        private String utdId = DeviceUtils.getUtdid();
        /**
         * Queried through PackageManager here rather than read from GameInfo's stored fields, so
         * this value does not depend on GameInfo.init.
         */
        @Expose
        @SerializedName("versionName")
        private String versionName = GameInfo.getVersionName(AppContextHelper.appContext());
        @Expose
        @SerializedName("versionCode")
        private String versionCode = GameInfo.getVersionCode(AppContextHelper.appContext());

        public String getModel() {
            return model;
        }

    }


    /**
     * Carries everything DeviceDetailInfo has except nothing, plus imei, imsi, network type and
     * mac. mobile is always "".
     */
    public static class FullDeviceInfo {
        @Expose
        @SerializedName("imei")
        private String imei = DeviceUtils.getImei(AppContextHelper.appContext());
        @Expose
        @SerializedName("imsi")
        private String imsi = DeviceUtils.getImsi();
        @Expose
        @SerializedName("model")
        private String model = Build.MODEL;
        @Expose
        @SerializedName("mf")
        private String manufacturer = Build.MANUFACTURER;
        @Expose
        @SerializedName("net")
        private String network = DeviceUtils.getNetworkType();
        @Expose
        @SerializedName("mobile")
        private String mobile = "";
        @Expose
        @SerializedName("resX")
        private String screenWidth = DeviceUtils.getScreenWidth();
        @Expose
        @SerializedName("resY")
        private String screenHeight = DeviceUtils.getScreenHeight();
        @Expose
        @SerializedName("mac")
        private String mac = DeviceUtils.getMacAddress();
        @Expose
        @SerializedName("orient")
        private String orientation = GameInfo.getOrientation();
        @Expose
        @SerializedName("subChannelId")
        private String subChannelId = ChannelInfo.getSubChannelId();
        @Expose
        @SerializedName("dpfr")
        private String releaseVersion = Build.VERSION.RELEASE;
        @Expose
        @SerializedName("utdid")
        private String utdId = DeviceUtils.getUtdid();
        @Expose
        @SerializedName("versionName")
        private String versionName = GameInfo.getVersionName(AppContextHelper.appContext());
        @Expose
        @SerializedName("versionCode")
        private String versionCode = GameInfo.getVersionCode(AppContextHelper.appContext());

        public String getNetwork() {
            return network;
        }

        public String getImei() {
            return imei;
        }

        public String getImsi() {
            return imsi;
        }

        public String getMac() {
            return mac;
        }

        public String getModel() {
            return model;
        }

    }

}
