/*
 * Routes game calls to a channel SDK that is loaded at runtime. It also keeps the analytics,
 * message, cookie and permission bookkeeping around those calls. init asks for permissions and
 * runs the pre-init checks, then creates the SDK on a TaskDispatcher task and parks it in
 * loadedSdk. It moves to channelSdk, the target of every forwarded call, when event 1 arrives or
 * when checkReady finds it already initialised. Every field is static, so all instances share
 * channelSdk, loadedSdk and the initing, exiting and initCalled flags. The event receiver and the
 * lifecycle dispatcher read and clear the same state.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.Subscribe;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.thread.TaskDispatcher;
import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.thread.task.PrioritizedRunnable;
import cn.dallevan.base.utils.ByteUtil;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.PackageUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.base.utils.zipcomment.ZipPackInfoHelper;
import cn.dallevan.base.stat.init.InitStats;
import cn.dallevan.base.stat.login.LoginStats;
import cn.dallevan.base.stat.pay.PayStats;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.export.PermissionCheckResult;
import cn.dallevan.export.RealNameInfo;
import cn.dallevan.error.ErrorTips;
import cn.dallevan.ftimpl.actwindow.model.ActWindowModel;
import cn.dallevan.ftimpl.h5.CookieHelper;
import cn.dallevan.ftimpl.h5.H5JsBridge;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.phonebind.PhoneBindDialogTask;
import cn.dallevan.ftimpl.preinit.InitHelper;
import cn.dallevan.ftimpl.preinit.PreInitFacade;
import cn.dallevan.loader.SdkDelegateLoader;
import cn.dallevan.permission.PermissionUtils;
import cn.dallevan.skin.SkinResources;
import cn.dallevan.stat.aclog.AcLogManager;
import cn.dallevan.xdata.XDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FTGameSdkImpl implements IGameSdk {

    /**
     * Prefs key prefix for a permission's recorded state: a permission with any non-empty stored
     * state is left out of the init permission request, and the denial path stores "false" here.
     */
    private static final String PERM_STATE_KEY_PREFIX = "pref_key_perm_st_";
    /**
     * Set by init. Cleared by promoteLoadedSdk, by the event 2 and event 8 handlers and when the
     * pre-init check fails. While it is set, init returns early and checkReady throws.
     */
    private static boolean initing = false;
    /**
     * Debounce flag for exit: set when an exit is forwarded and reset by a timer 1000 ms later, so
     * repeat calls inside that window do nothing.
     */
    private static boolean exiting = false;
    /**
     * Set on every init call, even ignored ones, and never cleared; only isInitCalled reads it.
     */
    private static boolean initCalled = false;

    @Override
    public String getSubChannelId(Context context) {
        // The context is only null-checked here; the sub-channel id itself comes from
        // ZipPackInfoHelper.
        if (context == null) return "";
        return ZipPackInfoHelper.getSubChannelId(context);
    }

    @Override
    public String getChannelBrand(Context context) {
        if (context == null) return "";
        // Read from application meta-data, not from the passed context, which only guards against
        // null.
        Object meta = PackageUtil.getMetaValue("cn.dallevan.channelBrand");
        if (meta == null) return "";
        return meta.toString().trim();
    }

    @Override
    public String getChannelId(Context context) {
        if (context == null) return "";
        try {
            // Served from the persisted cache when present; otherwise the meta-data value is
            // hex-decoded, passed through ByteUtil.reverseBit, and cached only if the result is
            // non-empty.
            String channelId = (String) PersistHelper.get("ft_channel_id");
            if (!TextUtils.isEmpty(channelId)) return channelId;
            Object meta = PackageUtil.getMetaValue("cn.dallevan.channelId");
            // If the meta-data key is absent, meta is null and toString throws; the catch below
            // turns that and any decoding failure into an empty string.
            channelId = new String(ByteUtil.reverseBit(StringUtil.fromHexString(meta.toString())));
            if (!TextUtils.isEmpty(channelId))
                PersistHelper.put("ft_channel_id", channelId);
            return channelId;

        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    public RealNameInfo getRealNameInfo(Context context) {
        RealNameInfo info = new RealNameInfo();
        // Each status defaults to 0 when nothing has been persisted under its key.
        info.realNameStatus = PersistHelper.get("realNameStatus", 0);
        info.adultStatus = PersistHelper.get("adultStatus", 0);
        info.antiAddictionStatus = PersistHelper.get("antiAddictionStatus", 0);
        return info;
    }

    /**
     * Collects the entries of the permissions array that have no recorded state; with that array
     * declared empty, the result is a zero-length array.
     */
    private String[] getPendingPermissions() {
        List<String> pendingPerms = new ArrayList<>();
        for (String permStr : permissions) {
            String state = Prefs.get(PERM_STATE_KEY_PREFIX + permStr, "");
            if (TextUtils.isEmpty(state)) {
                pendingPerms.add(permStr);
            }
        }
        String[] reqPerms = new String[pendingPerms.size()];
        pendingPerms.toArray(reqPerms);
        return reqPerms;
    }


    @Override
    public void requestPermissions(PermissionCheckResult result, String... permissions) {
        // Request code -1 marks this as a caller-driven request, separate from the 104 used by
        // init.
        PermissionUtils.requestPermissions(-1, result, permissions);
    }

    /**
     * 初始化SDK，权限申请结束后执行初始化
     *
     * @param activity
     * @param sdkParams
     * @throws Exception
     */
    @Override
    public void init(final Activity activity, final SDKParams sdkParams) throws Exception {
        // Set before the initing guard, so callers can see that init was attempted even when this
        // call returns early.
        initCalled = true;
        if (initing) {
            return;
        }
        initing = true;
        // Once a channel SDK exists, init is forwarded straight to it; initing stays true, so
        // checkReady keeps throwing until promoteLoadedSdk or the event 2 or 8 handler clears it.
        if (channelSdk != null) {
            channelSdk.init(activity, sdkParams);
            return;
        }
        // create ft sdk impl

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    initSdk(activity, sdkParams);
                } catch (Exception e) {
                    // A pre-init or setup failure clears initing so a later init can retry, then
                    // rethrows unchecked inside the permission callback.
                    LogHelper.e(TAG, "init failed:" + e.getMessage());
                    initing = false;
                    throw new RuntimeException(e.getMessage());
                }
            }
        };

        // Computed once and captured, so the denial handler records exactly the permissions that
        // were requested.
        final String[] pendingPerms = getPendingPermissions();

        // Init runs whether the permissions are granted or denied; only the denial path also
        // records state.
        PermissionUtils.requestPermissions(104, new PermissionCheckResult() {
            @Override
            public void onAllPermissionGranted() {
                LogHelper.d(TAG, "read phone state permission allowed!");
                task.run();
            }

            @Override
            public void onPermissionDenied() {
                LogHelper.d(TAG, "read phone state permission denied!");
                // Runs before the recording loop, so if initSdk throws, no denial is stored and
                // the same permissions are asked for again on the next init.
                task.run(); //无论如何，先执行初始化操作
                //记录未确认（已决定）的权限，如果已决定（无论是拒绝还是同意），则不会再询问权限
                for (String perm : pendingPerms) {
                    // Only permissions still not granted get "false"; granted ones stay unrecorded
                    // and would be pending again next time.
                    boolean granted = PermissionUtils.checkPermission(perm);
                    if (!granted) {
                        Prefs.put(PERM_STATE_KEY_PREFIX + perm, "false");//记录下拒绝权限行为
                    }
                }
            }
        }, pendingPerms);


    }

    /**
     * Runs the crash SDK setup, starts XData and publishes event 20015, in that order, before the
     * pre-init check. Creating the SDK is queued, so this returns before loadedSdk exists, and the
     * outcome arrives later through events.
     */
    private void initSdk(Activity activity, SDKParams sdkParams) throws Exception {
        // 初始化异常捕获
        InitHelper initHelper = InitHelper.getInstance(activity.getApplicationContext());
        initHelper.initCrashSdk();//初始化crash log
        // 打点系统初始化
        XDataManager.getInstance().start();
        // 上报初始化开始通知事件
        EventPublisher.instance().publish(20015);

        // 预初始化检查
        PreInitFacade facade = new PreInitFacade();
        // On failure the message is logged and shown, and the thrown Exception reaches the task
        // wrapper in init, which clears initing.
        if (!facade.init(activity.getApplicationContext())) {
            LogHelper.e(TAG, "初始化:" + facade.getExtractedInfo());
            ErrorTips.showErrorText(facade.getExtractedInfo());
            throw new Exception(facade.getExtractedInfo());
        }

        final SDKParams finalParams = sdkParams;
        final Activity finalActivity = activity;
        // Creation runs on the dispatcher's OTHER priority queue, not on the calling thread.
        TaskDispatcher.enqueueChecked(new PrioritizedRunnable(NGRunnableEnum.OTHER) {
            @Override
            public void run() {
                try {

                    // The created SDK stays in loadedSdk and is not used for calls until
                    // promoteLoadedSdk copies it into channelSdk.
                    loadedSdk = sdkCreator.create(finalActivity);

                    if (null == loadedSdk) {
                        // A null result is reported with code 7102. Any throwable from creating or
                        // initialising is reported with code 7106, and both publish event 20002.
                        // initing is cleared on these paths.
                        final String errTips = ErrorTips.buildErrorMessage(-10104);
                        EventPublisher.instance().publish(20002, errTips);
                        InitStats.reportResult(false, 7102, errTips);
                        initing = false;
                        return;
                    }
                    loadedSdk.init(finalActivity,
                            new SDKParams(finalParams));
                } catch (Throwable e) {
                    LogHelper.e(TAG, "初始化:" + e.getMessage());
                    EventPublisher.instance().publish(20002, ErrorTips.buildErrorMessage(-10104));
                    InitStats.reportResult(false, 7106, e.getMessage());
                    initing = false;
                }
            }
        });
    }

    /**
     * Never replaces an existing channelSdk, so a channel already in use keeps priority. loadedSdk
     * is always cleared and initing is released. Called by the event 1 handler and by checkReady.
     */
    private static void promoteLoadedSdk() {
        initing = false;
        if (channelSdk == null && loadedSdk != null) channelSdk = loadedSdk;
        loadedSdk = null;
    }

    /**
     * Single creation hook; the sdkCreator field below builds the SDK through SdkDelegateLoader
     * with an FTAdapter bound to the shared EventPublisher.
     */
    private static interface ImplCreator {
        ISdk create(Activity activity);
    }

    private static final String TAG = "FTGameSdk";

    /**
     * Permissions checked by getPendingPermissions; empty, so init requests none.
     */
    private static final String[] permissions = {};

    /**
     * channelSdk receives every forwarded call; loadedSdk holds a freshly created SDK until it is
     * promoted or discarded.
     */
    private static ISdk channelSdk, loadedSdk;

    private static ImplCreator sdkCreator = new ImplCreator() {
        @Override
        public ISdk create(Activity activity) {
            return new SdkDelegateLoader().loadSdkDelegate(activity.getApplication(), new FTAdapter(EventPublisher.instance()));
        }
    };

    /**
     * One shared dispatcher, returned by every lifeCycle() call.
     */
    private static final IActivityLifeCycle lifeCycleListener = new LifeCycleDispatcher();

    /**
     * Refreshes the activity-window model and loads skin resources for the activity; MsgFacade is
     * not touched here.
     */
    private void disableMessageReceive(Activity context) {
        LogHelper.d(TAG, "do not start receive message");
        ActWindowModel.getInstance().refresh();
        SkinResources.ensureLoaded(context);
    }

    // 停止活动窗口与消息服务
    private void stopServices() {
        // Used when a role re-enters the game and on exitGame, both in setRoleData.
        ActWindowModel.getInstance().clearCache();
        MsgFacade.getInstance().destroy();
    }

    @Override
    public void showCustomerService(Activity activity, SDKParams params) {
        try {
            // call runs checkReady, so a not-ready SDK ends in a printed IllegalAccessException; a
            // null activity still throws IllegalArgumentException because it is unchecked.
            call("showCustomer", activity, params);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUserSurvey(Activity activity, SDKParams params) {
        try {
            call("showUserSurvey", activity, params);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the system-config cache has a "phoneWhitelist" value equal to the
     * string "true"; a missing cache, a missing key, any other value, or an exception such as
     * getAsString on a non-primitive element all give false.
     */
    @Override
    public boolean isShowPhone() {
        LogHelper.d(TAG, "isShowPhone");
        try {
            JsonObject cache = SystemConfig.instance().getCache();
            if (null != cache) {
                // Re-parsed from its string form, and the lookups below use the parsed object.
                cache = GsonUtil.toJsonObject(cache.toString());
            }
            if (null != cache) {
                LogHelper.d(TAG, cache.toString());
                JsonElement phoneWhiteListEle = cache.get("phoneWhitelist");
                if (null != phoneWhiteListEle) {
                    String phoneWhiteList = phoneWhiteListEle.getAsString();
                    LogHelper.d(TAG, "isShowPhone:\n" + phoneWhiteList);
                    if (!StringUtil.isEmpty(phoneWhiteList) && "true".equals(phoneWhiteList)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void showPhonePage(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        LogHelper.d(TAG, "showPhonePage");
        // The phone page URL is read from persisted config; when it is empty, nothing is shown and
        // only a log line is written.
        String phoneH5Url = PersistHelper.get("ft_phone_h5", "");
        LogHelper.d(TAG, "phoneH5Url:\n" + phoneH5Url);
        if (!StringUtil.isEmpty(phoneH5Url)) {
            try {
                // Both callback handlers are empty, so the dialog's result is ignored here.
                PhoneBindDialogTask mPhoneBindDialogTask = new PhoneBindDialogTask(phoneH5Url, activity, new Task.Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((Integer) o);
                    }

                    @Override
                    public void onFailed(Object o) {
                        handleFailure((Integer) o);
                    }

                    public void handleSuccess(Integer integer) {
                    }

                    public void handleFailure(Integer integer) {
                    }

                });
                //已展示的情况下，点击按钮return
                if (mPhoneBindDialogTask.isDialogShowing()) {
                    return;
                } else {
                    mPhoneBindDialogTask.run();
                }
            } catch (Exception e) {
                // Construction or run failures are logged and reported as a PHONE_DIALOG_SHOW
                // exception stat instead of propagating.
                e.printStackTrace();
                LogHelper.stat(BizStat.PHONE_DIALOG_SHOW).exception().done();
            }
        } else {
            LogHelper.d(TAG, "phoneH5Url is null");
        }
    }

    @Override
    public void login(Activity activity, final SDKParams loginParams)
            throws IllegalAccessException, IllegalArgumentException {
        // Readiness is checked first, so a login before init completes throws before login timing
        // starts.
        checkReady(activity);

        //登录请求到响应的时间统计
        LoginStats.startDsLogin();

        // The real-name flag is added to this new SDKParams instance, not to loginParams. When
        // nothing is stored, the flag defaults to false.
        final SDKParams params = new SDKParams(loginParams);
        //将实名认证开关参数补充到入参，供登录SDK使用
        Boolean bRealNameOpen = PersistHelper.get("ft_real_name_open", false);
        params.put("boolRealNameOpen", bRealNameOpen);

        channelSdk.login(activity, params);
    }

    @Override
    public void logout(Activity activity, SDKParams params)
            throws IllegalAccessException, IllegalArgumentException {
        checkReady(activity);
        channelSdk.logout(activity, new SDKParams(params));
    }

    @Override
    public void commitEvent(final String type, final Map<String, Object> params) {
        XDataManager.getInstance().logEvent(type, params);
    }

    @Override
    public boolean createCustomLogFile(String XLog, String report) {
        return false;
    }

    /**
     * 支付方法
     *
     * @param activity
     * @param params
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    @Override
    public void pay(Activity activity, final SDKParams params)
            throws IllegalAccessException, IllegalArgumentException {
        checkReady(activity);
        // checkReady runs first, so an SDK that is not ready reports IllegalAccessException even
        // when params are empty.
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("params不能为空");
        }
        // 支付入口打点
        LogHelper.statSucc(BizStat.FT_LOCAL_PAY);
        channelSdk.pay(activity, new SDKParams(params));
    }

    @Override
    public void setRoleData(Activity activity, SDKParams params)
            throws IllegalAccessException, IllegalArgumentException {
        checkReady(activity);
        // The channel gets the role data before local handling. Only data not marked isFromPc goes
        // on to the persistence, XData and cookie steps.
        channelSdk.setRoleData(activity, params);
        // 区分FT游戏内部上报数据和PC上报数据
        boolean fromPC = SDKParams.get(params, "isFromPc", false);
        if (null != params && !fromPC) {
            // The previous role is read before being overwritten, so enterGame can tell whether
            // another role was active and stop its services first.
            RoleInfo old = (RoleInfo) PersistHelper.get("ft_role_data", null);
            RoleInfo cur = new RoleInfo(params);
            PersistHelper.put("ft_role_data", cur);

            // 将角色数据提交到打点系统
            XDataManager.getInstance().recordRoleData(params);

            final String type = SDKParams.get(params, "opportunityType", "");
            // enterGame refreshes windows and skin, switches the message scene to 3 and sets the
            // role cookies. exitGame switches the scene to -1, stops services and clears the same
            // two cookies. Other types are only persisted and recorded.
            if ("enterGame".equals(type)) {
                // role login
                if (null != old) {
                    stopServices();
                }
                disableMessageReceive(activity);
                // 切换消息场景
                MsgFacade.getInstance().setScene(3);

                // 注入cookies
                Map<String, String> cookies = new HashMap<>();
                cookies.put("ds_role_id", cur.getRoleId());
                cookies.put("ds_zone_id", cur.getZoneId());
                CookieHelper.setCookies(cookies);

            } else if ("exitGame".equals(type)) {
                // 1. 关闭message service
                MsgFacade.getInstance().setScene(-1);
                // 2. 停止服务
                stopServices();
                // 3. 清除角色cookies
                CookieHelper.clearCookies(new String[]{"ds_role_id", "ds_zone_id"});
            }
        }
    }

    /**
     * 退出SDK处理
     */
    @Override
    public void exit(Activity context, final SDKParams paramsJson)
            throws IllegalAccessException, IllegalArgumentException {
        checkReady(context);

        System.out.println("call exit");

        // A first exit schedules the flag reset, then forwards. A second exit within 1000 ms is
        // dropped; the timer task resets the flag and cancels its own Timer.
        if (false == exiting) {
            System.out.println("exit fight");
            exiting = true;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exiting = false;
                    timer.cancel();
                    System.out.println("1min is lost");
                }
            },1000);
            channelSdk.exit(context, new SDKParams(paramsJson));
        }
    }

    @Override
    public IActivityLifeCycle lifeCycle() {
        return lifeCycleListener;
    }

    @Override
    public void call(String funcName, Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        checkReady(activity);
        // Forwards the function name, activity and params to Dispatcher.dispatch with the current
        // channel SDK; it runs only after checkReady passes.
        Dispatcher.dispatch(channelSdk, funcName, activity, params);
    }


    /**
     * Publishes event 13 with the page name, its state and the pending mall-pay flag.
     */
    public static void notifyPageStateChanged(String pageName, int state) {
        LogHelper.d(TAG, "notifyPageStateChanged, pageName:" + pageName + ", pageState:" + state);
        SDKParams params = new SDKParams();
        params.put("pageName", pageName);
        params.put("pageState", state);
        params.put("hasPaySuccessInMall", H5JsBridge.paySuccessFlag);
        // The flag is reset right after being read, so each pay success is reported with a single
        // page-state event.
        H5JsBridge.paySuccessFlag = false;
        EventPublisher.instance().publish(13, params);
        // When the mail page reports state 2, an immediate new-message request follows.
        if ("mail".equals(pageName) && 2 == state) {
            LogHelper.d(TAG, "mailbox page closed, start receive new message immediately!");
            MsgFacade.getInstance().requestImmediatelyForNewMsg();
        }
    }

    public static boolean isInitCalled() {
        return initCalled;
    }

    /**
     * Checks run in order: a null activity throws IllegalArgumentException. A missing channelSdk
     * throws IllegalAccessException unless loadedSdk is a BaseChannelAdapter that reports init
     * success. A set initing flag also throws IllegalAccessException.
     */
    private static void checkReady(Activity activity) throws IllegalAccessException, IllegalArgumentException {
        if (activity == null) {
            LogHelper.d("activity == null,error:Activity参数不能为空.");
            throw new IllegalArgumentException("Activity参数不能为空.");
        }
        if (channelSdk == null) {
            LogHelper.d("mSDKImpl==null!!!!!!!!!!!!!!!!!!!!");
            if (loadedSdk != null && loadedSdk instanceof BaseChannelAdapter
                    && (((BaseChannelAdapter) loadedSdk).isInitSuccess())) {
                LogHelper.d("mSDKImpl==null,但是初始化已经成功");
                // Promotion clears initing, so the initing check below passes after this branch.
                promoteLoadedSdk();
            } else {
                LogHelper.d("mSDKImpl==null,请先调用FTGameSDK.init方法.");
                throw new IllegalAccessException("请先调用FTGameSDK.init方法.");
            }
        }
        if (initing) {
            LogHelper.d("mIniting=true,正在执行初始化.");
            throw new IllegalAccessException("正在执行初始化.");
        }
    }

    /**
     * Forwards each activity callback to channelSdk.lifeCycle() when both are non-null and
     * swallows any Throwable. onDestroy, onPause and onResume first run log and session work, even
     * with no channel SDK.
     */
    private static class LifeCycleDispatcher implements IActivityLifeCycle {

        @Override
        public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
            try {
                // A missing channel or lifecycle makes the callback a no-op.
                if (channelSdk == null || channelSdk.lifeCycle() == null)
                    return;
                channelSdk.lifeCycle().onActivityResult(context, requestCode,
                        resultCode, data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigurationChanged(Activity context, Configuration newConfig) {
            try {
                if (channelSdk == null || channelSdk.lifeCycle() == null)
                    return;
                channelSdk.lifeCycle().onConfigurationChanged(context, newConfig);
            } catch (Throwable e) {
            }
        }

        @Override
        public void onCreate(Activity context) {
            try {
                if (channelSdk == null || channelSdk.lifeCycle() == null)
                    return;
                channelSdk.lifeCycle().onCreate(context);
            } catch (Throwable e) {
            }
        }

        @Override
        public void onDestroy(Activity context) {
            try {
                //退出游戏时上报打点并刷新
                AcLogManager.flushLogs();
                //退出游戏时上报session结束事件
                XDataManager.getInstance().onDestroySession();
                //退出游戏时，释放远控占用的资源
                RemoteManager.getInstance().releaseDns();


                // channelSdk is cleared only when it had a lifecycle; after that, calls fail
                // checkReady until the SDK is created and promoted again.
                if (null != channelSdk && null != channelSdk.lifeCycle()) {
                    channelSdk.lifeCycle().onDestroy(context);
                    channelSdk = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNewIntent(Activity context, Intent intent) {
            try {
                if (channelSdk == null || channelSdk.lifeCycle() == null)
                    return;
                channelSdk.lifeCycle().onNewIntent(context, intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPause(Activity context) {
            try {
                //activity paused时刷新打点
                AcLogManager.flushNow();
                //activity paused时上报session暂停事件
                XDataManager.getInstance().onPauseSession();
                // Logs are flushed and the XData session is paused before the channel sees
                // onPause.
                if (null != channelSdk && null != channelSdk.lifeCycle()) {
                    channelSdk.lifeCycle().onPause(context);
                }
            } catch (Throwable e) {
            }

        }

        @Override
        public void onRequestPermissionsResult(int requestCode,
                                               String[] permissions, int[] grantResults) {
            try {
                if (null != channelSdk && null != channelSdk.lifeCycle()) {
                    LogHelper.d(TAG, "fly before call channel onRequestPermissionsResult");
                    channelSdk.lifeCycle().onRequestPermissionsResult(requestCode,
                            permissions, grantResults);
                }
            } catch (Throwable e) {
                // Any Throwable from the channel, not only a missing method, ends up in this log
                // line.
                LogHelper.e(TAG, "channel does not has onRequestPermissionsResult method!");
            }
        }

        @Override
        public void onRestart(Activity context) {
            try {
                if (channelSdk == null || channelSdk.lifeCycle() == null)
                    return;
                channelSdk.lifeCycle().onRestart(context);
            } catch (Throwable e) {
            }
        }

        @Override
        public void onResume(Activity context) {
            try {
                //resume之后，上报session重启事件
                XDataManager.getInstance().onResumeSession();
                if (null != channelSdk && null != channelSdk.lifeCycle()) {
                    channelSdk.lifeCycle().onResume(context);
                }

            } catch (Throwable e) {
            }
        }

        @Override
        public void onSaveInstanceState(Activity context, Bundle saveInstanceState) {
            try {
                if (channelSdk == null || channelSdk.lifeCycle() == null)
                    return;
                channelSdk.lifeCycle().onSaveInstanceState(context,
                        saveInstanceState);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart(Activity context) {
            try {
                if (channelSdk == null || channelSdk.lifeCycle() == null)
                    return;
                channelSdk.lifeCycle().onStart(context);
            } catch (Throwable e) {
            }
        }

        @Override
        public void onStop(Activity context) {
            try {
                if (channelSdk == null || channelSdk.lifeCycle() == null)
                    return;
                channelSdk.lifeCycle().onStop(context);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Handlers for events published through EventPublisher, keyed by number. They promote, reset
     * or clear the shared SDK references and flags, and send the init, login and pay stats.
     */
    private static BaseReceiver eventReceiver = new BaseReceiver() {

        @Subscribe(event = 1)
        private void onSdkStarted() {

            // Event 1 promotes the loaded SDK, reports init success, starts XData and sets the log
            // count to 2. It then switches messages to scene 1 and sets channel cookies from the
            // persisted ids, with empty strings when none are stored.
            promoteLoadedSdk();
            // 初始化成功
            InitStats.reportSuccess();

            //初始化成功时，通知打点系统正式开始打点
            XDataManager.getInstance().onGameReady();

            AcLogManager.setLogCount(2);
            //fly init success,start to message service!
            MsgFacade.getInstance().setScene(1);

            Map cookies = new HashMap();
            cookies.put("ds_channel_id", PersistHelper.get("ft_channel_id", ""));
            cookies.put("ds_sub_channel", PersistHelper.get("ft_sub_channel_id", ""));
            CookieHelper.setCookies(cookies);

        }

        @Subscribe(event = 7)
        private void onSdkParamsUpdated(SDKParams params) {

            // Event 7 reports a remote pay failure with the event's params, then flushes logs at
            // once.
            PayStats.reportRemotePayFailure(params);

            AcLogManager.flushNow();
        }

        @Subscribe(event = 2)
        private void onInitFailed(String errorMsg) {
            // Event 2 drops the loaded SDK and releases initing so init can retry, and reports
            // code 7105 with the error message.
            initing = false;
            loadedSdk = null;
            InitStats.reportResult(false, 7105, errorMsg);

            AcLogManager.flushNow();
        }

        @Subscribe(event = 8)
        private void onSdkReset() {
            // Event 8 clears both SDK references and initing; calls then fail checkReady until a
            // new init succeeds.
            channelSdk = null;
            loadedSdk = null;
            initing = false;
        }

        /**
         * @param ddd 错误信息
         */
        @Subscribe(event = 4)
        private void onRequestFailed(String ddd) {

            // 失败打点
            LoginStats.reportDsLogin(false,
                    7203,
                    ddd);
            // Event 4 reports a login failure with code 7203 and the event's message, and this
            // flush sends it at once.
            AcLogManager.flushNow();
        }

        /**
         * 登陆账号系统成功以后，发送该事件
         */
        @Subscribe(event = 3)
        private void onMessageStop() {
            //登录成功的统计
            LoginStats.reportDsLoginSuccess();

            // Event 3 reports login success, flushes, and then moves messages to scene 2.
            AcLogManager.flushNow();

            //sdk认证通过后，将消息场景改成登录成功
            MsgFacade.getInstance().setScene(2);
        }


        /**
         * 支付成功以后，发送该事件
         */
        @Subscribe(event = 6)
        private void onStatsEvent() {
            // Event 6 reports a remote pay success and flushes logs at once.
            PayStats.reportRemotePaySuccess();

            AcLogManager.flushNow();

        }

    };

}
