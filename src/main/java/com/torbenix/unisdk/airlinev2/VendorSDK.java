/*
 * Vendor adapter over SDKProxyBase that serves stored login history to the host through
 * asynchronous calls. vendorInit sets up AppContextHelper with the Activity, keeps the SDKDelegate
 * in a static field and then reports success. That delegate is the only path for results, so
 * vendorInit must run before jsonAsyncCall. jsonAsyncCall answers ASYNC_AUTO_LOGIN_ACCOUNT with
 * the last complete login record and ASYNC_LOAD_DB_ACCOUNTS with the non-deleted records, both
 * read through LoginHistoryLoader. Every answer is wrapped by onAsyncCallback into a code-and-body
 * JSON string.
 */
package com.torbenix.unisdk.airlinev2;

import android.app.Activity;

import com.torbenix.unisdk.umeng.base.JsonUtil;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.torbenix.unisdk.airlinev2.history.LoginHistoryLoader;
import com.torbenix.unisdk.airlinev2.history.STLoginHistory;
import com.torbenix.unisdk.airlinev2.history.account.Prefs;
import com.torbenix.unisdk.airlinev2.history.db.AppContextHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase {
    private static final String TAG = "AIRLINE_V2";

    private static final String ASYNC_AUTO_LOGIN_ACCOUNT = "ASYNC_AUTO_LOGIN_ACCOUNT";
    private static final String ASYNC_LOAD_DB_ACCOUNTS = "ASYNC_LOAD_DB_ACCOUNTS";

    /**
     * Static, so the delegate set by the latest vendorInit is shared by every instance and used
     * for all callbacks.
     */
    private static SDKDelegate mSDKDelegate;

    private static final String vendor_name = "AIRLINE_V2";

    @Override
    protected void vendorInit(Activity ctx, JSONObject bodyObj, InitListener callback, SDKDelegate extra) {
        LogUtil.d(TAG, "vendorInit begin");

        LogUtil.d(TAG, bodyObj.toString());
        AppContextHelper.init(ctx);

        mSDKDelegate = extra;
        onVendorInitSuccess();
    }

    @Override
    protected void vendorExit(Activity ctx) {

    }

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    @Override
    public String getSDKVersionName() {
        return "2.0.7-lingxiv2";
    }

    @Override
    public void jsonAsyncCall(String callType, int cbID, String body, byte[] extra) {
        LogUtil.d(getSDKName(), "jsonAsyncCall received, cbID:" + cbID + ", callType:" + callType + ", json:" + body);
        JsonUtil.toJSONObject(body);
        // Only the account-list case returns early; the auto-login case breaks out of the switch
        // and, like an unmatched call type, reaches the not-implemented log below.
        switch (callType) {
            case ASYNC_AUTO_LOGIN_ACCOUNT:
                LogUtil.i(TAG, "load auto login account");
                boolean forceShowLogin = Prefs.get("cn.uc.gamesdk.forceShowLogin", false);
                LogUtil.i(TAG, "forceShowLogin is " + forceShowLogin);

                STLoginHistory lastLoginRecord = LoginHistoryLoader.instance().lastCompleteLoginHistory();
                LogUtil.i(TAG, "lastLoginRecord is " + ((lastLoginRecord == null) ? "" : (lastLoginRecord.toString())));

                // An empty result string is sent when the forceShowLogin pref is true or no
                // complete record exists; with the pref true, "" is sent even if a record was
                // found.
                if (forceShowLogin || lastLoginRecord == null) {
                    onAsyncCallbackSuccess(cbID, "");
                } else {
                    onAsyncCallbackSuccess(cbID, lastLoginRecord.toJSON().toString());
                }
                break;
            case ASYNC_LOAD_DB_ACCOUNTS: {
                LogUtil.i(TAG, "load db account");
                List<STLoginHistory> list = LoginHistoryLoader.instance().allHistories();
                JSONArray jsonArray = new JSONArray();
                for (STLoginHistory history : list) {
                    // Deleted records are logged and left out, so the array lists only active
                    // records, newest login first as ordered by allHistories.
                    if (history.isMarkedDelete()) {
                        LogUtil.i(TAG, "account ucid =================== " + history.mUCID + "===================");
                        LogUtil.i(TAG, "is marked delete! ");
                        continue;
                    }
                    LogUtil.i(TAG, "account ucid =================== " + history.mUCID + "===================");
                    LogUtil.i(TAG, "account content >> " + history.toString());
                    jsonArray.put(history.toJSON());
                }
                onAsyncCallbackSuccess(cbID, jsonArray.toString());
            }
            return;
        }
        LogUtil.d(getSDKName(), "not implemented callType=" + callType);
    }

    private void onAsyncCallbackSuccess(int cbID, String result) {
        JSONObject bodyObj = new JSONObject();
        JsonUtil.putString(bodyObj, "result", result);

        // the result may carry service tickets, so only its length is logged
        LogUtil.d(getSDKName(), "onAsyncCallbackSuccess, cbId:" + cbID + ", result length:" + (result == null ? 0 : result.length()));
        onAsyncCallback(cbID, 0, bodyObj);
    }

    private void onAsyncCallbackFail(int cbID, String errorCode, String errorMsg) {
        try {
            JSONObject bodyObj = new JSONObject();
            bodyObj.put("error_code", errorCode);
            bodyObj.put("error_msg", errorMsg);
            onAsyncCallback(cbID, -1, bodyObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"code":code,"body":bodyObj}, where success uses code 0 and failure uses -1. If
     * vendorInit has not run, mSDKDelegate is null and the exception is caught and printed, so no
     * result reaches the host.
     */
    private void onAsyncCallback(int cbID, int code, JSONObject bodyObj) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("body", bodyObj);
            mSDKDelegate.onAsyncCallResult(vendor_name, cbID, json.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
