/*
 * Builds the body of a config-check request, filling its fields once when constructed: the last
 * check time kept in the version-scoped preferences, the app version name and code, and the
 * package name.
 */
package cn.dallevan.ftimpl.init.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.PackageUtil;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.protocol.FTRequest;
import cn.dallevan.utils.AppVersionInfo;

public class ConfigCheckRequest extends FTRequest {
    /**
     * 客户端上一次检测时间
     */
    @SerializedName(value = "configCheckTime")
    @Expose
    private long configCheckTime;
    /**
     * 应用版本号
     */
    @SerializedName(value = "versionName")
    @Expose
    private String versionName;
    @SerializedName(value = "versionCode")
    @Expose
    private int versionCode;
    @SerializedName(value = "packageName")
    @Expose
    private String packageName;


    public ConfigCheckRequest() {
        super();
        // Defaults to 0 when nothing is stored, either on the first request or after
        // ConfigLoadTask removed the key because the environment changed. ConfigResponseHandler
        // stores only positive server times here.
        configCheckTime = Prefs.OF_VER.get("cn.dallevan.pref.config_check_time", 0L);
        versionName = AppVersionInfo.getVersionName();
        versionCode = AppVersionInfo.getVersionCode();
        packageName = PackageUtil.getPackageName();
    }
}
