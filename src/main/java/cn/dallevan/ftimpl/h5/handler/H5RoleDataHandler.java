/*
 * Answers a page request for the signed-in role. It reads the stored token and RoleInfo from
 * PersistHelper and, only when both are present, returns token, zone and role fields as the
 * response data. A missing token is reported before a missing role, each as CODE_FAIL with its own
 * message. Only JSONException is caught, so any other exception leaves the method without a
 * callback.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.message.H5Event.H5CloseEvent;
import cn.dallevan.ftimpl.h5.message.JsResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取角色信息 协议
 */
public class H5RoleDataHandler {

    private static final String TAG = "H5GetRoleData";

    /**
     * 数据结构：如下
     * {
     * 	"error": {
     * 		"code": 200,
     * 		"message": "success"
     *        },
     * 	"data":{
     * 		"token": "",//token
     * 		"zoneId": "",//区服id
     * 		"zoneName": "",//区服名称
     * 		"roleId": "",//角色id
     * 		"roleName": ""//角色名称
     *       }
     * }
     */
    public static void getRoleData(WebView webView, H5CloseEvent msg) {
        final JsResponse jsResponse = new JsResponse();
        JSONObject dataJson = new JSONObject();
        try {
            String uuid = PersistHelper.get("ft_token", null);
            // The role is read from the same ft_role_data key that H5UserInfoHandler.getUserInfo
            // uses.
            RoleInfo roleInfo = PersistHelper.get("ft_role_data", null);
            // The token is checked first, so when neither value is stored the message is "token is
            // null", never "roledata is null".
            if (StringUtil.isEmpty(uuid)) {
                jsResponse.setCode(JsResponse.CODE_FAIL);
                jsResponse.setMessage("token is null");
            } else {
                if (roleInfo == null) {
                    jsResponse.setCode(JsResponse.CODE_FAIL);
                    jsResponse.setMessage("roledata is null");
                } else {
                    dataJson.put("token", uuid);
                    dataJson.put("zoneId", roleInfo.getZoneId());
                    dataJson.put("zoneName", roleInfo.getZoneName());
                    dataJson.put("roleId", roleInfo.getRoleId());
                    dataJson.put("roleName", roleInfo.getRoleName());
                    jsResponse.setData(dataJson);
                }
            }
        } catch (JSONException e) {
            jsResponse.setCode(JsResponse.CODE_FAIL);
            jsResponse.setMessage(e.getMessage());
        }
        NativeJsCaller.callbackScript(webView, jsResponse.toString(), msg.getCallbackId());
    }

    private static void log(String msg) {
        LogHelper.d(TAG, msg);
    }

}
