/*
 * Gathers the common fields sent with every request: SDK version, OS, API level, game, session and
 * channel ids, plus a nested DeviceInfo serialized under "ex". getInstance creates one shared
 * instance lazily, and on that first call reportParams also installs a fixed set of base request
 * headers in RemoteObject. Each getInstance call then runs refreshFields, which fills any
 * still-empty field from the values persisted by ExtractManifestTask and InitHelper. Requests made
 * before pre-init finishes therefore pick those values up later.
 */
package cn.dallevan.ftimpl.protocol;

import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.security.ByteEncoder;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.PackageUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.base.utils.zipcomment.ZipPackInfoHelper;
import cn.dallevan.ut.device.UTDevice;
import cn.dallevan.utils.AppVersionInfo;
import cn.dallevan.utils.PhoneInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static RequestParams instance;
    @Expose
    @SerializedName("ve")
    private String version;
    @Expose
    @SerializedName("os")
    private final String os;
    @Expose
    @SerializedName("fr")
    private final String frameworkLevel;
    @Expose
    @SerializedName("gameId")
    private String gameId;
    @Expose
    @SerializedName("si")
    private String sessionId;
    @Expose
    @SerializedName("channelId")
    private String channelId;
    @Expose
    @SerializedName("ex")
    private DeviceInfo deviceInfo;

    private SDKParams sdkParams;

    /**
     * Reads only prefs here; gameId and channelId start null and are filled by refreshFields,
     * which getInstance always runs right after.
     */
    private RequestParams() {
        this.version = Prefs.OF_VER.get("cn.dallevan.pref.cver", "");
        this.os = "android";
        // Build.VERSION.SDK is the API level as a string, giving for example "API Level-28".
        this.frameworkLevel = "API Level-" + Build.VERSION.SDK;
        this.sessionId = Prefs.RESERVERD.get("cn.dallevan.pref.si", "");
        this.deviceInfo = new DeviceInfo();
    }

    public static RequestParams getInstance() {
        if (instance == null) {
            instance = new RequestParams();
            // Runs once, so the header values are a snapshot: later changes to the persisted ids
            // do not reach the headers, unlike the refreshed fields.
            instance.reportParams();
        }
        instance.refreshFields();
        return instance;
    }

    private void reportParams() {
        final Map<String, String> commonParams = new HashMap<String, String>();
        // The device id header is the UTDevice id encoded with ByteEncoder.
        commonParams.put("dId", ByteEncoder.encode(UTDevice
                .getUtdid(AppContextHelper.appContext())
                .getBytes()));
        // Reads 0 when no game id has been saved yet, giving the header "0".
        commonParams.put("gId", String.valueOf(PersistHelper.get("ft_game_id", 0)));
        commonParams.put("gver", PersistHelper.get("ft_game_ver_name", ""));
        commonParams.put("gvc", String.valueOf(PersistHelper.get("ft_game_ver_code", 0)));
        commonParams.put("os", "android"); // 固定值，表示android手机系统
        commonParams.put("ch", PersistHelper.get("ft_channel_id", ""));
        commonParams.put("subch", PersistHelper.get("ft_sub_channel_id", ""));
        commonParams.put("chBrand", PersistHelper.get("ft_channel_brand", ""));
        // Uses the literal version, which equals the cver pref only after
        // InitHelper.updateVersionRecord has stored it.
        String biFlag = "5.0.10-SNAPSHOT";
        commonParams.put("cver", biFlag);
        commonParams.put("User-Agent", "FT");
        RemoteObject.setBaseRequestHeaders(commonParams);
    }

    private void refreshFields() {
        // Each field is filled only while it is empty, so once set it keeps its value for the
        // process even if the stored value changes.
        if (TextUtils.isEmpty(this.sessionId)) {
            this.sessionId = Prefs.RESERVERD.get("cn.dallevan.pref.si", "");
        }

        if (TextUtils.isEmpty(this.gameId)) {
            int fieldInt = PersistHelper.get("ft_game_id", 0);
            // 0 means no id was saved, so the field stays null and a later call can try again; a
            // stored 1001 gives "1001".
            if (fieldInt > 0) {
                this.gameId = String.valueOf(fieldInt);
            }
        }

        if (TextUtils.isEmpty(this.channelId)) {
            this.channelId = PersistHelper.get("ft_channel_id", "");
        }

        if (TextUtils.isEmpty(this.deviceInfo.subChannelId)) {
            this.deviceInfo.subChannelId = PersistHelper.get("ft_sub_channel_id", "");
        }

        if (TextUtils.isEmpty(this.version)) {
            this.version = Prefs.OF_VER.get("cn.dallevan.pref.cver", "");
        }

        if (TextUtils.isEmpty(this.deviceInfo.channelBrand)) {
            this.deviceInfo.channelBrand = PersistHelper.get("ft_channel_brand", "");
        }

        // Network type is the one device field read again on every call.
        this.deviceInfo.networkType = NetworkUtil.getNetworkType().getName();
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public void setSdkParams(SDKParams sdkParams) {
        this.sdkParams = sdkParams;
    }

    public String getVersion() {
        return version;
    }

    public String getOs() {
        return os;
    }

    public String getFrameworkTag() {
        return this.frameworkLevel;
    }

    public String getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getPlatformName() {
        return this.os;
    }

    public String getApiLevel() {
        return this.frameworkLevel;
    }

    public SDKParams getSdkParams() {
        return sdkParams;
    }

    /**
     * Device snapshot taken once, when the shared RequestParams is built. Apart from subChannelId,
     * channelBrand and networkType, which refreshFields updates, its values stay fixed, so
     * resolution and orientation reflect the moment of creation.
     */
    public static class DeviceInfo {
        @Expose
        @SerializedName("imei")
        private String imei;
        @Expose
        @SerializedName("imsi")
        private String imsi;
        @Expose
        @SerializedName("model")
        private String model;
        @Expose
        @SerializedName("mf")
        private String manufacturer;
        @Expose
        @SerializedName("net")
        private String networkType;

        @Expose
        @SerializedName("mobile")
        private String mobile;

        @Expose
        @SerializedName("resX")
        private String resX;

        @Expose
        @SerializedName("resY")
        private String resY;

        @Expose
        @SerializedName("mac")
        private String mac;

        @Expose
        @SerializedName("orient")
        private String orient;

        @Expose
        @SerializedName("subChannelId")
        private String subChannelId;

        @Expose
        @SerializedName("dpfr")
        private String osRelease;

        @Expose
        @SerializedName("brand")
        private String brand;

        @Expose
        @SerializedName("utdid")
        private String utdid;

        @Expose
        @SerializedName("packageName")
        private String packageName;

        @Expose
        @SerializedName("versionName")
        private String versionName;

        @Expose
        @SerializedName("versionCode")
        private String versionCode;
        @Expose
        @SerializedName("channelVerName")
        private String channelVerName;
        @Expose
        @SerializedName("productCode")
        private String productCode;

        @Expose
        @SerializedName("channelBrand")
        private String channelBrand;

        public DeviceInfo() {
            this.imei = PhoneInfoUtils.getDeviceId(AppContextHelper.appContext());
            this.imsi = PhoneInfoUtils.getSubscriberId(AppContextHelper.appContext());
            this.model = Build.MODEL;
            this.manufacturer = Build.MANUFACTURER;
            this.networkType = NetworkUtil.getNetworkType().getName();
            // mobile and mac are always sent empty.
            this.mobile = "";
            this.resX = String.valueOf(AppContextHelper.resources().getDisplayMetrics().widthPixels);
            this.resY = String.valueOf(AppContextHelper.resources().getDisplayMetrics().heightPixels);
            this.mac = "";
            this.orient = currentOrientation();
            this.subChannelId = ZipPackInfoHelper.getSubChannelId(AppContextHelper.appContext());
            this.osRelease = Build.VERSION.RELEASE;
            this.brand = Build.BRAND;
            this.utdid = UTDevice.getUtdid(AppContextHelper.appContext());
            this.packageName = PackageUtil.getPackageName();
            this.versionName = AppVersionInfo.getVersionName();
            this.versionCode = Integer.toString(AppVersionInfo.getVersionCode());
            // Read from the value persisted by ExtractManifestTask; it is empty if this runs first
            // and is not refreshed later.
            this.channelVerName = PersistHelper.get("ft_channel_ver", "");
            this.productCode = PersistHelper.get("productcode", "");
        }

        /**
         * Only portrait gives "P"; landscape and undefined orientations both give "L".
         */
        private static String currentOrientation() {
            if (AppContextHelper.resources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return "P";
            }
            return "L";
        }

        public String getNetworkType() {
            return networkType;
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
