/*
 * Saves real-name, adult and anti-addiction status sent by an H5 page into persisted storage and
 * answers through the callback id; a null or empty body is rejected with code -1 and nothing is
 * written.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.message.H5Event;
import cn.dallevan.ftimpl.h5.message.JsResponse;

import org.json.JSONObject;

public class RealNameInfoHandler {

    private static final String logTag = "H5UpdateRealNameInfo";

    public static void updateRealNameInfo(WebView view, H5Event.H5CloseEvent msg) {
        LogHelper.d(logTag, "更新实名制信息");
        int msgId = msg.getCallbackId();
        JsResponse jsResponse = new JsResponse();
        JSONObject json = msg.getBody();
        // Missing keys read as 0 through optInt, so a body holding only "adult" also overwrites
        // the other two stored values with 0.
        int realNameStatus = 0, adult = 0, antiAddictionState = 0;
        if (null != json && json.length() > 0) {
            realNameStatus = json.optInt("realNameStatus");
            adult = json.optInt("adult");
            antiAddictionState = json.optInt("antiAddictionStatus");
        } else {
            jsResponse.setCode(-1);
            jsResponse.setMessage("args is empty");
        }

        if (null != json && json.length() > 0) {
            try {
                // The incoming "adult" value is stored under "adultStatus"; if any put throws,
                // later puts are skipped and the exception message becomes the reply.
                PersistHelper.put("realNameStatus", realNameStatus);
                PersistHelper.put("adultStatus", adult);
                PersistHelper.put("antiAddictionStatus", antiAddictionState);
            } catch (Exception e) {
                jsResponse.setCode(-1);
                jsResponse.setMessage(e.getMessage());
            }
        }

        NativeJsCaller.callbackScript(view, jsResponse.toString(), msgId);

    }
}
