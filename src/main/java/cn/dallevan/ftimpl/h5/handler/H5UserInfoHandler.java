/*
 * Handles two page messages about the user. getUserInfo requires a stored token and returns it
 * with the channel id, plus role fields and real-name status when those are available, in the
 * shape its doc shows. agreeUserAgreement records, per account id, that the user accepted the user
 * agreement and logs a statistic. Both reply through NativeJsCaller.callbackScript with the
 * message's callback id, except where agreeUserAgreement returns early.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.RealNameInfo;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.message.H5Event.H5CloseEvent;
import cn.dallevan.ftimpl.h5.message.JsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class H5UserInfoHandler {

    private static final String TAG = "H5GetUserInfo";

    /**
     * 获取用户信息
     * 数据结构：如下
     * {
     *    "error": {
     * 		"code": 200,
     * 		"message": "success"
     *        },
     * 	"data":{
     * 		"token": "",//token
     * 		"channelId": "",//渠道
     * 		"zoneId": "",//区服id
     * 		"zoneName": "",//区服名称
     * 		"roleId": "",//角色id
     * 		"roleName": "",//角色名称
     * 		"realNameInfo":{
     * 			"realNameStatus": "",//实名认证状态
     * 			"adultStatus": 0,//成年状态
     * 			"antiAddictionStatus": 0//防沉迷状态
     *      }
     *    }
     * }
     */
    public static void getUserInfo(WebView webView, H5CloseEvent msg) {
        JsResponse jsResponse = new JsResponse();
        JSONObject dataJson = new JSONObject();
        try {
            String uuid = PersistHelper.get("ft_token", null);
            String channelId = PersistHelper.get("ft_channel_id", null);
            // Only the token is mandatory; without it the response fails and no other field is
            // sent.
            if (StringUtil.isEmpty(uuid)) {
                jsResponse.setCode(JsResponse.CODE_FAIL);
                jsResponse.setMessage("token is null");
            } else {
                dataJson.put("token", uuid);
                // org.json drops a key whose value is null, so a missing channel id leaves
                // channelId out of data instead of sending null.
                dataJson.put("channelId", channelId);
                RoleInfo roleInfo = PersistHelper.get("ft_role_data", null);
                // Role fields are optional: with no stored RoleInfo the response still succeeds,
                // just without the zone and role keys; the same holds for realNameInfo below.
                if (roleInfo != null) {
                    dataJson.put("zoneId", roleInfo.getZoneId());
                    dataJson.put("zoneName", roleInfo.getZoneName());
                    dataJson.put("roleId", roleInfo.getRoleId());
                    dataJson.put("roleName", roleInfo.getRoleName());
                }
                RealNameInfo realNameInfo = FTGameSdk.getRealNameInfo(webView.getContext());
                if (realNameInfo != null) {
                    JSONObject realNameJson = new JSONObject();
                    realNameJson.put("realNameStatus", realNameInfo.realNameStatus);
                    realNameJson.put("adultStatus", realNameInfo.adultStatus);
                    realNameJson.put("antiAddictionStatus", realNameInfo.antiAddictionStatus);
                    dataJson.put("realNameInfo", realNameJson);
                }
                jsResponse.setData(dataJson);
            }
        } catch (JSONException e) {
            jsResponse.setCode(JsResponse.CODE_FAIL);
            jsResponse.setMessage(e.getMessage());
        }
        NativeJsCaller.callbackScript(webView, jsResponse.toString(), msg.getCallbackId());
    }

    /**
     * A missing message, missing params or empty operation ends the method with no callback to the
     * page. Any operation other than agree still gets a success reply but stores nothing.
     */
    public static void agreeUserAgreement(WebView webView, H5CloseEvent msg) {
        // 监听到用户接受了APP用户协定
        log("用户协议受权");
        if (msg == null || msg.getParams() == null) {
            return;
        }
        String operation = msg.getParams().optString("operation");//用户操作：agree
        if (StringUtil.isEmpty(operation)) {
            return;
        }
        JsResponse jsResponse = new JsResponse();
        try {
            if ("agree".equals(operation)) {
                String accountId = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
                // The flag key joins a prefix with the stored account id, so account 123 gives
                // userAgreement_123 and each account keeps its own acceptance flag.
                Prefs.put("userAgreement_" + accountId, true);
                LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_AGREE);
            }
        } catch (Exception e) {
            jsResponse.setCode(JsResponse.CODE_FAIL);
            jsResponse.setMessage(e.getMessage());
        }
        NativeJsCaller.callbackScript(webView, jsResponse.toString(), msg.getCallbackId());
    }

    private static void log(String msg) {
        LogHelper.d(TAG, msg);
    }

}
