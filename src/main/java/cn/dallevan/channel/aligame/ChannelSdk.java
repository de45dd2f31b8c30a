/*
 * Adapts UCGameSdk.defaultSdk() to the base channel adapter. Outgoing calls (login, logout, exit,
 * pay, role data, custom calls) become SDK requests, mostly posted to the UI thread. SDK callbacks
 * return through GameSDKReceiver, which publishes numeric events to the base framework. Init is
 * driven by base event 10001: it loads CPID, GAMEID and SERVERID from manifest meta-data into
 * Constants.Config, builds the receiver and lifecycle wrapper, checks the network, calls initSdk
 * and registers the receiver. mInitState is shared with the base class; it returns to NO_INIT on
 * failures and becomes INITED only on SDK init success. Payment starts when event 10003 carries
 * order JSON.
 */
package cn.dallevan.channel.aligame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.adapter.InitState;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.channel.ChannelBizStat;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.channel.aligame.login.CheckLoginEx;
import cn.dallevan.channel.aligame.pay.PayEx;
import cn.dallevan.channel.aligame.util.APNUtil;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.uc.gamesdk.UCGameSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ucsdk 接口替换
 *
 */
public class ChannelSdk extends BaseChannelAdapter {

    protected static final String TAG = "aligame";
    /**
     * Created once, on the first 10001 init event, and returned by lifeCycle(). It stays null
     * until then.
     */
    private ActivityLifeCycle mLifeCycle;
    /**
     * Receives SDK callbacks. A new instance replaces it on every 10001 init event.
     */
    private GameSDKReceiver receiver;
    /**
     * Set when the SDK reports a created order (event 7), so that the following user-exit callback
     * (event 8) is not published as a payment failure. That callback consumes the flag and resets
     * it.
     */
    private boolean isOrder;

    public ChannelSdk(ISdk core, IEventPublisher publisher) {
        super(core, publisher);
    }

    @Override
    public void login(final Activity activity, SDKParams params) {
        try {
            LogHelper.i(TAG, "call channel login");
            // Login is posted to the UI thread. The success stat below only means the post was
            // made; the actual login result arrives later through receiver events 4 or 5.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        UCGameSdk.defaultSdk().login(activity, null);
                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                    } catch (AliNotInitException e) {
                        e.printStackTrace();
                    }
                }
            });
            LogHelper.statSucc(ChannelBizStat.LOCAL_LOGIN);
        } catch (Exception e) {
            LogHelper.statFail(ChannelBizStat.LOCAL_LOGIN);
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Activity activity, SDKParams params) {
        try {
            LogHelper.i(TAG, "Channel call logout");
            // Unlike login and exit, this runs on the calling thread. The result comes back
            // through receiver events 13 or 14.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit(final Activity activity, SDKParams params) {
        LogHelper.i(TAG, "Channel call exit");
        // Exit runs on the UI thread. Its outcome arrives through receiver events 15 and 16, which
        // publish 20006 and 20007.
        UIHandler.post(new Runnable() {
            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit(activity, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void call(String methodName, Activity activity, SDKParams params) {
        try {
            cn.gundam.sdk.shell.param.SDKParams ucParams = new cn.gundam.sdk.shell.param.SDKParams();
            // Only the name PreDownLoadGamePkg is handled; any other name does nothing but log. A
            // null methodName throws NullPointerException, which the last catch absorbs. The SDK
            // action string differs in case from the incoming name ("Download" versus "DownLoad").
            if (methodName.equals("PreDownLoadGamePkg")) {
                ucParams.put("action", "PreDownloadGamePkg");
                // The resulting download URL comes back through receiver event 111001.
                UCGameSdk.defaultSdk().execute(activity, ucParams);
            }
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This logs whether the name matched or not, and even if the call threw.
        Log.i(TAG, "Channel call call method");
    }


    @Override
    public IActivityLifeCycle lifeCycle() {
        // Returns null until the first init event has run.
        return mLifeCycle;
    }

    @Override
    protected void doInit(Activity act, SDKParams params) {
        LogHelper.i(TAG, "do init add loading");
        // The flags are set before delegating so that super.doInit receives them. What they do is
        // decided by the base adapter.
        params.put("showSplash", true).put("delayInitLoading", true);
        super.doInit(act, params);
    }


    // ---> 初始化

    private BaseReceiver mFTEventReceiver = new BaseReceiver() {


        @Subscribe(event = 10001)
        private void onFTInitSucc(final Activity activity, final SDKParams params) {
            // Any exception in these steps lands in the catch below and publishes 20002. One
            // example is a missing or non-numeric CPID, GAMEID or SERVERID meta-data value in
            // initCofig.
            try {
                // 重置渠道状态
                mInitState = InitState.NO_INIT;
                // 初始化参数
                initCofig(activity);
                // receiver
                receiver = new GameSDKReceiver(activity);
                // Life cycle
                if (mLifeCycle == null) {
                    // This runs only while the field is null, so later inits keep the first
                    // wrapper and the first receiver it was given.
                    mLifeCycle = new ActivityLifeCycle(mFTAdapter.lifeCycle(), receiver);
                }
                LogHelper.i(TAG, "Call Channel init");
                LogHelper.i(TAG, "【init】" + params.toString());
                // 获取屏幕参数
                String screenType = "";
                try {
                    // When the app has no meta-data bundle, metaData is null and this throws
                    // NullPointerException. The outer catch handles that, not the
                    // NameNotFoundException catch here.
                    screenType = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("cn.dallevan.screenType");
                    LogHelper.d(TAG, "screenType:" + screenType);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // A missing key leaves screenType null and an empty value leaves it empty; either
                // way init stops and 20002 is published. The value is only checked here;
                // orientation is taken from a different key in getScreen.
                if (StringUtil.isEmpty(screenType)) {
                    String desc = "渠道参数screenType为空";
                    LogHelper.i(TAG, "Channel init failed: " + desc);
                    publish(20002, desc);
                    return;
                }
                // network and sdk init
                ucNetworkAndInitUCGameSDK(activity);
                // 注册广播接收器 ---> 渠道
                UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
                mInitState = InitState.NO_INIT;
                String desc = "错误信息";
                LogHelper.i(TAG, "Channel init failed: " + desc);
                publish(20002, desc);
            }
        }

        @Subscribe(event = 10002)
        private void onFTInitFailed(SDKParams params) {
            publish(20002, "初始化失败");
            mInitState = InitState.NO_INIT;
        }

        // ---> 支付
        @Subscribe(event = 10004)
        private void onFTPayFailed(SDKParams params) {
            // Passes the base layer's params through unchanged as 20009, the same event payFailed
            // publishes for SDK-side failures.
            LogHelper.i(TAG, "Channel receive sdk pay failed");
            publish(20009, params);
        }

        @Subscribe(event = 10003)
        private void onFTCreateOrderSucc(final Activity activity, SDKParams params) {
            try {
                String exJson = params.get("ex", "");
                if (StringUtil.isEmpty(exJson)) {
                    LogHelper.i(TAG, "订单信息为空");
                    LogHelper.statFail(ChannelBizStat.LOCAL_PAY);
                    return;
                }
                // Malformed JSON throws and is caught below. Fields absent from the JSON come
                // through as null and are still put into the map.
                PayEx ex = GsonUtil.gson().fromJson(exJson, PayEx.class);
                Map<String, Object> temp = new HashMap<String, Object>();
                temp.put("serverId", ex.serverId);
                temp.put("amount", ex.amount);
                temp.put("cpOrderId", ex.cpOrderId);
                temp.put("accountId", ex.accountId);
                temp.put("signType", ex.signType);
                // notifyUrl is added only when non-empty, under the key
                // Constants.Key.notifyUrlKey.
                if (!StringUtil.isEmpty(ex.notifyUrl)) {
                    temp.put(Constants.Key.notifyUrlKey, ex.notifyUrl);
                }

                final cn.gundam.sdk.shell.param.SDKParams data = new cn.gundam.sdk.shell.param.SDKParams();
                data.putAll(temp);
                // The signature is read from the PayEx field named sgin and sent to the SDK under
                // the key "sign".
                data.put("sign", ex.sgin);
                // Pay runs on the UI thread, and its outcome returns through receiver events 7 or
                // 8. The success stat below only records that the request was posted.
                UIHandler.post(new Runnable() {
                    public void run() {
                        try {
                            UCGameSdk.defaultSdk().pay(activity, data);
                        } catch (AliLackActivityException e) {
                            e.printStackTrace();
                        } catch (AliNotInitException e) {
                            e.printStackTrace();
                        }
                    }
                });

                LogHelper.statSucc(ChannelBizStat.LOCAL_PAY);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.i(TAG, "Channel pay catch");
                LogHelper.statFail(ChannelBizStat.LOCAL_PAY);
            }
        }


        // --- 重置再次初始化

        @Subscribe(event = 20015)
        private void onPrepareReinit() {
            detach();
        }

    };

    /**
     * Receives UCGameSdk callbacks, dispatched through the SDK's own Subscribe annotation, and
     * republishes them on the base publisher. It keeps the activity given at init and reuses it
     * for login results, logout and account switch.
     */
    public class GameSDKReceiver extends SDKEventReceiver {

        private Activity activity;

        public GameSDKReceiver(Activity activity) {
            this.activity = activity;
        }

        /**
         * 提前下载地址回调
         */
        @cn.gundam.sdk.shell.even.Subscribe(event = 111001)
        private void onPreDownloadPkgUrlResult(boolean success, String url, String game_id, String pkg_size) {
            // The SDK values are placed under differently named keys: pkg_size goes to versionCode
            // and game_id to versionName. The success flag is not forwarded.
            SDKParams params = new SDKParams();
            params.put("url", url);
            params.put("versionCode", pkg_size);
            params.put("versionName", game_id);
            publish(1000, params);
        }

        /**
         * 初始化回调
         */
        @cn.gundam.sdk.shell.even.Subscribe(event = 1)
        private void onInitSucc() {
            // This is the only place in the code where mInitState becomes INITED.
            mInitState = InitState.INITED;
            LogHelper.i(TAG, "Channel init success");
            publish(20001);
        }

        @cn.gundam.sdk.shell.even.Subscribe(event = 2)
        private void onInitFailed(String msg) {
            mInitState = InitState.NO_INIT;
            publish(20002, msg);
        }

        /**
         * 登录回调
         */
        @cn.gundam.sdk.shell.even.Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // The SDK session id goes to loginSuc, together with the activity captured at
            // construction.
            loginSuc(activity, sid);
        }

        @cn.gundam.sdk.shell.even.Subscribe(event = 5)
        private void onLoginFail(String msg) {
            loginFailed(msg);
        }

        /**
         * 切换账号回调
         */
        @cn.gundam.sdk.shell.even.Subscribe(event = 23)
        private void onAccountSwitchRequest() {
            // The account-switch request publishes the same 20005 event with the activity as
            // logout success does below, so the base layer cannot tell the two apart.
            publish(20005, new SDKParams("activityMain", activity));
        }

        /**
         * 注销回调
         */
        @cn.gundam.sdk.shell.even.Subscribe(event = 13)
        private void onLogoutSucc() {
            publish(20005, new SDKParams("activityMain", activity));
        }

        @cn.gundam.sdk.shell.even.Subscribe(event = 14)
        private void onLogoutFailed() {
            LogHelper.d(TAG, "logout failed!");
        }

        /**
         * 退出游戏
         */
        @cn.gundam.sdk.shell.even.Subscribe(event = 15)
        private void onExit(String params) {
            // The params string from the SDK is ignored; only 20006 is published.
            publish(20006);
        }

        @cn.gundam.sdk.shell.even.Subscribe(event = 16)
        private void onExitCanceled(String params) {
            publish(20007);
        }


        /**
         * 充值回调
         */
        @cn.gundam.sdk.shell.even.Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo order) {
            // The order is logged first. A null order produces no event and leaves isOrder
            // unchanged.
            dumpOrderInfo(order);
            if (order != null) {
                isOrder = true;
                // For amount 6.00, id A1 and pay way 1 the message is "6.00,A1,1". It only reaches
                // the debug log; the published event carries just the order id.
                String msg1 = order.getOrderAmount() + "," + order.getOrderId() + "," + order.getPayWay();
                paySuccess(msg1, order.getOrderId());
            }
        }

        @cn.gundam.sdk.shell.even.Subscribe(event = 8)
        private void onPayUserExit(OrderInfo order) {
            dumpOrderInfo(order);
            // After a created order, the next event 8 is swallowed and the flag cleared. Without a
            // prior order, a non-null order is published as failed through payFailed (20009).
            if (isOrder) {
                isOrder = false;
                return;
            }
            if (order != null) {
                String msg = order.getOrderAmount() + "," + order.getOrderId() + "," + order.getPayWay();
                payFailed(msg, order.getOrderId());
            }
        }
    }

    /**
     * 初始化config
     *
     * @param activity
     */
    private void initCofig(Activity activity) {
        // Each value must be present and parse as an int. A missing key makes getMetaString return
        // null, Integer.valueOf then throws, and the 10001 handler catches this and publishes
        // 20002. An integer meta-data value such as 123 arrives as "123" and parses normally.
        Constants.Config.CPID = Integer.valueOf(getMetaString(activity, Constants.Key.CPID));
        Constants.Config.GAMEID = Integer.valueOf(getMetaString(activity, Constants.Key.GAMEID));
        Constants.Config.SERVERID = Integer.valueOf(getMetaString(activity, Constants.Key.SERVERID));
    }

    /**
     * 设置角色信息上报数据
     */
    @Override
    public void setRoleData(Activity activity, SDKParams params) {
        try {
            // The base class handles the params first. The SDK submission follows only for
            // non-null params.
            super.setRoleData(activity, params);

            if (params != null) {
                submit(params, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * roleLevel and roleCreateTime must be numeric strings. A missing key yields "", so
     * Long.valueOf throws NumberFormatException. That exception escapes this method's two catches
     * and is absorbed by setRoleData.
     */
    private void submit(SDKParams params, Activity activity) {
        try {
            String roleId = params.get("roleId", "");
            String roleName = params.get("roleName", "");
            String roleLevel = params.get("roleLevel", "");
            String roleCreateTime = params.get("roleCreateTime", "");
            String zoneId = params.get("zoneId", "");
            String zoneName = params.get("zoneName", "");

            cn.gundam.sdk.shell.param.SDKParams data = new cn.gundam.sdk.shell.param.SDKParams();
            data.put("roleId", roleId);
            data.put("roleName", roleName);
            data.put("roleLevel", Long.valueOf(roleLevel));
            // The SDK-side key for the creation time is roleCTime.
            data.put("roleCTime", Long.valueOf(roleCreateTime));
            data.put("zoneId", zoneId);
            data.put("zoneName", zoneName);
            UCGameSdk.defaultSdk().submitRoleData(activity, data);

        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    // ---> 初始化方法(分网络,sdk2次初始化)

    public void ucNetworkAndInitUCGameSDK(final Activity activity) {
        // Without network a dialog offers settings or exit. Neither button calls ucSdkInit.
        if (!APNUtil.isNetworkAvailable(activity)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setMessage("网络未连接,请设置网络");
            dialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // Uses request code 0. Any result returns through onActivityResult, which
                    // ActivityLifeCycle only forwards to its parent.
                    activity.startActivityForResult(intent, 0);
                }
            });
            dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing exit resets the state and publishes 20002, the same event the other
                    // init failure paths use.
                    mInitState = InitState.NO_INIT;
                    String desc = "网络未连接";
                    LogHelper.i(TAG, "Channel init failed: " + desc);
                    publish(20002, desc);
                }
            });
            dialog.show();
        } else {
            ucSdkInit(activity);
        }
    }

    /**
     * Depends on initCofig having filled Constants.Config, since the IDs are read from there. It
     * adds orientation from meta-data, then posts initSdk to the UI thread; the result arrives as
     * receiver event 1 or 2.
     */
    private void ucSdkInit(final Activity activity) {
        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setCpId(Constants.Config.CPID);
        gameParamInfo.setGameId(Constants.Config.GAMEID);
        gameParamInfo.setServerId(Constants.Config.SERVERID);
        gameParamInfo.setOrientation(getScreen(activity));
        gameParamInfo.setEnablePayHistory(true);
        gameParamInfo.setEnableUserChange(true);

        final cn.gundam.sdk.shell.param.SDKParams data = new cn.gundam.sdk.shell.param.SDKParams();
        data.put("gameParams", gameParamInfo);
        // debugMode takes Constants.Config.RELEASE, which is declared false.
        data.put("debugMode", Constants.Config.RELEASE);
        data.put("game_had_request_permission", true);
        String pullupInfo = null;
        try {
            // Reads a static field reflectively; the argument passed to get is ignored for static
            // fields. If the class or field is absent, or the value is not a String, the exception
            // is printed and pullup_info is left out.
            Class clazz = Class.forName("cn.dallevan.FTStart");
            pullupInfo = (String) clazz.getField("pullupInfo").get(clazz);
            LogHelper.d(TAG, "pullupInfo:" + pullupInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtil.isEmpty(pullupInfo)) {
            data.put("pullup_info", pullupInfo);
        }
        UIHandler.post(new Runnable() {
            public void run() {
                try {
                    UCGameSdk.defaultSdk().initSdk(activity, data);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private UCOrientation getScreen(Activity activity) {
        // Only the exact lowercase value "landscape" selects landscape. A missing key (null), a
        // different case or any other value gives portrait.
        String screen = getMetaString(activity, Constants.Key.SCREEN);
        if ("landscape".equals(screen))
            return UCOrientation.LANDSCAPE;
        else
            return UCOrientation.PORTRAIT;
    }


    /**
     * 登录回调处理
     *
     * @param errorMsg
     */
    private void loginFailed(String errorMsg) {
        LogHelper.i(TAG, errorMsg);
        // Publishes 20004 with the SDK's message as is and records a remote-login failure stat.
        publish(20004, errorMsg);
        LogHelper.statFail(ChannelBizStat.REMOTE_LOGIN);
    }

    private void loginSuc(Activity activity, String sid) {
        // The session id is serialized into CheckLoginEx JSON. It is published with 20003 under
        // objCheckLoginEx, next to the activity under activityMain.
        CheckLoginEx checkLogin = new CheckLoginEx();
        checkLogin.mChannelToken = sid;
        String extra = GsonUtil.gson().toJson(checkLogin, CheckLoginEx.class);
        publish(20003, new SDKParams("activityMain", activity).put("objCheckLoginEx", extra));
        LogHelper.d(TAG, "channel login success");
        LogHelper.statSucc(ChannelBizStat.REMOTE_LOGIN);
    }
    //-----> 支付

    private void paySuccess(String payMsg, String orderId) {
        LogHelper.d(TAG, "dallevan call cp pay success: orderId >  msg > " + payMsg);
        // The published text carries only the order id; payMsg goes to the debug log alone.
        publish(20008, new SDKParams().put("paySuccMsg", "订单:" + orderId + "支付成功"));
        LogHelper.statSucc(ChannelBizStat.REMOTE_PAY);
    }

    private void payFailed(String msg, String orderId) {
        LogHelper.d(TAG, "dallevan call cp dallevan pay failed:orderId >  msg > " + msg);
        // The event is the same 20009 that onFTPayFailed relays, but here it carries a
        // payFailedMsg built from the order id.
        publish(20009, new SDKParams().put("payFailedMsg", "订单:" + orderId + "支付失败"));
        LogHelper.statFail(ChannelBizStat.REMOTE_PAY);
    }

    private void dumpOrderInfo(OrderInfo order) {
        // Null orders only skip logging; the callers still check for null themselves.
        if (order == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Fields are appended with no separator between them, for example
        // 'orderId':'A1''orderAmount':'6.0'.
        sb.append(String.format("'orderId':'%s'", order.getOrderId()));
        sb.append(String.format("'orderAmount':'%s'", order.getOrderAmount()));
        sb.append(String.format("'payWay':'%s'", order.getPayWay()));
        sb.append(String.format("'payWayName':'%s'", order.getPayWayName()));
        Log.d(TAG, "callback orderInfo = " + sb.toString());
    }

    // ---> 工具类

    private String getMetaString(Activity activity, String key) {
        try {
            // Any failure returns null instead of throwing. Examples are no meta-data bundle, or a
            // missing key where get returns null and toString throws. Numeric meta-data values
            // come back as their decimal text.
            String value = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key).toString();
            return value.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void pay(Activity activity, SDKParams params) {
        try {
            JSONObject jo = new JSONObject();
            String notifyUrl = getMetaString(activity, Constants.Key.NOTIFY_URL);
            // clientOrderEx is added only when the NOTIFY_URL meta-data is exactly "1", and then
            // it carries that "1" as notifyUrl.
            if (!StringUtil.isEmpty(notifyUrl) && notifyUrl.equals("1")) {
                jo.put("notifyUrl", notifyUrl);
                LogHelper.d(TAG, jo.toString());
                params.put("clientOrderEx", jo.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Because this sits in finally, the base pay runs even if building the JSON fails.
            // params is passed on with or without the extra key.
            super.pay(activity, params);
        }

    }

    @Override
    public void checkProtocol() throws IllegalArgumentException {

    }

}
