/*
 * Tells an activity page whether the content named by bizId is the one its hosting window
 * currently shows. It looks at the WebView's parent, and only an ActWebView parent carries a
 * WindowItem. The answer is visible when that item's name equals bizId, otherwise invisible. A
 * missing bizId, any other parent, or a caught exception each yield CODE_FAIL with a
 * get_state_fail message, and the callback follows.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.actwindow.data.WindowItem;
import cn.dallevan.ftimpl.actwindow.widget.ActWebView;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.message.H5Event.H5CloseEvent;
import cn.dallevan.ftimpl.h5.message.JsResponse;

import org.json.JSONObject;

/**
 * 监测活动页可见
 */
public class H5VisibilityHandler {
    
    private static final String TAG = "H5MsgConsume";
    
    /**
     * state:
     * visible:表是内容页可见
     * invisible:表是内容页不可见
     */
    public static void queryVisibility(WebView webView, H5CloseEvent event) {
        LogHelper.d(TAG, "查询活动内容页可见");
        int callbackId = event.getCallbackId();
        final JsResponse jsResponse = new JsResponse();
        JSONObject msgJson = event.getParams();
        // optString gives an empty string for a missing key, so absent params and an absent bizId
        // both take the failure branch.
        String bizId = msgJson != null ? msgJson.optString("bizId") : "";
        if (TextUtils.isEmpty(bizId)) {
            jsResponse.setCode(JsResponse.CODE_FAIL);
            jsResponse.setMessage("get_state_fail >> bizId是必须的");
        } else {
            try {
                String status = "invisible";
                Object parent = webView.getParent();
                if (parent instanceof ActWebView) {
                    // If getData returns null, reading its name throws and the catch reports it as
                    // get_state_fail.
                    WindowItem windowItem = ((ActWebView) parent).getData();
                    status = bizId.equals(windowItem.name) ? "visible" : "invisible";
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("state", status);
                    jsResponse.setData(dataJson);
                } else {
                    jsResponse.setCode(JsResponse.CODE_FAIL);
                    jsResponse.setMessage("get_state_fail >> ActActivity not exist");
                }
            } catch (Exception e) {
                jsResponse.setCode(JsResponse.CODE_FAIL);
                jsResponse.setMessage(String.format("get_state_fail >> %s", e.toString()));
            }
        }
        NativeJsCaller.callbackScript(webView, jsResponse.toString(), callbackId);
    }
    
}
