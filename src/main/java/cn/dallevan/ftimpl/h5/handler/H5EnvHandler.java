/*
 * Answers two page queries: one environment value chosen by a key, and whether a package is
 * installed. getEnvParameter switches on params.key and writes one entry into a JSON object under
 * that same key, then sends it as the response data. An unknown key gets the value
 * not_implement_error rather than a failure. checkAppInstalled asks the WebView's PackageManager
 * for the package and reports failure when the package is not found. Both send their result
 * through NativeJsCaller.callbackScript with the event's callback id.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.base.utils.zipcomment.ZipPackInfoHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.message.H5Event.H5CloseEvent;
import cn.dallevan.ftimpl.h5.message.JsResponse;
import cn.dallevan.utils.DeviceInfoUtils;
import cn.dallevan.utils.PhoneInfoUtils;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import org.json.JSONObject;

/**
 * 获取环境参数、检测app是否安装
 */
public class H5EnvHandler {
    
    private static final String TAG = "H5GetEnvParameter";
    
    /**
     * 获取环境参数
     */
    public static void getEnvParameter(WebView webview, H5CloseEvent event) {
        JsResponse resp = new JsResponse();
        JSONObject resultJson = new JSONObject();
        int callbackId = event.getCallbackId();
        // Reading params sits inside the try as well. Null params make optString throw, and the
        // catch turns that into a CODE_FAIL response carrying the exception message, still
        // followed by the callback.
        try {
            JSONObject jsonObject = event.getParams();
            // optString yields an empty string for a missing key, so a request without key falls
            // to the default branch. Example: key "abc" answers data {"abc":"not_implement_error"}
            // with code 200.
            String key = jsonObject.optString("key");
            LogHelper.i(TAG, "getEnvParameter key=" + key + ", callbackId=" + callbackId);
            Context context = AppContextHelper.appContext();
            Object value;
            switch (key) {
                case "utdid":
                    value = EjoySDKPrivacyManager.getUtdid(context);
                    resultJson.put(key, value);
                    break;
                case "ch":
                    value = FTGameSdk.getChannelId(context);
                    resultJson.put(key, value);
                    break;
                case "subCh":
                    value = ZipPackInfoHelper.getSubChannelId(context);
                    resultJson.put(key, value);
                    break;
                case "userid":
                    value = PersistHelper.get("ft_user_id");
                    resultJson.put(key, value);
                    break;
                case "sdkName":
                    value = FTGameSdk.getSdkName();
                    resultJson.put(key, value);
                    break;
                case "sdkVer":
                    value = FTGameSdk.getVersion();
                    resultJson.put(key, value);
                    break;
                case "model":
                    value = Build.MODEL;
                    resultJson.put(key, value);
                    break;
                // The os case has no break and continues into platform, which writes the same
                // value under the same key, so both keys end with "android".
                case "os":
                    value = "android";
                    resultJson.put(key, value);
                case "platform":
                    resultJson.put(key, "android");
                    break;
                case "fr":
                    // Build.VERSION.SDK is the API level as a string, so on API 30 the value is
                    // "API Level-30".
                    value = "API Level-" + Build.VERSION.SDK; // 系统版本号
                    resultJson.put(key, value);
                    break;
                case "gameId":
                    value = PersistHelper.get("ft_game_id");
                    resultJson.put(key, value);
                    break;
                case "si":
                    value = Prefs.RESERVERD.get("cn.dallevan.pref.si", "");
                    resultJson.put(key, value);
                    break;
                case "imei":
                    value = PhoneInfoUtils.getDeviceId(AppContextHelper.appContext());
                    resultJson.put(key, value);
                    break;
                case "imsi":
                    value = PhoneInfoUtils.getSubscriberId(AppContextHelper.appContext());
                    resultJson.put(key, value);
                    break;
                case "mac":
                    // The mac key always answers an empty string.
                    String macMD5 = "";
                    resultJson.put(key, macMD5);
                    break;
                case "screen":
                    String screenResolution = DeviceInfoUtils.getScreenResolution(AppContextHelper.appContext());
                    resultJson.put(key, screenResolution);
                    break;
                case "net":
                    value = NetworkUtil.getNetworkType().getName();
                    resultJson.put(key, value);
                    break;
                default:
                    resultJson.put(key, "not_implement_error");
                    break;
            }
            resp.setData(resultJson);
        } catch (Exception e) {
            e.printStackTrace();
            resp.setCode(JsResponse.CODE_FAIL);
            resp.setMessage(e.getMessage());
        }
        NativeJsCaller.callbackScript(webview, resp.toString(), callbackId);
    }
    
    /**
     * 检测app是否安装
     */
    public static void checkAppInstalled(WebView webview, H5CloseEvent msg) {
        LogHelper.d(TAG, "检测测试是否安装");
        // Without params the name is empty, and the lookup below decides the result.
        String pkgName = msg.getParams() != null ? msg.getParams().optString("pkgName") : "";
        JsResponse jsResponse = new JsResponse();
        try {
            // The returned PackageInfo is ignored: getting past this call means the package is
            // installed, which keeps the default success code. Only NameNotFoundException is
            // caught, so any other exception leaves the method without a callback.
            webview.getContext().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            jsResponse.setCode(JsResponse.CODE_FAIL);
            jsResponse.setMessage(e.toString());
        }
        NativeJsCaller.callbackScript(webview, jsResponse.toString(), msg.getCallbackId());
    }
    
}
