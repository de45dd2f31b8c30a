/*
 * Channel adapter that runs the SDK's init, login, order and exit flows through handler objects
 * and turns their outcomes into numbered events on the shared publisher. Init goes through
 * InitHandler; on success it marks the state INITED, persists ft_inited, publishes 10001 with the
 * stored env and then sets up broadcasts and the WUA request. EventReceiver either re-publishes
 * mapped channel events as operation codes or dispatches them to logout, order creation, token
 * login, play-duration storage or exit. LoginEventReceiver handles event 30001 through
 * LoginHandler. PersistHelper keys such as ft_token, ft_pay_type and the real-name flags are the
 * state these paths share.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.adapter.InitState;
import cn.dallevan.base.broadcast.BroadcastManager;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.constants.FTEventKey;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.keys.EventKeyCollector;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.stat.init.InitStats;
import cn.dallevan.base.stat.login.LoginStats;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.WUAInfoUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.error.ErrorTips;
import cn.dallevan.export.SDKEventKey;
import cn.dallevan.ftimpl.exit.ExitBizHandler;
import cn.dallevan.ftimpl.exit.ExitConfig;
import cn.dallevan.ftimpl.h5.CookieHelper;
import cn.dallevan.ftimpl.init.InitHandler;
import cn.dallevan.ftimpl.login.LoginHandler;
import cn.dallevan.ftimpl.login.LoginTicket;
import cn.dallevan.ftimpl.pay.PayHandler;
import cn.dallevan.stat.aclog.AcLogManager;

import java.util.Set;

public class FTAdapter extends BaseChannelAdapter {
    private static final String TAG = "FTAdapter#";

    public FTAdapter(final IEventPublisher eventPublisher) {
        super(null, eventPublisher);
    }

    /**
     * Returned by lifeCycle(); it adds a debug log after the base onRestart handling.
     */
    private LifeCycleLogger lifeCycleListener = new LifeCycleLogger() {
        @Override
        public void onRestart(Activity activity) {
            super.onRestart(activity);
            Log.d(TAG, "onRestart begin!");
        }

    };

    private BaseReceiver eventReceiver = new EventReceiver();
    private BaseReceiver loginReceiver = new LoginEventReceiver();

    /**
     * Prefers the Activity stored under activityMain in params and otherwise uses the detector's
     * current Activity. A null params also takes the fallback.
     */
    private Activity getActivity(SDKParams params) {
        Activity activity = params != null ? params.get("activityMain", null) : null;
        if (activity == null) {
            activity = ActivityDetector.getInstance().getCurrentActivity();
        }

        return activity;
    }

    /**
     * Runs only from the init success callback. It initialises BroadcastManager with the
     * application context and then starts the WUA request.
     */
    private void registerReceivers() {
        BroadcastManager.instance().init(AppContextHelper.appContext());
        // 请求WUA相关信息
        WUAInfoUtil.tryRequestWUAInfo();
    }

    /**
     * The state is set to INITING before execute. A call to init() in the meantime matches neither
     * switch case there, so it does nothing instead of starting a second init.
     */
    @Override
    protected void doInit(final Activity origin, SDKParams params) {
        InitHandler initHandler = new InitHandler(mEventPublisher, new BizHandler.Listener() {
            @Override
            public void onSuccess(SDKParams params) {
                mInitState = InitState.INITED;
                PersistHelper.put("ft_inited", true);
                InitStats.startChannelInit();

                // The persisted env is put into the result before 10001 is published, the same way
                // init() does on the INITED path.
                String env = (String) PersistHelper.get("env");
                params.put("env", env);
                LogHelper.d(TAG, "init channel with env:" + env);
                publish(10001, origin, params);

                registerReceivers();
            }

            @Override
            public void onFailed(SDKParams params) {
                // When reason is absent, msg stays null. Event 2 is still published with null, but
                // showErrorText shows nothing.
                String msg = params.contains("reason") ? params.get("reason", "未知错误") : null;

                mInitState = InitState.NO_INIT;
                PersistHelper.put("ft_inited", false);
                publish(10002, params);
                publish(2, msg);
                ErrorTips.showErrorText(msg);

                // Failure flushes the AC log right away instead of waiting for a later flush.
                AcLogManager.flushNow();
            }
        });
        mInitState = InitState.INITING;
        initHandler.execute(origin, params);
    }

    private void skipTokenRefresh(LoginTicket loginTicket) {
        // Only logs; no token refresh timer is started after login.
        LogHelper.d(TAG, "do not start refresh token timer");
    }

    private void clearSession() {
    }

    /**
     * With no persisted ft_token, for example after logout() cleared it, this publishes 10006
     * without calling any handler. Otherwise the token is added to params and
     * PayHandler.notifyYsdkPay decides between 10005, sent with origin, and 10006.
     */
    private void loginWithToken(final Activity origin, final SDKParams params) {
        String token = PersistHelper.get("ft_token", null);
        if (token == null) {
            LogHelper.d("login token is null");
            publish(10006, params);
        } else {
            params.put("token", token);
            PayHandler payHandler = new PayHandler(mEventPublisher, new BizHandler.Listener() {
                @Override
                public void onSuccess(SDKParams params) {
                    publish(10005, origin, params);
                }

                @Override
                public void onFailed(SDKParams params) {
                    publish(10006, params);
                }
            });
            payHandler.notifyYsdkPay(origin, params);
        }
    }

    private class EventReceiver extends BaseReceiver {
        /**
         * Maps channel event ids to operation codes that handle() re-publishes and passes to
         * ErrorTips.
         */
        private SparseArray<Integer> eventIdMap;
        /**
         * Ids declared in FTEventKey and SDKEventKey. Unmapped ids found in either set are left
         * unhandled by this receiver.
         */
        private Set<Integer> frameworkEvents;
        private Set<Integer> sdkEvents;

        public EventReceiver() {
            eventIdMap = new SparseArray<>();

            frameworkEvents = new EventKeyCollector(FTEventKey.class.getName()).collect();
            sdkEvents = new EventKeyCollector(SDKEventKey.class.getName()).collect();

            // Example: 20009 becomes 7, which ErrorTips shows as a pay failure using payFailedMsg
            // from the SDKParams argument. 20004 becomes 4 (login text) and 20002 becomes 2; codes
            // 1, 6, 9, 10 and 11 are re-published without a toast.
            eventIdMap.append(20001, 1);
            eventIdMap.append(20002, 2);
            eventIdMap.append(20004, 4);
            eventIdMap.append(20008, 6);
            eventIdMap.append(20009, 7);
            eventIdMap.append(20007, 9);
            eventIdMap.append(20010, 10);
            eventIdMap.append(20011, 11);
        }

        /**
         * The first eventData element is cast to SDKParams, so any other type throws. With no data
         * an empty SDKParams is used. Unknown ids return false so the event stays unhandled.
         */
        private boolean dispatchEvent(int eventId, Object... eventData) {
            boolean handled = true;
            Activity origin = null;
            SDKParams params = null;
            if (eventData != null && eventData.length > 0) {
                params = (SDKParams) eventData[0];
                origin = params.get("activityMain", null);
            } else {
                params = new SDKParams();
            }
            if (origin == null) {
                origin = ActivityDetector.getInstance().getCurrentActivity();
            }
            switch (eventId) {
                case 20005: {
                    logout(origin, params);
                    break;
                }
                case 20006: {
                    LogHelper.d(TAG, "after channel exit confirmed, exit ftsdk before publish to cp!");
                    // Cleanup runs first, then exitGame closes the log and publishes 8.
                    onExitCleanup();
                    exitGame();
                    break;
                }
                case 20014: {
                    createOrder(origin, params);
                    break;
                }
                case 20013: {
                    pay(origin, params);
                    break;
                }
                case 20016: {
                    loginWithToken(origin, params);
                    break;
                }
                case 20017: {
                    // An absent durationMinPerDay is stored as -1.
                    int minutes = params.get("durationMinPerDay", -1);
                    LogHelper.d(TAG, "update channel play duration："+minutes);
                    PersistHelper.put("ft_game_duration_min_per_day", minutes);
                    break;
                }
                case 20012: {
                    exit(origin, params);
                    break;
                }
                default: {
                    handled = false;
                    break;
                }
            }
            return handled;
        }

        /**
         * The persisted ft_pay_type, 0 if unset, is added as payType before PayHandler creates the
         * order. Success publishes 10003 with origin and failure publishes 10004.
         */
        private void createOrder(final Activity origin, SDKParams params) {
            int payType = PersistHelper.get("ft_pay_type", 0);
            params.put("payType", payType);

            PayHandler payHandler = new PayHandler(FTAdapter.this.mEventPublisher, new BizHandler.Listener() {
                @Override
                public void onSuccess(SDKParams params) {
                    FTAdapter.this.publish(10003, origin, params);
                }

                @Override
                public void onFailed(SDKParams params) {
                    FTAdapter.this.publish(10004, params);
                }
            });
            payHandler.createOrder(origin, params);
        }

        @Override
        protected boolean handle(int eventId, Object... eventData) {
            if (eventId == 20015) {
                detach();
                return true;
            }
            if (frameworkEvents == null || sdkEvents == null) {
                return false;
            }

            Integer operationCode = eventIdMap.get(eventId);
            if (operationCode == null) {
                // 不走映射整理，优先处理
                if (!frameworkEvents.contains(eventId) && !sdkEvents.contains(eventId)) {
                    return dispatchEvent(eventId, eventData);
                }
                return false;
            }

            // The event is re-published before the toast, and both use the original eventData.
            FTAdapter.this.publish(operationCode, eventData);
            ErrorTips.showErrorWithArgs(operationCode, eventData);
            return true;
        }
    }

    /**
     * Resets the three real-name flags to 0 and removes the four ds_ cookies. Both logout and
     * login failure call it.
     */
    private void clearRealNameState() {
        PersistHelper.put("realNameStatus", 0);
        PersistHelper.put("adultStatus", 0);
        PersistHelper.put("antiAddictionStatus", 0);

        CookieHelper.clearCookies("ds_role_id",
                "ds_zone_id", "ds_account_id", "ds_token");
    }

    /**
     * Closes the log before publishing 8, so the exit event is the last step.
     */
    private void exitGame() {
        LogHelper.exit();
        publish(8);
    }

    private void onExitCleanup() {
    }

    private class LoginEventReceiver extends BaseReceiver {

        /**
         * Receives event 30001 and hands the raw result to LoginHandler.handleLoginResult.
         */
        @Subscribe(event = 30001)
        private void onLoginRequest(SDKParams params) {
            Activity origin = getActivity(params);
            LoginHandler loginHandler = new LoginHandler(FTAdapter.this.mEventPublisher, new BizHandler.Listener() {

                @Override
                public void onSuccess(SDKParams params) {
                    // Check.d asserts that the ticket is non-empty and loginTicket is present.
                    // loginTicket.getUserId() below depends on the latter.
                    String ticket = params.get("token", null);
                    LoginTicket loginTicket = params.get("LoginHandler_LoginTicket", null);
                    Check.d(!StringUtil.isEmpty(ticket));
                    Check.d(loginTicket != null);

                    // A new SDKParams is built, so 10401 carries only token, userId and ex, with
                    // ex defaulting to the empty string.
                    SDKParams result = new SDKParams();
                    result.put("token", ticket);
                    result.put("userId", loginTicket.getUserId());
                    String ex = params.get("ex", "");
                    LogHelper.d(TAG, "ext data >> " + ex);
                    result.put("ex", ex);

                    LoginStats.setDsEx(ex);

                    // 登录成功
                    FTAdapter.this.publish(10401, result);
                    skipTokenRefresh(loginTicket);
                }

                @Override
                public void onFailed(SDKParams params) {
                    // With desc present, a desc of X gives "X，错误码=-10112"; otherwise the
                    // ErrorConstants text for -10112 is used. The toast uses the generic text for
                    // -10112 in either case.
                    String msg = params.contains("desc") ? String.format("%s，错误码=%d",
                            SDKParams.get(params, "desc", ""), -10112) : ErrorTips.buildErrorMessage(-10112);
                    ErrorTips.showErrorCode(-10112);

                    clearRealNameState();
                    // Listeners get the raw failure params on 10402, then the formatted message on
                    // 4.
                    FTAdapter.this.publish(10402, params);
                    FTAdapter.this.publish(4, msg);
                }
            });
            loginHandler.handleLoginResult(origin, params);
        }
    }

    @Override
    public void init(Activity origin, SDKParams params) {
        switch (mInitState) {
            case NO_INIT:
                doInit(origin, params);
                break;
            case INITED:
                LogHelper.statSucc(BizStat.INIT);

                String env = (String) PersistHelper.get("env");
                params.put("env", env);
                LogHelper.d(TAG, "init channel with env:" + env);

                publish(10001, origin, params);
                break;
        }
    }

    @Override
    public void checkProtocol() {
        // do nothing
    }

    @Override
    public void login(Activity origin, SDKParams params) {
        // do nothing
    }

    @Override
    public void pay(Activity origin, SDKParams params) {
        // do nothing
    }

    @Override
    public void logout(Activity origin, SDKParams params) {
        // Clearing ft_token makes a later loginWithToken publish 10006.
        PersistHelper.put("ft_token", null);
        PersistHelper.put("ft_user_id", null);

        clearSession();
        clearRealNameState();
        publish(5);
    }

    @Override
    public void exit(final Activity origin, SDKParams params) {
        ExitConfig exitConfig = SystemConfig.instance().get(ExitConfig.class);
        if (exitConfig == null || !exitConfig.isEnabled()) {
            onExitCleanup();
            exitGame();
            return;
        }

        ExitBizHandler exitHandler = new ExitBizHandler(mEventPublisher, new BizHandler.Listener() {

            @Override
            public void onSuccess(SDKParams result) {
                // exitStatus defaults to 10202 and is published as an event id. 10201 runs cleanup
                // and exit, 10202 also publishes 9, and any other value is only published.
                int eventId = result.get("exitStatus", 10202);
                publish(eventId);
                if (eventId == 10201) {
                    onExitCleanup();
                    exitGame();
                } else {
                    if (eventId == 10202) {
                        publish(9);
                    }
                }
            }

            @Override
            public void onFailed(SDKParams params) {
                // On failure the game exits without running onExitCleanup.
                exitGame();
            }
        });
        exitHandler.execute(origin, params);
    }

    @Override
    public void call(String operation, Activity origin, SDKParams params) {
        // do nothing
    }

    @Override
    public void setRoleData(Activity origin, SDKParams params) {
        // do nothing
    }

    @Override
    public IActivityLifeCycle lifeCycle() {
        // Returns the same LifeCycleLogger instance on every call.
        return lifeCycleListener;
    }
}
