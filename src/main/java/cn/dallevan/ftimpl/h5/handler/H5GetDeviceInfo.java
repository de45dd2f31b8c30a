/*
 * Answers a page request for device and build information. It collects a fixed set of fields into
 * one JSON object and returns it as the response data, in the layout the handle method's doc
 * shows. Any exception while collecting turns the response into CODE_FAIL with the exception
 * message, and the callback is still sent with the event's callback id.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.zipcomment.ZipPackInfoHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.message.H5Event.H5CloseEvent;
import cn.dallevan.ftimpl.h5.message.JsResponse;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import org.json.JSONObject;

/**
 * 获取设备信息 协议
 */
public class H5GetDeviceInfo {

    private static final String LOG_TAG = "H5GetDeviceInfo";

    /**
     * 数据结构：如下
     * {
     * 	"error": {
     * 		"code": 200,
     * 		"message": "success"
     *        },
     * 	"data":{
     * 		"utdid": "",//设备id
     * 		"model": "",//机型
     * 		"fr": "API Level-xx",//系统版本
     * 		"brand": "",//品牌
     * 		"ch": "",//渠道号
     * 		"subCh": "",//子渠道号
     * 		"sdkVer": "",//sdk版本号
     * 		"sdkName": "",//sdk名称
     * 		"appVer": "",//游戏的版本名
     * 		"appVerCode": ""//游戏的版本号
     *       }
     * }
     */
    public static void handle(WebView webView, H5CloseEvent msg) {
        JSONObject dataJson = new JSONObject();
        int callbackId = msg.getCallbackId();
        final JsResponse jsResponse = new JsResponse();
        try {
            Context context = webView.getContext();
            dataJson.put("utdid", EjoySDKPrivacyManager.getUtdid(context));
            dataJson.put("model", Build.MODEL); // 机型
            // Example: on API 30 this gives "API Level-30", since Build.VERSION.SDK is a string.
            dataJson.put("fr", "API Level-" + Build.VERSION.SDK); // 系统版本号
            dataJson.put("brand", Build.BRAND); // 手机品牌
            dataJson.put("ch", FTGameSdk.getChannelId(context));
            dataJson.put("subCh", ZipPackInfoHelper.getSubChannelId(context));
            dataJson.put("sdkVer", FTGameSdk.getVersion());
            dataJson.put("sdkName", FTGameSdk.getSdkName());
            dataJson.put("appVer", PersistHelper.get("ft_game_ver_name", ""));
            // The version code is stored as a number with default 0 but sent as a string, so a
            // missing value reads "0"; the version name defaults to an empty string.
            dataJson.put("appVerCode", String.valueOf(PersistHelper.get("ft_game_ver_code", 0)));
            // data is attached only after every field is put, so a failure partway sends the
            // default empty data object instead of a partial one.
            jsResponse.setData(dataJson);
        } catch (Exception e) {
            jsResponse.setCode(JsResponse.CODE_FAIL);
            jsResponse.setMessage(e.getMessage());
        }
        NativeJsCaller.callbackScript(webView, jsResponse.toString(), callbackId);
    }

}
