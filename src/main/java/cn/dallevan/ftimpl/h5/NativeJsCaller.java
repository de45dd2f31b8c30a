/*
 * Carries messages between an H5 page and native code in both directions. Replies are wrapped in a
 * NativeApp.onCallback(callbackId, 'json') call guarded by an existence check, then run on the
 * WebView's thread through callJS and evaluateScript. prompt is the inbound side: it checks the
 * page URL with UrlSecurityHelper before handing the message to H5JsBridge.dispatch.
 */
package cn.dallevan.ftimpl.h5;

import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.protocol.expansion.FTResponseEX;

public class NativeJsCaller {
    public static final String CALLBACK_NAME = "onCallback";

    /**
     * Both %s slots take the function name, so the page call runs only when NativeApp and that
     * function exist.
     */
    public static final String SCRIPT_TEMPLATE = "if(window.NativeApp && NativeApp.%s) NativeApp.%s(";

    private static final String NATIVE_APP_NAME = "NativeApp";

    public static final String JS_PREFIX = "javascript:";

    private static String buildCallbackScript(int callbackId, String data){
        // The reply goes inside a single-quoted JS string: backslashes and quotes are escaped so
        // the page receives the JSON text unchanged.
        String quoted = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'");
        // Example: callbackId 7 and data {"a":"it's"} give if(window.NativeApp &&
        // NativeApp.onCallback) NativeApp.onCallback(7,'{"a":"it\'s"}'); null data becomes the
        // text null inside the quotes.
        return String.format(SCRIPT_TEMPLATE, CALLBACK_NAME, CALLBACK_NAME) + callbackId + ",'" + quoted + "')";
    }

    /**
     * The script argument is the JSON bridge message, not JavaScript. The work is posted to
     * UIHandler and null is returned at once, so the URL check and dispatch happen later and the
     * return value carries nothing.
     */
    public static String prompt(final WebView webView, final String script) {
        LogHelper.d(NATIVE_APP_NAME, "prompt:\n" + script);
        UIHandler.post(new Runnable() {
            public void run() {
                // The URL is read when the task runs, so the check applies to the page loaded at
                // that moment.
                String url = webView.getUrl();
                LogHelper.d(NATIVE_APP_NAME, "webviewurl = " + url);
                String msg = "";
                if (UrlSecurityHelper.getInstance().checkUrl(url) == UrlSecurityHelper.RESULT_ALLOWED) {
                    // An allowed page that sends an empty message only produces a log line.
                    if (null != script && !"".equals(script)) {
                        H5JsBridge.dispatch(webView, script);
                        return;
                    }
                    msg = "判断有额问题啊";
                }else {
                    //域名无权限进行js交互
                    LogHelper.stat(BizStat.H5_WHITE_LIST_ERROR_COLLECTION)
                            .ext("url",url)
                            .done();
                    msg = "prompt:该域名无权限进行js交互";
                }
                LogHelper.d(NATIVE_APP_NAME, msg);

            }
        });

        return null;
    }



    /**
     * Builds {"state":{"code":...,"msg":...},"data":...}, leaving out data when the response has
     * none, and sends it as the callback payload.
     */
    public static void sendResponse(WebView webView,FTResponseEX ftResponse , int callBackId){

        JsonObject json = new JsonObject();
        JsonObject state = new JsonObject();
        state.addProperty("code",ftResponse.stateCode());
        state.addProperty("msg",ftResponse.message());
        json.add("state",state);
        JsonObject data = ftResponse.getDataJson();
        if(null != data) {
            json.add("data",data);
        }
        logScript(json.toString());
        callbackScript(webView, json.toString(), callBackId);
    }

    public static void callbackScript(WebView webView, String data, int callBackId) {
        String script = buildCallbackScript(callBackId, data);
        callJS(webView, script);
    }

    private static void logScript(String script){
        LogHelper.d(NATIVE_APP_NAME, script);
    }

    public static void callJS(final WebView webView, final String script) {
        LogHelper.w(NATIVE_APP_NAME, "callJS script=" + script);
        // WebView calls must run on the thread that owns the view, so from any other thread the
        // script is posted to the view's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateScript(webView, script);
        } else {
            webView.post(new Runnable() {
                public void run() {
                    evaluateScript(webView, script);
                }
            });
        }
    }
    public static void evaluateScript(WebView webView, final String script) {
        try {
            // Before KitKat there is no evaluateJavascript, so the script runs as a javascript:
            // URL; the prefix is added only when absent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // The class lock serializes script runs across all WebViews.
                synchronized (NativeJsCaller.class) {
                    try {
                        String url = script;
                        if (!url.startsWith(JS_PREFIX)) {
                            url = JS_PREFIX + url;
                        }
                        LogHelper.d(NATIVE_APP_NAME, "loadUrl:\n" + url);
                        webView.loadUrl(url);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else {
                synchronized (NativeJsCaller.class) {
                    LogHelper.d(NATIVE_APP_NAME, "evaluateJavascript:\n" + script);
                    // With a null callback, any value the script returns is discarded.
                    webView.evaluateJavascript(script, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
