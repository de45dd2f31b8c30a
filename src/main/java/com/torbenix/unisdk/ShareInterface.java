package com.torbenix.unisdk;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Implemented by plug-ins that share to social platforms.
 */
public interface ShareInterface {

    interface ShareCallback {
        void onCancel();

        void onError(int code, String msg);

        void onSuccess(JSONObject result);
    }

    boolean isShareSupport(String platformName);

    void invite(Activity activity, String platformName, JSONObject shareInfo, ShareCallback callback);

    void share(Activity activity, String platformName, JSONObject shareInfo, byte[] extraData, ShareCallback callback);
}
