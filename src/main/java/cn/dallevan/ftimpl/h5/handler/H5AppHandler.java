/*
 * Serves two page requests: opening a URL through an app chooser so the user can download an app,
 * and launching an installed app by package name. Each method reads its argument from the event's
 * params and starts an activity from the application context. It then answers the page through
 * NativeJsCaller.callbackScript with the event's callback id. A JsResponse starts as success, so
 * only a validation failure or a caught exception switches it to CODE_FAIL with a message.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.message.H5Event.H5CloseEvent;
import cn.dallevan.ftimpl.h5.message.JsResponse;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import org.json.JSONObject;

/**
 * 下载应用、打开已安装的应用
 */
public class H5AppHandler {
    
    private static final String TAG = "H5Download";
    
    /**
     * 打开链接下载应用
     */
    public static void download(WebView webView, H5CloseEvent event) {
        LogHelper.d(TAG, "下载app");
        int callbackId = event.getCallbackId();
        JSONObject jsonObject = event.getParams();
        // optString gives an empty string for a missing key, so missing params and a missing url
        // both take the empty-url failure branch without starting anything.
        String url = jsonObject == null ? null : jsonObject.optString("url");
        JsResponse jsResponse = new JsResponse();
        if (StringUtil.isEmpty(url)) {
            jsResponse.setCode(JsResponse.CODE_FAIL);
            jsResponse.setMessage("url is empty");
        } else {
            try {
                Intent it = new Intent();
                it.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                it.setData(uri);
                Intent target = Intent.createChooser(it, "请选择浏览器");
                // The chooser is started from the application context rather than an activity,
                // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHelper.application().startActivity(target);

                // The download statistic is recorded only after startActivity returns without
                // throwing.
                LogHelper.stat(BizStat.PULL_UP_APP_DOWNLOAD_APK).succ().done();
            } catch (Exception e) {
                jsResponse.setCode(JsResponse.CODE_FAIL);
                jsResponse.setMessage(String.format("pull_up_other_app_fail >> %s", e.getMessage()));
            }
        }
        NativeJsCaller.callbackScript(webView, jsResponse.toString(), callbackId);
    }
    
    /**
     * 按包名打开已安装的应用
     */
    public static void openApp(WebView webView, H5CloseEvent event) {
        LogHelper.d(TAG, "打开app");
        int callbackId = event.getCallbackId();
        JSONObject jsonObject = event.getParams();
        // As with url above, absent params and an absent pkgName key both reach the empty-name
        // failure branch.
        String pkgName = jsonObject == null ? null : jsonObject.optString("pkgName");
        JsResponse jsResponse = new JsResponse();
        if (StringUtil.isEmpty(pkgName)) {
            jsResponse.setCode(JsResponse.CODE_FAIL);
            jsResponse.setMessage("pkgName is empty");
        } else {
            try {
                // If the returned intent is null, the next call throws and the catch reports
                // open_app_fail with the exception's toString text.
                Intent it = EjoySDKPrivacyManager.getLaunchIntentForPackage(AppContextHelper.application().getPackageManager(),pkgName);
                it.setPackage(null);
                AppContextHelper.application().startActivity(it);
            } catch (Exception e) {
                jsResponse.setCode(JsResponse.CODE_FAIL);
                jsResponse.setMessage(String.format("open_app_fail >> %s", e.toString()));
            }
        }
        NativeJsCaller.callbackScript(webView, jsResponse.toString(), callbackId);
    }

}
