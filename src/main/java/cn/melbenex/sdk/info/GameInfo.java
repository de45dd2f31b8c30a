/*
 * Collects app and build facts into static fields. init first reads the package name, install
 * time, version name and code, and screen orientation from the Context. It then copies non-empty
 * InitParam values over the defaults. The getters serve other classes such as SdkRequestInfo, and
 * toJson packs a subset of the fields into JSON. getVersionName and getVersionCode query
 * PackageManager on every call and need no init.
 */
package cn.melbenex.sdk.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.utils.DateUtils;

import com.ejoysdk.aclog.log.NGLog;

import java.io.File;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInfo {
    public static final String KEY_PKG_NAME      = "pkgName";
    public static final String KEY_VER_CODE      = "verCode";
    public static final String KEY_APP_VER       = "appVer";
    public static final String KEY_SDK_VER       = "sdkVer";
    public static final String KEY_JFSDK_VER     = "jfsdkVer";
    public static final String KEY_INSTALL_TIME  = "installTime";
    public static final String KEY_APK_BUILD_SEQ = "apkBuildSeq";
    public static final String KEY_PTID          = "ptid";

    private static NGLog LOG = NGLog.createNGLog(GameInfo.class.getName());
    private static String appVersion = "";
    /**
     * This default lasts only until init runs. A failed lookup in queryInstallTime stores "" in
     * its place.
     */
    private static String installTime = "1900-01-01 00:00:00";
    private static String verCode = "";
    private static String sdkVersion = "0.0.0";
    private static String orientation = "L";    //(L) landscape, (P) portrait
    private static String pkgName = "";
    /**
     * Generated once when the class loads, so each process gets a new value.
     */
    private static String uuid = UUID.randomUUID().toString();
    private static String appId = "";
    private static String gameId = "";
    private static String bizSrc = "abcsdk"; //business source
    private static String apkBuildSeq = "";
    private static String ptid = "";

    /**
     * Reads versionName for this Context's own package. Any Throwable is logged and gives "".
     */
    public static String getVersionName(Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Throwable t) {
            LOG.e(t);
        }
        return "";
    }

    public static void init(Context context, InitParam param) {

        String error = null;

        // With a null context nothing is read, not even a non-null param, and only the context
        // error is reported.
        if (context == null) {
            error = "context is null";
        } else {
            pkgName = context.getPackageName();
            installTime = queryInstallTime(context);
            appVersion = getVersionName(context);
            verCode = getVersionCode(context);

            int ori = context.getResources().getConfiguration().orientation;
            // Only landscape and portrait change the value. Any other orientation keeps the
            // previous one, which is "L" by default.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = "L";
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                orientation = "P";
            }

            // The fields read from the Context are already set when a null param is found, so they
            // keep their new values.
            if (param == null) {
                error = "InitParam is null";
            } else {

                // Each param value replaces its default only when non-empty. There is no "empty"
                // sentinel in this class.
                if (!TextUtils.isEmpty(param.bizSrc)) {
                    GameInfo.bizSrc = param.bizSrc;
                }

                if (!TextUtils.isEmpty(param.gameId)) {
                    gameId = param.gameId;
                }

                if (!TextUtils.isEmpty(param.appId)) {
                    appId = param.appId;
                }

                if (!TextUtils.isEmpty(param.sdkVer)) {
                    sdkVersion = param.sdkVer;
                }

                if (!TextUtils.isEmpty(param.apkBuildSeq)) {
                    apkBuildSeq = param.apkBuildSeq;
                }

                if (!TextUtils.isEmpty(param.ptid)) {
                    ptid = param.ptid;
                }

            }
        }

        if (error != null) {
            ErrorReporter.report("GameInfo", error);
        }

    }


    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns versionCode as a decimal string, so 42 becomes "42". Any Throwable is logged and
     * gives "".
     */
    public static String getVersionCode(Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(packageInfo.versionCode);
        } catch (Throwable t) {
            LOG.e(t);
        }

        return "";
    }

    public static String getInstallTime() {
        return installTime;
    }

    /**
     * Formats as yyyy-MM-dd HH:mm:ss. From Gingerbread on, it uses the package's first-install
     * time; before that, the APK file's last-modified time. Any failure is logged and gives "".
     */
    private static String queryInstallTime(Context context) {
        try {

            final PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

            String date;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                date = DateUtils.format(new Date(packageInfo.firstInstallTime), "yyyy-MM-dd HH:mm:ss");
            } else {
                File file = new File(packageInfo.applicationInfo.sourceDir);
                date = DateUtils.format(new Date(file.lastModified()), "yyyy-MM-dd HH:mm:ss");
            }

            return date;

        } catch (Throwable t) {
            LOG.e(t);

        }

        return "";
    }


    public static String getVerCode() {
        return verCode;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * 横竖屏  (L)landscape 横屏，(P)portrait  竖屏
     */
    public static String getOrientation() {
        return orientation;
    }

    public static String getPkgName() {
        return pkgName;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getGameId() {
        return gameId;
    }

    public static String getBizSrc() {
        return bizSrc;
    }

    public static String getApkBuildSeq() {
        return apkBuildSeq;
    }

    public static String getPtid() {
        return ptid;
    }

    /**
     * Exports eight keys. Orientation, appId, gameId and bizSrc are available only through their
     * getters, and jfsdkVer is a fixed literal that is separate from sdkVersion.
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();
        try {
            json.put(KEY_PKG_NAME, getPkgName());
            json.put(KEY_VER_CODE, getVerCode());
            json.put(KEY_APP_VER, getAppVersion());
            json.put(KEY_SDK_VER, getSdkVersion());
            json.put(KEY_JFSDK_VER, "2.0.42");

            json.put(KEY_INSTALL_TIME, getInstallTime());

            json.put(KEY_APK_BUILD_SEQ, getApkBuildSeq());
            json.put(KEY_PTID, getPtid());


        } catch (JSONException e) {
            //IGNORE
        }

        return json;
    }
}
