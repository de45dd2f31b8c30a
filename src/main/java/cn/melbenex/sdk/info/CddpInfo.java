/*
 * Holds two scene strings as static fields, set by init from an InitParam and exported by toJson
 * under the dyScene and wxScene keys. Like AccountInfo, a null or empty parameter keeps the
 * current value, and the literal "empty" clears it to "". A null param is reported and changes
 * nothing.
 */
package cn.melbenex.sdk.info;

import android.content.Context;

import cn.melbenex.sdk.export.InitParam;

import org.json.JSONException;
import org.json.JSONObject;

public class CddpInfo {

    public static final String KEY_DY_SCENE = "dyScene";
    public static final String KEY_WX_SCENE = "wxScene";

    private static String dyScene = "";
    private static String wxScene = "";

    public static String getDyScene() {
        return dyScene;
    }

    public static void init(Context context,InitParam param) {

        if (param == null) {
            ErrorReporter.report("CddpInfo", "InitParam is null");
            return;
        }

        if (!android.text.TextUtils.isEmpty(param.dyScene)) {
            if ("empty".equals(param.dyScene)) {
                dyScene = "";
            } else {
                dyScene = param.dyScene;
            }
        }

        if (!android.text.TextUtils.isEmpty(param.wxScene)) {
            if ("empty".equals(param.wxScene)) {
                wxScene = "";
            } else {
                wxScene = param.wxScene;
            }
        }


    }

    public static String getWxScene() {
        return wxScene;
    }

    /**
     * Reads the static fields, so every instance gives the same JSON.
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        try {

            json.put(KEY_DY_SCENE, dyScene);
            json.put(KEY_WX_SCENE, wxScene);

        } catch (JSONException e) {
            //IGNORE
        }

        return json;

    }
}
