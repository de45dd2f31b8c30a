/*
 * Connects a script-side client to Umeng-based sharing through string-keyed calls. vendorInit
 * reads app keys and secrets from string resources into a ShareGateway.UmengPlatformConfig and
 * builds the ShareGateway from it. jsonAsyncCall routes share requests to share, which sends
 * "wx_mini_program" to WxMiniProgramHelper and every other platform to the gateway. Results return
 * through onAsyncCallback to the SDKDelegate. jsonSyncCall answers platform-support queries via
 * isSupport. mShareGateway, config and mDelegate are assigned only in vendorInit, so the sharing
 * and query paths need it to have run first.
 */
package com.torbenix.unisdk.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.torbenix.unisdk.ShareInterface;
import com.torbenix.unisdk.umeng.base.RtShareInfo;
import com.torbenix.unisdk.umeng.base.ShareGateway;
import com.torbenix.unisdk.umeng.base.SharePlatform;
import com.torbenix.unisdk.umeng.base.WxMiniProgramHelper;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase implements ShareInterface {

    private static final String TAG = "umeng#VendorSDK";

    private static final String vendor_name = "UMENG";
    private static final String tag = vendor_name;

    /**
     * Copied into config.sinaUrl during vendorInit.
     */
    private static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    private static final String ASYNC_SHARE_TO_PLATFORM = "ASYNC_SHARE_TO_PLATFORM";
    private static final String SYNC_IS_PLATFORM_SUPPORT = "SYNC_IS_PLATFORM_SUPPORT";
    private static final String CAST_INIT_WITH_CONFIG = "CAST_INIT_WITH_CONFIG";

    /**
     * Key under which the client passes the target platform name in its parameter JSON.
     */
    private static final String LUA_KEY_PLATFORM = "platform";
    private static final String LUA_KEY_SUPPORT = "support";

    private Bundle mMetaData;

    /**
     * Stays null until vendorInit runs; isSupport checks for null before reading it.
     */
    private ShareGateway.UmengPlatformConfig config;
    private ShareGateway mShareGateway;
    private SDKDelegate mDelegate;

    @Override
    public String getSDKVersionName() {
        return "7.3.3.11";
    }

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    @Override
    public boolean isShareSupport(String platformName) {
        return false;
    }

    /**
     * Builds three flags for a platform. is_support is true when the gateway does not forbid the
     * platform. has_installed is true when checkPlatformValid reports error 0. has_share_infos is
     * true when the Umeng key plus that platform family's id and secret are all non-empty.
     * Families are matched by prefix, so "wechat_timeline" is checked against the WeChat
     * credentials. Names outside the wechat, qq and sina families, and not "wx_mini_program", keep
     * has_share_infos false.
     */
    private JSONObject isSupport(String platform) {
        boolean platformForbidden = mShareGateway.isPlatformForbidden(platform);
        int error = mShareGateway.checkPlatformValid(platform).first;

        boolean hasInstalled = error == 0;
        boolean hasShareInfos = false;

        // umengkey没配置，任何平台都不支持
        boolean hasUmengKey = config != null && !TextUtils.isEmpty(config.umengAppKey);

        if (platform.startsWith("wechat")) {
            if (hasUmengKey && !TextUtils.isEmpty(config.wechatAppId) && !TextUtils.isEmpty(config.wechatAppSecret)) {
                hasShareInfos = true;
            }
        } else if (platform.startsWith("qq")) {
            if (hasUmengKey && !TextUtils.isEmpty(config.qqAppId) && !TextUtils.isEmpty(config.qqAppSecret)) {
                hasShareInfos = true;
            }
        } else if (platform.startsWith("sina")) {
            if (hasUmengKey && !TextUtils.isEmpty(config.sinaAppId) && !TextUtils.isEmpty(config.sinaAppSecret)) {
                hasShareInfos = true;
            }
        } else if (platform.equals("wx_mini_program")){
            // "wx_mini_program" matches none of the prefixes above, so it reaches this branch. It
            // returns the helper's object instead of the three flags, although the gateway checks
            // above have already run.
            return WxMiniProgramHelper.getInstance().isSupportLaunchMiniProgram(getActivity(), config);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_support", !platformForbidden);
            jsonObject.put("has_installed", hasInstalled);
            jsonObject.put("has_share_infos", hasShareInfos);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    @Override
    public void invite(Activity activity, String platformName, JSONObject shareInfo, ShareInterface.ShareCallback callback) {
    }

    /**
     * 对于一个异步接口的调用，需要在其完成时调用此方法通知信息给客户端
     * @param callbackid 异步回调id，jsonAsyncCall中的回调id
     * @param success 是否成功，false时，返回错误码，否则返回result
     * @param result 异步返回给客户端的结果
     * @param errorCode 错误码，返回错误信息时使用，返回给客户端的错误码, 只能是数字型
     * @param errorMsg 错误信息，返回错误信息时使用，返回给客户端的错误信息
     */
    private void onAsyncCallback(int callbackid, boolean success, JSONObject result, int errorCode, String errorMsg) {
        // The reply is {"code": errorCode, "body": ...}. On success the body is result and the
        // code is 0. On failure the body is {"error_code", "error_msg"}; a cancel, for example,
        // gives code 5000002 in both places.
        LogUtil.i(TAG, "onAsyncCallback, result:" + success + ", data:" + result + ", code:" + errorCode + ", msg:" + errorMsg);
        JSONObject errorObj = new JSONObject();
        try {
            errorObj.put("error_code", errorCode);
            errorObj.put("error_msg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", errorCode);
            obj.put("body", !success ? errorObj : result);
            LogUtil.i(TAG, "onAsyncCallback, " + obj.toString());
            mDelegate.onAsyncCallResult(getSDKName(), callbackid, obj.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null, empty or malformed input all yield an empty object. In the malformed case the
     * constructor throws before the assignment, so the initial empty object is returned. Callers
     * therefore get "" from optString for a missing platform.
     */
    private static JSONObject toJson(String paramMap){
        JSONObject jsonObject = new JSONObject();
        if(TextUtils.isEmpty(paramMap)) {
            return jsonObject;
        }

        try {
            jsonObject = new JSONObject(paramMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void jsonAsyncCall(String functionName, int callbackid, String paramMap, byte[] extraData) {
        JSONObject params = toJson(paramMap);
        String platformName = params.optString(LUA_KEY_PLATFORM);
        // Turns each share outcome into one async reply for this callbackid: cancel becomes code
        // 5000002, errors pass their own code through, and success uses code 0.
        ShareCallback callback = new ShareCallback() {
            @Override
            public void onCancel() {
                onAsyncCallback(callbackid, false, null, 5000002, "分享取消");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onAsyncCallback(callbackid, false, null, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                onAsyncCallback(callbackid, true, data, 0, "分享成功");
            }
        };

        LogUtil.i(TAG,  "jsonAsyncCall received, platform:" + functionName);
        // Other function names are only logged, and no async reply is sent for them.
        if (ASYNC_SHARE_TO_PLATFORM.equals(functionName)) {
            share(getActivity(), platformName, params, extraData, callback);
        }
    }

    @Override
    public String jsonSyncCall(String functionName, String paramMap, byte[] extraData) {
        String platformName = toJson(paramMap).optString(LUA_KEY_PLATFORM);
        JSONObject support = new JSONObject();
        // For any other function name the reply is {"support": {}}.
        if (SYNC_IS_PLATFORM_SUPPORT.equals(functionName)) {
            support = isSupport(platformName);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(LUA_KEY_SUPPORT, support);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void jsonCast(String functionName, String paramMap, byte[] extraData) {
        if ( CAST_INIT_WITH_CONFIG.equals(functionName)) {
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Umeng always receives the result. The gateway only receives it once vendorInit has
        // created it.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        if (mShareGateway != null) {
            mShareGateway.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void share(Activity ctx, String platformName, JSONObject jsonObject, byte[] extraData, ShareInterface.ShareCallback callback) {
        // platformName comes from optString on the jsonAsyncCall path, so it is non-null there.
        // Mini-program launches use the config directly and bypass mShareGateway.
        if(platformName.equals("wx_mini_program")) {
            WxMiniProgramHelper.getInstance().launchWXMiniProgram(ctx, jsonObject, config, callback);
            return;
        }
        // extraData travels with the JSON into RtShareInfo.
        RtShareInfo info = RtShareInfo.fromJSONObject(jsonObject, extraData);
        mShareGateway.share(getActivity(), info, new SharePlatform(platformName), callback);
    }

    @Override
    protected void vendorInit(Activity activity, JSONObject config, InitListener listener, SDKDelegate delegate) {
        mDelegate = delegate;

        // Sets the Tencent SDK's permission flag before the gateway is built.
        Tencent.setIsPermissionGranted(true);

        Context ctx = activity.getApplicationContext();
        // Credentials come from packaged string resources. The config JSONObject parameter is not
        // read, and an empty resource makes isSupport report has_share_infos false for that
        // platform.
        String appKey = ctx.getString(R.string.umeng_app_key);
        String wechatId = ctx.getString(R.string.umeng_wechat_appid);
        String wechatSecret = ctx.getString(R.string.umeng_wechat_appsec);
        String qqId = ctx.getString(R.string.umeng_qq_appid);
        String qqSecret = ctx.getString(R.string.umeng_qq_appsec);
        String sinaId = ctx.getString(R.string.umeng_sina_appid);
        String sinaSecret = ctx.getString(R.string.umeng_sina_appsec);
        this.config =  new ShareGateway.UmengPlatformConfig();
        this.config.umengAppKey = appKey;
        this.config.wechatAppId = wechatId;
        this.config.wechatAppSecret = wechatSecret;
        this.config.qqAppId = qqId;
        this.config.qqAppSecret = qqSecret;
        this.config.sinaAppId = sinaId;
        this.config.sinaAppSecret = sinaSecret;
        this.config.sinaUrl = SINA_REDIRECT_URL;

        // Built only after every config field is filled, since the gateway receives this config.
        mShareGateway = new ShareGateway(activity, this.config);

        // Reported last, so calls that follow successful init find mShareGateway and mDelegate
        // set.
        onVendorInitSuccess();
    }

}
