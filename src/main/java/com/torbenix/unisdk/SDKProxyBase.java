package com.torbenix.unisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;
import com.torbenix.ejoysdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Base of every vendor plug-in (com.torbenix.unisdk.&lt;name&gt;.VendorSDK).
 *
 * The game reaches a plug-in through the public entries (init, login, logout, exit,
 * setPlayerInfo, pay), which record the game Activity and the listener of the call and then run
 * the plug-in's protected vendor* method. The plug-in reports back through the onVendor*
 * methods, which feed the listener the matching entry was given. The json calls and the
 * lifecycle hooks are public and overridden by the plug-ins directly.
 */
public abstract class SDKProxyBase {

    private Activity mActivity;
    private Context mAppContext;
    private InitListener mInitListener;
    private AuthListener mAuthListener;
    private PayListener mPayListener;

    public abstract String getSDKName();

    public abstract String getSDKVersionName();

    protected abstract void vendorInit(Activity activity, JSONObject meta, InitListener initListener, SDKDelegate sdkDelegate);

    protected void vendorLogin(Activity activity, JSONObject params) {
    }

    protected void vendorLogout(Activity activity, JSONObject params) {
    }

    protected void vendorExit(Activity activity) {
    }

    protected void vendorSetPlayerInfo(Activity activity, String method, JSONObject info) {
    }

    protected void vendorPay(Activity activity, String productId, JSONObject info) {
    }

    // ---- public entries of the game ----

    public void init(Activity activity, JSONObject meta, InitListener initListener, SDKDelegate sdkDelegate) {
        setActivity(activity);
        mInitListener = initListener;
        LuaCall.setDelegate(sdkDelegate);
        vendorInit(activity, meta != null ? meta : new JSONObject(), initListener, sdkDelegate);
    }

    public void login(Activity activity, JSONObject params, AuthListener authListener) {
        setActivity(activity);
        mAuthListener = authListener;
        vendorLogin(activity, params != null ? params : new JSONObject());
    }

    public void logout(Activity activity, JSONObject params, AuthListener authListener) {
        setActivity(activity);
        mAuthListener = authListener;
        vendorLogout(activity, params != null ? params : new JSONObject());
    }

    public void exit(Activity activity, AuthListener authListener) {
        setActivity(activity);
        mAuthListener = authListener;
        vendorExit(activity);
    }

    public void setPlayerInfo(Activity activity, String method, JSONObject info) {
        setActivity(activity);
        vendorSetPlayerInfo(activity, method, info != null ? info : new JSONObject());
    }

    public void pay(Activity activity, String productId, JSONObject info, PayListener payListener) {
        setActivity(activity);
        mPayListener = payListener;
        vendorPay(activity, productId, info != null ? info : new JSONObject());
    }

    // ---- json calls ----

    public String jsonSyncCall(String callType, String json, byte[] data) {
        LogUtil.d(getSDKName(), "jsonSyncCall not handled: " + callType);
        return "{}";
    }

    public void jsonAsyncCall(String callType, int cbId, String json, byte[] data) {
        LogUtil.d(getSDKName(), "jsonAsyncCall not handled: " + callType + ", cbId:" + cbId);
    }

    public void jsonCast(String castType, String json, byte[] data) {
        LogUtil.d(getSDKName(), "jsonCast not handled: " + castType);
    }

    // ---- lifecycle of the game Activity ----

    public void onCreate(Activity activity) {
        setActivity(activity);
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        setActivity(activity);
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    // ---- what the plug-in reads ----

    protected Activity getActivity() {
        return mActivity;
    }

    protected Context getAppContext() {
        return mAppContext;
    }

    private void setActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        mActivity = activity;
        mAppContext = activity.getApplicationContext();
        EjoySDK.getInstance().setCtx(activity);
    }

    // ---- reporters: to the listener of the entry ----

    protected void onVendorInitSuccess() {
        if (mInitListener != null) {
            mInitListener.onInitSuccess(getSDKName());
        }
    }

    protected void onVendorInitFailed(String msg) {
        if (mInitListener != null) {
            mInitListener.onInitFailed(getSDKName(), msg);
        }
    }

    protected void onVendorLoginSuccess(UserInfo userInfo, JSONObject extra) {
        if (mAuthListener != null) {
            mAuthListener.onLoginSuccess(getSDKName(), userInfo, extra);
        }
    }

    protected void onVendorLoginFailure(AuthListener.AUTH_ERROR error, String msg, JSONObject extra) {
        if (mAuthListener != null) {
            mAuthListener.onLoginFailure(getSDKName(), error, msg, extra);
        }
    }

    protected void onVendorLogoutSuccess(JSONObject extra) {
        if (mAuthListener != null) {
            mAuthListener.onLogoutSuccess(getSDKName(), extra);
        }
    }

    protected void onVendorExit() {
        if (mAuthListener != null) {
            mAuthListener.onExit(getSDKName());
        }
    }

    protected void onVendorExitCancelled() {
        if (mAuthListener != null) {
            mAuthListener.onExitCancelled(getSDKName());
        }
    }

    protected void onVendorPaySuccess(String orderId, JSONObject extra) {
        if (mPayListener != null) {
            mPayListener.onPaySuccess(getSDKName(), orderId, extra);
        }
    }

    protected void onVendorPayFailure(String orderId, PayListener.PAY_ERROR error, String msg, JSONObject extra) {
        if (mPayListener != null) {
            mPayListener.onPayFailure(getSDKName(), orderId, error, msg, extra);
        }
    }
}
