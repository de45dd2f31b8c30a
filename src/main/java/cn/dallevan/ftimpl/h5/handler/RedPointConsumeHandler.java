/*
 * Lets a page report that a red-dot badge was consumed. It passes bizId and redpointCount from the
 * event params to MsgFacade.updateOptRedDotState and answers through
 * NativeJsCaller.callbackScript. bizId is required, and an exception from the update comes back as
 * consume_fail with the exception text.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.message.H5Event.H5CloseEvent;
import cn.dallevan.ftimpl.h5.message.JsResponse;
import cn.dallevan.ftimpl.message.MsgFacade;

import org.json.JSONObject;

/**
 * 小红点消费
 */
public class RedPointConsumeHandler {
    
    private static final String TAG = "H5MsgConsume";
    
    public static void consumeRedPoint(WebView webView, H5CloseEvent event) {
        LogHelper.d(TAG, "小红点消费");
        int callbackId = event.getCallbackId();
        final JsResponse jsResponse = new JsResponse();
        JSONObject msgJson = event.getParams();
        // optInt yields 0 when params or the redpointCount key are missing, so such a request
        // updates with a count of 0.
        int count = msgJson != null ? msgJson.optInt("redpointCount") : 0;
        String bizId = msgJson != null ? msgJson.optString("bizId") : "";
        if (TextUtils.isEmpty(bizId)) {
            jsResponse.setCode(JsResponse.CODE_FAIL);
            jsResponse.setMessage("consume_fail >> bizId是必须的");
        } else {
            try {
                MsgFacade.getInstance().updateOptRedDotState(bizId, count);
            } catch (Exception e) {
                jsResponse.setCode(JsResponse.CODE_FAIL);
                jsResponse.setMessage(String.format("consume_fail >> %s", e.toString()));
            }
        }
        NativeJsCaller.callbackScript(webView, jsResponse.toString(), callbackId);
    }
    
}
