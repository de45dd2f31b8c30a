package cn.dallevan.ftimpl.init.checkupdate;

import android.content.pm.PackageInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.ftimpl.protocol.FTRequest;

public class AppVersionParams extends FTRequest {
    public static final String KEY_VERSION_CODE = "versionCode";
    public static final String KEY_VERSION_NAME = "versionName";
    public static final String KEY_PACKAGE_NAME = "packageName";

    @Expose
    @SerializedName(KEY_VERSION_CODE)
    private int versionCode;    // 版本号
    @Expose
    @SerializedName(KEY_VERSION_NAME)
    private String versionName; // 版本
    @Expose
    @SerializedName(KEY_PACKAGE_NAME)
    private String packageName; // 包名


    public AppVersionParams() {
        PackageInfo packageInfo = null;

        try {
            packageInfo = AppContextHelper.packageManager().getPackageInfo(AppContextHelper.packageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            Check.d(e);
        }
        if(packageInfo == null || packageInfo.versionName == null || packageInfo.versionName.isEmpty()) {
            // 版本名必须赋值
            return;
        }
        versionCode = packageInfo.versionCode;
        versionName = packageInfo.versionName;
        packageName = packageInfo.packageName;
    }
}
