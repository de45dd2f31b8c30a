/*
 * Adapts the FTGameSdk game SDK to the SDKProxyBase contract. The base class's vendorInit, login,
 * logout, exit, role-info and pay hooks become SDKParams calls, and each Activity lifecycle
 * callback is forwarded after the base class handles it. Results come back through
 * SDKEventReceiver objects whose @Subscribe methods, keyed by numeric event id, call the base
 * class's onVendor* callbacks. String keys sent to jsonSyncCall, jsonAsyncCall and jsonCast expose
 * extra features, and async replies go through the static SDKDelegate stored in vendorInit. Init
 * also checks the APK signature against a configured list and picks a product code, preferring a
 * saved preference value.
 */
package com.torbenix.unisdk.aligames;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.SDKEventReceiver;
import cn.dallevan.gpms.sdk.Client;
import cn.dallevan.gpms.sdk.Result;

import com.torbenix.ejoysdk.EjoyPreference;
import com.torbenix.ejoysdk.EjoySDKPrivacyManager;
import com.torbenix.ejoysdk.utils.AlipayAuthResult;
import com.torbenix.unisdk.aligames.aliplay.AlipayAuthTask;
import com.torbenix.ejoysdk.utils.JFUtil;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.ejoysdk.utils.SimulatorUtil;
import com.torbenix.unisdk.AuthListener;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.PayListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.torbenix.unisdk.UserInfo;
import com.torbenix.unisdk.umeng.base.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase {
    /**
     * Log tag; vendor_name below is the channel name put into UserInfo and passed with every
     * delegate callback.
     */
    private static final String tag = "ALIGAMES";
    private static final String vendor_name = "ALIGAMES";
    /**
     * SYNC_ keys are answered in jsonSyncCall, each handled one with a JSON object of the form
     * {"value": ...}.
     */
    private static final String SYNC_GET_CHANNELID = "SYNC_GET_CHANNELID";
    private static final String SYNC_GET_SUB_CHANNELID = "SYNC_GET_SUB_CHANNELID";
    private static final String SYNC_SHOULD_LUA_LOGIN = "SYNC_SHOULD_LUA_LOGIN";
    private static final String SYNC_IS_DELETE_MSG_CHECK = "SYNC_IS_DELETE_MSG_CHECK"; //是否删除短信校验
    private static final String SYNC_IS_DELETE_APP_UPDATE = "SYNC_IS_DELETE_APP_UPDATE"; //是否删除app更新
    private static final String SYNC_IS_SUPPORT_ALIPAY_AUTH = "SYNC_IS_SUPPORT_ALIPAY_AUTH"; //是否支持支付宝授权
    private static final String SYNC_FT_VERSION = "SYNC_GET_FT_VERSION";
    /**
     * CAST_ keys are handled by jsonCast and get no reply.
     */
    private static final String CAST_QRCODE_SCAN = "CAST_QRCODE_SCAN";
    private static final String CAST_CUSTOM_SERVICE = "CAST_CUSTOM_SERVICE";
    private static final String CAST_UPDATE_ALIGAMES_CLIENT_EXTRA_DATA = "CAST_UPDATE_ALIGAMES_CLIENT_EXTRA_DATA";
    private static final String CAST_ALIGAMES_NOTIFY_RESULT = "CAST_ALIGAMES_NOTIFY_RESULT";
    private static final String CAST_ALIGAMES_COMMON_CALL = "CAST_ALIGAMES_COMMON_CALL";
    /**
     * ASYNC_ keys are handled by jsonAsyncCall, and each reply carries the caller's callback id
     * through onAsyncCallback.
     */
    private static final String ASYNC_ALIGAMES_GENERIC_CALL = "ASYNC_ALIGAMES_GENERIC_CALL";
    private static final String ASYNC_ALIPAY_AUTH = "ASYNC_ALIPAY_AUTH";
    private static final String ASYNC_ALIPAY_AUTH_V2 = "ASYNC_ALIPAY_AUTH_V2";
    private static final String SYNC_UTDID = "SYNC_UTDID";
    private static final String SYNC_IS_EMULATOR = "SYNC_IS_EMULATOR";
    /**
     * Async key that routes to readApkChannelExtraInfo.
     */
    private static final String asycnReadChannelExtraInfo = "ASYNC_READ_APK_CHANNEL_EXTRA_INFO";

    /**
     * Action names uploaded by checkSig under JF_EVENT_EJOY_LUA, one for each outcome: skipped,
     * failed, matched, or current signature empty.
     */
    private static final String ACTION_SIG_CHECK_SKIP = "aligames_check_sign_skip";
    private static final String ACTION_SIG_CHECK_FAILED = "aligames_check_sign_failed";
    private static final String ACTION_SIG_CHECK_SUCC = "aligames_check_sign_succ";
    private static final String ACTION_SIG_CHECK_CUR_EMPTY = "aligames_check_sign_cur_empty";
    private static final String JF_EVENT_EJOY_LUA = "sdk.lua.action";

    /**
     * SDKParams key under which the chosen product code goes to FTGameSdk.init.
     */
    private static final String META_KEY_PRODUCT_CODE = "productCode";
    private static final String SP_EJOY_CUR_PRODUCTCODE = "EJOY_CUR_PRODUCTCODE_SP";

    /**
     * Static, so it is shared by every instance; set in vendorInit and used by onEvent and
     * onAsyncCallback.
     */
    private static SDKDelegate mSDKDelegate;

    private Activity mActivity;

    /**
     * Key-value cache for readApkChannelExtraInfo. Null means not yet read. After a read that
     * reports failure it holds an empty map, so later lookups return null without reading the APK
     * again.
     */
    private static Map<String, String> sCacheApkChannelExtraInfo = null;

    @Override
    public String getSDKVersionName() {
        // Version of this adapter as reported to the base class.
        return "5.0.10";
    }

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    /**
     * Stores the delegate and activity before anything else, because the signature check and later
     * callbacks use them. checkSig only reports its outcome through events and logs here, and init
     * continues either way.
     */
    @Override
    protected void vendorInit(Activity mActivity, JSONObject config, InitListener initListener, SDKDelegate sdkDelegate) {
        LogUtil.d(tag, "vendorInit begin");
        this.mSDKDelegate = sdkDelegate;
        this.mActivity = mActivity;

        checkSig(config);

        // Uses a null fallback, so a missing key gives null instead of an empty string.
        String productCode = config.optString("productCode", null);
        // Example: saved "ABC" with configured "xyz" gives "abc"; nothing saved with configured
        // "Xyz" gives "xyz"; both empty gives null, and null is put into the params.
        String lastProductCode = checkLastProductCode(mActivity, productCode);
        LogUtil.d(tag, "init configed productCode:" + productCode + ", lastProductCode:" + lastProductCode);
        try {
            SDKParams initParams = new SDKParams();
            initParams.put(META_KEY_PRODUCT_CODE, lastProductCode);
            // Exceptions are only printed. Success or failure of init arrives later as event 1 or
            // event 2 on initEventReceiver.
            FTGameSdk.init(mActivity, initParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 优先使用本地保存的 productCode，没有时使用配置的 productCode，结果转为小写
    private String checkLastProductCode(Activity activity, String productCode) {
        // The saved value always wins over the configured one when it is non-empty.
        String lastProductCode = EjoyPreference.getString(SP_EJOY_CUR_PRODUCTCODE, null);
        LogUtil.d(tag, "checkLastProductCode sp productcode:" + lastProductCode
                + ", configedProductCode:" + productCode);

        // TextUtils.isEmpty treats null and "" alike, so an empty saved string also falls back to
        // the configured code.
        if (TextUtils.isEmpty(lastProductCode)) {
            if (!TextUtils.isEmpty(productCode)) {
                lastProductCode = productCode;
            }
        }

        if (!TextUtils.isEmpty(lastProductCode)) {
            return lastProductCode.toLowerCase();
        }
        return null;
    }

    /**
     * Every key of the login JSON is passed to FTGameSdk.login, with nested objects converted as
     * well. isLogining is set only if the call returns without throwing. The login outcome arrives
     * as event 3, 4 or 20003.
     */
    @Override
    protected void vendorLogin(Activity mActivity, JSONObject arg1) {
        try {
            LogUtil.d(tag, "aligames login");
            LogUtil.d(tag, arg1.toString());
            FTGameSdk.login(mActivity, toSDKParmas(arg1));
            isLogining = true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void vendorExit(Activity mActivity) {
        try {
            // Null params. Whether the player confirms or cancels comes back as event 8 or event 9
            // on exitEventReceiver.
            FTGameSdk.exit(mActivity, null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void vendorLogout(Activity mActivity, JSONObject arg1) {
        try {
            // The logout result arrives as event 5, which calls onVendorLogoutSuccess.
            FTGameSdk.logout(mActivity, null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the method name to opportunityType. An unknown method leaves that key out, but the role
     * data is still sent.
     */
    @Override
    protected void vendorSetPlayerInfo(Activity mActivity, String method, JSONObject info) {
        Log.i(tag, "Java setPlayerInfo: " + info.toString());
        SDKParams roleData = new SDKParams();

        switch (method) {
            case PlayInfoType.CREATEROLE: //创建角色
                roleData.put("opportunityType", PlayInfoType.CREATEROLE);
                break;
            case PlayInfoType.ENTERGAME: //进入游戏
                roleData.put("opportunityType", PlayInfoType.ENTERGAME);
                break;
            case PlayInfoType.UPDATES: //角色信息变更
                roleData.put("opportunityType", PlayInfoType.UPDATES);
                break;
            case PlayInfoType.EXITGAME: //退出游戏
                roleData.put("opportunityType", PlayInfoType.EXITGAME);
                break;
            default:
                break;
        }

        try {
            // player_id, player_name and server_id are read with getString, so a missing one
            // throws before setRoleData and nothing is sent. Every other field has a default.
            roleData.put("roleId", info.getString("player_id"));
            roleData.put("roleName", info.getString("player_name"));
            roleData.put("roleLevel", info.optString("level", "1"));
            // The zone id is the fixed "1", while server_id is sent as the zone name.
            roleData.put("zoneId", "1");
            roleData.put("zoneName", info.getString("server_id"));
            // The default creation time is epoch seconds by integer division; for example, 12345
            // ms gives "12".
            roleData.put("roleCreateTime", info.optString("role_create_time", "" + System.currentTimeMillis() / 1000L));
            roleData.put("gameMoney", info.optString("game_money", ""));
            roleData.put("unionName", info.optString("union_name", ""));
            roleData.put("roleUnionId", info.optString("union_id", "0"));
            roleData.put("roleProfessionId", info.optString("profession_id", "0"));
            // "无" (none) is the placeholder for missing text fields; numeric-looking ids default
            // to "0".
            roleData.put("roleProfessionName", info.optString("profession_name", "无"));
            roleData.put("roleGender", info.optString("gender", "无"));
            roleData.put("rolePowerValue", info.optString("power_value", "0"));
            roleData.put("roleVipLevel", info.optString("vip_level", "0"));
            roleData.put("roleUnionTitleId", info.optString("union_title_id", "0"));
            roleData.put("roleUnionTitleName", info.optString("union_title_name", "无"));
            roleData.put("roleFriendList", "无");
            FTGameSdk.setRoleData(mActivity, roleData);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cpOrderId, amount, payProductID, payProductName and payProductDescribe are required:
     * getString and getInt throw when one is absent, so pay is never called. payProductType
     * defaults to 0, and the callback fields default to "". The outcome returns as event 6 or
     * event 7, matched by cpOrderId.
     */
    @Override
    protected void vendorPay(Activity mActivity, String productID, JSONObject info) {
        try {
            SDKParams mpPayment = new SDKParams();
            mpPayment.put("cpOrderId", info.getString("cpOrderId")); //订单号
            // getInt also accepts a numeric string, so "600" becomes 600; a non-numeric value
            // throws.
            mpPayment.put("amount", info.getInt("amount")); //总金额
            mpPayment.put("payProductID", info.getString("payProductID")); //CP方商品编号
            mpPayment.put("payProductName", info.getString("payProductName")); //CP方商品名称
            mpPayment.put("payProductDescribe", info.getString("payProductDescribe"));//CP方商品描述
            mpPayment.put("payProductType", info.optInt("payProductType"));
            mpPayment.put("payCallbackURL", info.optString("payCallbackURL")); //支付回调地址URL
            mpPayment.put("payCallbackParams", info.optString("payCallbackParams"));//CP方自定义透传参数
            FTGameSdk.pay(mActivity, mpPayment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * In each lifecycle override below, the base class runs first and the call is then forwarded
     * to FTGameSdk.lifeCycle() with the same arguments.
     */
    @Override
    public void onActivityResult(Activity activity,
                                 int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        FTGameSdk.lifeCycle().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity,
                                       Configuration config) {
        super.onConfigurationChanged(activity, config);
        FTGameSdk.lifeCycle().onConfigurationChanged(activity, config);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        FTGameSdk.lifeCycle().onCreate(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        FTGameSdk.lifeCycle().onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        FTGameSdk.lifeCycle().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        FTGameSdk.lifeCycle().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        FTGameSdk.lifeCycle().onResume(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        super.onSaveInstanceState(activity, outState);
        FTGameSdk.lifeCycle().onSaveInstanceState(activity, outState);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        FTGameSdk.lifeCycle().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        FTGameSdk.lifeCycle().onStop(activity);
    }

    /**
     * True from a successful login call until event 3, 4 or 20003 arrives.
     */
    private boolean isLogining = false;

    /**
     * These strings are both the method names accepted by vendorSetPlayerInfo and the
     * opportunityType values sent to the SDK.
     */
    private static class PlayInfoType {
        public static final String ENTERGAME = "enterGame";
        public static final String CREATEROLE = "createRole";
        public static final String EXITGAME = "exitGame";
        public static final String UPDATES = "updates";
    }


    /**
     * 初始化事件回调，失败时 2s 后重新初始化
     */
    private SDKEventReceiver initEventReceiver = new SDKEventReceiver() {
        private int initTimes = 0;
        // Event 1 reports success straight to the base class.
        @Subscribe(event = 1)
        private void onInitSucc() {
            LogUtil.i(tag, "初始化成功");
            onVendorInitSuccess();
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            LogUtil.i(tag, "初始化失败:" + msg + " ,2s 后再次初始化");
            // A main-looper Handler runs the retry on the UI thread whatever thread delivered the
            // event. Each failure event schedules another attempt 2000 ms later.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The retry is skipped when there is no current activity.
                        Activity activity = getActivity();
                        if (activity != null) {
                            FTGameSdk.init(activity, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }
    };

    /**
     * Account events: 3 is login success, 4 is login failure, and 5 is logout.
     */
    private SDKEventReceiver accountEventReceiver = new SDKEventReceiver() {

        /**
         * 登录成功
         *
         * token 通过当前returnParams里获取即可
         */
        @Subscribe(event = 3)
        private void onLoginSucc(SDKParams returnParams) {
            LogUtil.i(tag, "sdk登录成功");
            // token and userId default to "" when the returned params lack them, and
            // channelProductCode is always empty.
            UserInfo user = new UserInfo();
            user.channel = vendor_name;
            user.token = returnParams.get("token","");
            user.userId = returnParams.get("userId", "");
            user.channelProductCode = "";

            // The "ex" value is parsed as JSON for the login extras. If it is absent ("") or
            // malformed, obj stays null and the login is still reported as a success.
            String extra = returnParams.get("ex", "");
            JSONObject obj = null;
            try {
                LogUtil.d(tag, "parse channel login ext info >> " + obj);
                obj = new JSONObject(extra);
            } catch (JSONException e) {
                LogUtil.e(tag, "parse channel login ext info error");
            }
            onVendorLoginSuccess(user, obj);
            // Cleared only after the base class has been told of the result.
            isLogining = false;
        }

        /**
         * 登录失败
         */
        @Subscribe(event = 4)
        private void onLoginFailed(String msg) {
            LogUtil.i(tag, "sdk登录失败:" + msg);
            // Reported as AUTH_FAIL, with the SDK's message passed through.
            onVendorLoginFailure(AuthListener.AUTH_ERROR.AUTH_FAIL, msg,null);
            isLogining = false;
        }

        /**
         * 注销账号成功
         */
        @Subscribe(event = 5)
        private void onLogout() {
            LogUtil.i(tag, "sdk注销账号成功");
            onVendorLogoutSuccess(null);
        }
    };

    /**
     * Pay results: both handlers identify the order by cpOrderId from the returned params, using
     * "" when it is absent.
     */
    private SDKEventReceiver payEventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 6)
        private void onPaySucc(SDKParams returnParams) {
              onVendorPaySuccess(returnParams.get("cpOrderId","") , null);
        }

        @Subscribe(event = 7)
        private void onPayFailed(SDKParams returnParams) {
              // The failure text comes from payFailedMsg, and the error kind is always PAY_FAIL.
              onVendorPayFailure(returnParams.get("cpOrderId",""), PayListener.PAY_ERROR.PAY_FAIL, returnParams.get("payFailedMsg",""), null);
        }
    };

    /**
     * 退出游戏确认/取消回调
     */
    private SDKEventReceiver exitEventReceiver = new SDKEventReceiver() {

        // Event 8 means the player confirmed exit, and event 9 means they cancelled.
        @Subscribe(event = 8)
        private void onExitConfirmed() {
            onVendorExit();
        }

        @Subscribe(event = 9)
        private void onExitCanceled() {
            onVendorExitCancelled();
        }
    };

    /**
     * Event 20003 reports a channel login. Its token is the raw objCheckLoginEx string, and its
     * extras are {"token_type":"ch","channel_info":<parsed object>}.
     */
    private SDKEventReceiver channelEventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 20003)
        private void onChannelLogin(SDKParams returnParams) {

            LogUtil.i(tag, "channel登录成功,params:" + returnParams);
            isLogining = false;
            if (returnParams != null) {
                // A missing key defaults to "{}", which still parses and gives a success with an
                // empty channel_info.
                String checkLoginEx = returnParams.get("objCheckLoginEx", "{}");

                JSONObject channelExt = null;
                try {
                    channelExt = new JSONObject(checkLoginEx);
                } catch (JSONException e) {

                }

                if (channelExt != null) {
                    JSONObject jsonObj = new JSONObject();
                    UserInfo user = new UserInfo();
                    user.channel = vendor_name;
                    user.token = checkLoginEx;
                    try {
                        jsonObj.put("token_type", "ch");
                        jsonObj.put("channel_info", channelExt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onVendorLoginSuccess(user, jsonObj);

                    // Returning here keeps a success from also being reported as a failure.
                    return ;
                }
            }

            // Reached when the params are null or objCheckLoginEx is not valid JSON.
            onVendorLoginFailure(AuthListener.AUTH_ERROR.AUTH_FAIL, "成功参数返回失败", null);
        }
    };

    /**
     * Each handled key returns {"value": x}. If building that JSON throws, and for any unknown
     * key, the call goes to the base class.
     */
    @Override
    public String jsonSyncCall(String callType, String jsonData, byte[] data) {
        switch (callType) {
            case SYNC_UTDID: {
                try {
                    JSONObject newj = new JSONObject();
                    // Reads the device id through the privacy manager with the application
                    // context.
                    String utDid = EjoySDKPrivacyManager.getUtdid(getAppContext());
                    newj.put("value", utDid);
                    return newj.toString();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                return super.jsonSyncCall(callType, jsonData, data);
            }
            case SYNC_IS_EMULATOR: {
                try {
                    // For example, an emulator gives {"value":true}.
                    boolean isSimulator = SimulatorUtil.isSimulator();
                    JSONObject newj = new JSONObject();
                    newj.put("value", isSimulator);
                    return newj.toString();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                return super.jsonSyncCall(callType, jsonData, data);
            }
            case SYNC_GET_CHANNELID: {
                String aligamesChannelId;
                try {
                    // Channel and sub-channel ids come from FTGameSdk using the application
                    // context, not the activity.
                    aligamesChannelId = FTGameSdk.getChannelId(getAppContext());
                    JSONObject newj = new JSONObject();
                    newj.put("value", aligamesChannelId);
                    return newj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return super.jsonSyncCall(callType, jsonData, data);
            }
            case SYNC_GET_SUB_CHANNELID: {
                String aligamesSubChannelId;
                try {
                    aligamesSubChannelId = FTGameSdk.getSubChannelId(getAppContext());
                    JSONObject newj = new JSONObject();
                    newj.put("value", aligamesSubChannelId);
                    return newj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return super.jsonSyncCall(callType, jsonData, data);
            }
            case SYNC_FT_VERSION: {
                String ftVersion;
                try {
                    ftVersion = FTGameSdk.getVersion();
                    JSONObject newj = new JSONObject();
                    newj.put("value", ftVersion);
                    return newj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return super.jsonSyncCall(callType, jsonData, data);
            }
            // These three keys share one answer, always {"value":true}.
            case SYNC_SHOULD_LUA_LOGIN:
            case SYNC_IS_DELETE_MSG_CHECK:
            case SYNC_IS_DELETE_APP_UPDATE: {
                try {
                    JSONObject newj = new JSONObject();
                    newj.put("value", true);
                    return newj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return super.jsonSyncCall(callType, jsonData, data);
            }
            // Always reports support as {"value":true}.
            case SYNC_IS_SUPPORT_ALIPAY_AUTH: {
                try {
                    JSONObject newj = new JSONObject();
                    newj.put("value", true);
                    return newj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return super.jsonSyncCall(callType, jsonData, data);
            }
            default:
                LogUtil.d(getSDKName(), "not implemented callType=" + callType);
                break;
        }
        return super.jsonSyncCall(callType, jsonData, data);

    }


    /**
     * Each case replies later on a worker thread through onAsyncCallbackSuccess or
     * onAsyncCallbackFail; only the empty-key case replies at once on the calling thread.
     */
    @Override
    public void jsonAsyncCall(final String callType, final int asyncCallbackId, String jsonData, byte[] data) {
        final JSONObject jsonObj = JsonUtil.toJSONObject(jsonData);
        LogUtil.d(getSDKName(), "jsonAsyncCall received, cbID:" + asyncCallbackId + ", callType:" + callType + ", json:" + jsonData);

        switch (callType){
            case ASYNC_ALIGAMES_GENERIC_CALL:
                // __type__ names the FTGameSdk.call operation. It runs on AsyncTask's shared pool
                // with null params, and its answer is expected as event 1000 below.
                final String typeStr = jsonObj.optString("__type__");
                Executor asyncExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
                asyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FTGameSdk.call(typeStr, getActivity(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // 超时与回调结果只取先到的一个
                final AtomicBoolean isCompleted = new AtomicBoolean(false);
                final Timer timer = new Timer();
                // Timeout in milliseconds, taken from timeout_ms and defaulting to 10000.
                long timeout = jsonObj.optLong("timeout_ms", 10000);
                // One-shot timer: it cancels itself, then replies only if it wins the
                // compare-and-set. Example reply: code -1 with error_code "50003".
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        if (!isCompleted.compareAndSet(false, true)) {
                            return;
                        }
                        Log.i("aligames", "超时啦!");
                        onAsyncCallbackFail(asyncCallbackId, "50003", "回调请求超时");
                    }
                }, timeout);

                // Handler for event 1000. The first to flip isCompleted replies, so a late event
                // after a timeout is ignored, and an early event cancels the timer.
                new SDKEventReceiver() {
                    @Subscribe(event = 1000)
                    private void onPreDownloadPkgUrl(SDKParams returnParams) {
                        if (!isCompleted.compareAndSet(false, true)) {
                            return;
                        }
                        timer.cancel();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("url", returnParams.get("url", ""));
                            jsonObject.put("versionCode", returnParams.get("versionCode", ""));
                            jsonObject.put("versionName", returnParams.get("versionName", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Code 200 with url, versionCode and versionName, each "" when absent.
                        onAsyncCallback(asyncCallbackId, 200, jsonObject);
                    }
                };
                break;
            case ASYNC_ALIPAY_AUTH: {
                // auth_info is passed to AlipayAuthTask.auth on a pool thread, and the returned
                // string is wrapped as {"result": ...} with code 0.
                final String authInfo = jsonObj.optString("auth_info");
                Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String result = com.torbenix.unisdk.aligames.aliplay.AlipayAuthTask.auth(getActivity(), authInfo, true);
                        onAsyncCallbackSuccess(asyncCallbackId, result);
                    }
                });
                break;
            }
            case ASYNC_ALIPAY_AUTH_V2: {
                final String authInfo = jsonObj.optString("auth_info");
                LogUtil.d(getSDKName(), "jsonAsyncCall received, ASYNC_ALIPAY_AUTH_V2:" + authInfo + ", jsonObj:" + jsonObj.toString());
                Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The V2 result map is wrapped in AlipayAuthResult, and its toString() is
                        // sent as the result.
                        Map<String, String> resultMap = AlipayAuthTask.authV2(getActivity(), authInfo, true);
                        AlipayAuthResult authResult = new AlipayAuthResult(resultMap, true);
                        onAsyncCallbackSuccess(asyncCallbackId, authResult.toString());
                    }
                });
                break;
            }
            case asycnReadChannelExtraInfo: {
                final String channel_extra_info_key = jsonObj.optString("channel_extra_info_key");
                // An empty key fails at once with error code "-1", without using the pool.
                if (TextUtils.isEmpty(channel_extra_info_key)) {
                    onAsyncCallbackFail(asyncCallbackId, "-1", "key is empty");
                } else{
                    Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the calling thread because the first lookup reads the
                            // installed APK.
                            String value = readApkChannelExtraInfo(channel_extra_info_key);
                            onAsyncCallbackSuccess(asyncCallbackId, value);
                        }
                    });
                }
                break;
            }
            default:
                LogUtil.d(getSDKName(), "not implemented callType=" + callType);
                break;
        }

    }

    /**
     * jsonData is parsed leniently, since toJSONObj returns an empty object on bad input, and
     * converted once to SDKParams for every case.
     */
    @Override
    public void jsonCast(final String callType, String jsonData, byte[] data) {
        SDKParams sdkParams = toSDKParmas(toJSONObj(jsonData));
        switch (callType) {
            case CAST_QRCODE_SCAN:
                try {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Skipped when there is no current activity.
                        FTGameSdk.call("scanBusiness", activity, sdkParams);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;

            case CAST_CUSTOM_SERVICE:
                FTGameSdk.showCustomerService(getActivity(), sdkParams);
                break;

            case CAST_UPDATE_ALIGAMES_CLIENT_EXTRA_DATA: {
                try {
                    // The params are sent under the operation name "updateDevInfo". Any Exception
                    // is caught here and logged as a warning.
                    FTGameSdk.call("updateDevInfo", getActivity(), sdkParams);
                } catch (Exception e) {
                    LogUtil.w(tag, "updateAligamesClientExtraData failed:" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            }
            case CAST_ALIGAMES_NOTIFY_RESULT: {
                try {
                    // The notify-result cast is sent under the operation name "LUA_UPDATE".
                    FTGameSdk.call("LUA_UPDATE", getActivity(), sdkParams);
                } catch (IllegalAccessException e) {
                    LogUtil.w(tag, "LUA_UPDATE failed:" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            }
            case CAST_ALIGAMES_COMMON_CALL: {
                LogUtil.d(getSDKName(), "invoke aligames common call >> " + jsonData);

                // 阿里游戏公共接口
                try {
                    // Passes the caller's params through unchanged under the fixed operation name
                    // "COMMON_CALL".
                    FTGameSdk.call("COMMON_CALL", getActivity(), sdkParams);
                } catch (IllegalAccessException e) {
                    LogUtil.w(tag, "COMMON_CALL failed:" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            }

            default:
                LogUtil.d(getSDKName(), "not implemented callType=" + callType);
                break;
        }
    }

    /**
     * whsign is a comma-separated list of prefixes, and the check passes when the current SHA256
     * signature string starts with any non-empty entry. Example: whsign "AB12,,CD34" with current
     * "CD34EF..." skips the empty entry and matches on "CD34". Each outcome uploads exactly one
     * event, and a failure uploads the current signature as meta "msg".
     */
    private boolean checkSig(JSONObject config) {
        String whSig = config.optString("whsign");
        /**没有设置直接通过*/
        if (TextUtils.isEmpty(whSig)) {
            jfUploadEvent(JF_EVENT_EJOY_LUA, ACTION_SIG_CHECK_SKIP, null);
            LogUtil.d(tag, "check sig skip");
            return true;
        }

        // Current APK signature as a SHA256 string. If it is empty, the check fails and no
        // comparison is tried.
        String curSig = ApkSigInfo.getCurSigInfo(getAppContext(), "SHA256");
        if (TextUtils.isEmpty(curSig))  {
            jfUploadEvent(JF_EVENT_EJOY_LUA, ACTION_SIG_CHECK_CUR_EMPTY, null);
            return false;
        }

        boolean targetSig = false;
        String[] split = whSig.split(",");
        int size = split != null ? split.length : 0;
        for (int i = 0; i < size; ++i) {
            String expectSig = split[i];
            if (TextUtils.isEmpty(expectSig)) {
                continue;
            }

            // This is a prefix match, not equality, so a short whitelist entry accepts any
            // signature that starts with it.
            if (curSig.startsWith(expectSig)) {
                targetSig = true;
                break;
            }
        }

        // The log prefix is stored as Base64 and decoded at runtime, then followed by a success or
        // failure suffix.
        String logPrefix = new String(Base64.decode("5qOA5p+l562+5ZCN", Base64.DEFAULT));
        if (targetSig) {
            jfUploadEvent(JF_EVENT_EJOY_LUA, ACTION_SIG_CHECK_SUCC, null);
            Log.d(tag, logPrefix + "成功");
        } else {
            final Map<String, String> meta = new HashMap<>();
            meta.put("msg", curSig);
            jfUploadEvent(JF_EVENT_EJOY_LUA, ACTION_SIG_CHECK_FAILED, meta);
            Log.e(tag, logPrefix + "失败");
        }

        return targetSig;
    }

    /**
     * Catches Throwable so that an upload error can never break init; only a debug line is logged.
     */
    private void jfUploadEvent(final String eventName, final String action, final Map<String, String> meta) {
        LogUtil.d(tag, "jfUploadEvent begin e=" + eventName);
        try {
            JFUtil.uploadEvent(eventName, action, meta);
        } catch (Throwable e) {
            LogUtil.d(tag, "jfUploadEvent e=" + e.getMessage());
        }
    }

    /**
     * Forwards a named event to the delegate with the vendor name. jsonObj must be non-null,
     * because toString() is called on it.
     */
    private void onEvent(String actionName, JSONObject jsonObj) {
        mSDKDelegate.onEvent(vendor_name, actionName, jsonObj.toString(), null);
    }

    /**
     * Common reply envelope {"code":c,"body":json}. Codes used in this class are 0 for success, -1
     * for failure and 200 for the event 1000 reply.
     */
    private void onAsyncCallback(int cbID, int code, JSONObject json) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("body", json);
            mSDKDelegate.onAsyncCallResult(vendor_name, cbID, jsonObject.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a timeout produces {"code":-1,"body":{"error_code":"50003","error_msg":"回调请求超时"}}.
     */
    private void onAsyncCallbackFail(int cbID, String errorCode, String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error_code", errorCode);
            jsonObject.put("error_msg", errorMsg);
            onAsyncCallback(cbID, -1, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a plain string result as {"result": ...} with code 0.
     */
    private void onAsyncCallbackSuccess(int cbID, String result) {
        JSONObject jsonObject = new JSONObject();
        JsonUtil.putString(jsonObject, "result", result);
        LogUtil.d(getSDKName(), "onAsyncCallbackSuccess, cbId:" + cbID + ", result:" + result);
        onAsyncCallback(cbID, 0, jsonObject);
    }

    /**
     * The first call reads the whole key-value block from the installed APK file with Client.read
     * and caches it; later calls only look up the cache.
     */
    public String readApkChannelExtraInfo(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String value = null;
        if (sCacheApkChannelExtraInfo != null) {
            value = sCacheApkChannelExtraInfo.get(key);
        } else {
            try {
                Result result = Client.read(getAppContext().getPackageResourcePath());
                if (result.isSuccess()) {
                    // Raw Map from the reader. Values are cast to String on lookup, and the whole
                    // map becomes the cache.
                    Map all = result.getResult().getVal();
                    LogUtil.d(getSDKName(), "readApkChannelExtraInfo, all=" + all);
                    if (all != null) {
                        sCacheApkChannelExtraInfo = all;
                        value = (String) all.get(key);
                    }
                } else {
                    LogUtil.d(getSDKName(), "readApkChannelExtraInfo, result fail");
                }

                // After a failed read the cache becomes an empty map, so there is no retry. A
                // Throwable skips this step and leaves the cache null, so the next call reads
                // again.
                if (sCacheApkChannelExtraInfo == null) {
                    sCacheApkChannelExtraInfo = new HashMap<>();
                }
            } catch (Throwable e) {
                LogUtil.w(getSDKName(), "readApkChannelExtraInfo, throwable=" + e.getMessage());
            }
        }

        LogUtil.d(getSDKName(), "readApkChannelExtraInfo, findValue=" + value);
        return value;
    }

    /**
     * Returns an empty object instead of null for malformed JSON, so callers can iterate over its
     * keys without checks.
     */
    private JSONObject toJSONObj(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Copies each top-level key. Nested JSONObjects become nested SDKParams by recursion, while
     * arrays and primitives are passed as they are. Example: {"a":1,"b":{"c":"x"}} gives a=1 and
     * b=SDKParams{c="x"}.
     */
    private SDKParams toSDKParmas(JSONObject jsonObject) {
        SDKParams ret = new SDKParams();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            if (value instanceof JSONObject) {
                value = toSDKParmas((JSONObject) value);
            }

            ret.put(key, value);
        }

        return ret;
    }


}
