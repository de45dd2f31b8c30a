/*
 * Holds the channel id, sub-channel id, channel brand and package type as static fields, set by
 * init and exported by toJson. There is no "empty" sentinel here, so a blank string keeps the
 * previous value and a text field cannot be cleared once set.
 */
package cn.melbenex.sdk.info;

import android.content.Context;
import android.text.TextUtils;

import cn.melbenex.sdk.export.InitParam;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfo {

    public static final String KEY_CH           = "ch";
    public static final String KEY_SUB_CH        = "subCh";
    public static final String KEY_AIRLINE       = "airline";
    public static final String KEY_PACKAGE_TYPE  = "package_type";

    private static String channelId      = "";
    private static String subChannelId   = "";
    private static String channelBrand   = "";
    private static int    packageType    = -1;

    public static String getChannelId() {
        return channelId;
    }

    public static void init(Context context, InitParam param) {

        String error = null;
        // Both context and param must be non-null, and only the first failure found is reported.
        // Beyond this null check, context is not used.
        if (context == null) {
            error = "context is null";
        } else if (param == null) {
            error = "InitParam is null";
        }

        if (error != null) {
            ErrorReporter.report("ChannelInfo", error);
            return;
        }

        if (!TextUtils.isEmpty(param.channelId)) {
            channelId = param.channelId;
        }

        if (!TextUtils.isEmpty(param.subChannelId)) {
            subChannelId = param.subChannelId;
        }

        if (!TextUtils.isEmpty(param.channelBrand)) {
            channelBrand = param.channelBrand;
        }

        // -1 marks the value as unset, and only zero or a positive value replaces it. Example:
        // channelPkgType -1 keeps the current packageType, while 3 sets it to 3.
        if (param.channelPkgType >= 0) {
            packageType = param.channelPkgType;
        }

    }

    public static String getSubChannelId() {
        return subChannelId;
    }

    public static String getChannelBrand() {
        return channelBrand;
    }


    public JSONObject toJson() {

        JSONObject json = new JSONObject();
        try {
            json.put(KEY_CH, getChannelId());
            json.put(KEY_SUB_CH, getSubChannelId());
            // The brand is exported under the "airline" key.
            json.put(KEY_AIRLINE, getChannelBrand());

            // package_type is left out while packageType is still negative, instead of being
            // written as -1.
            if (packageType >= 0) {
                json.put(KEY_PACKAGE_TYPE, packageType);
            }

        } catch (JSONException e) {
            //IGNORE
        }

        return json;

    }

}
