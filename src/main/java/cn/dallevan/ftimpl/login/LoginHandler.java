/*
 * Turns a login response into either a failure callback or a success callback, with an optional
 * user-agreement page and post-login popup pages in between. handleLoginResult parses
 * "login_result" into a LoginTicket with Gson. It then saves the token, user id and real-name
 * fields, writes cookies for H5 pages, and hands off to routeAfterLogin. The account id written to
 * Prefs.OF_VER before routing is what isAgreementAccepted reads to build its per-user key, so that
 * write has to happen first. The popup config list is stored in the shared H5PageModel singleton,
 * and hasPopupConfigs reads it back from there.
 */
package cn.dallevan.ftimpl.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.BizHandler;
import cn.dallevan.ftimpl.h5.CookieHelper;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.login.checkstatus.H5AfterLoginDialogTask;
import cn.dallevan.ftimpl.login.checkstatus.LoginInterceptTask;
import cn.dallevan.ftimpl.login.h5page.H5PageBuilder;
import cn.dallevan.ftimpl.login.h5page.H5PageConfigItem;
import cn.dallevan.ftimpl.login.h5page.H5PageModel;
import cn.dallevan.ftimpl.login.h5page.H5PageUiTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginHandler extends BizHandler {
    /**
     * Runtime simple class name, used as the log tag.
     */
    private final String tag = this.getClass().getSimpleName();

    /**
     * 登陆后LoginTicket在回调参数中的键
     */
    public static final String LOGIN_TICKET_KEY = "LoginHandler_LoginTicket";

    public LoginHandler(IEventPublisher eventBus, Listener listener) {
        super(eventBus, listener);
    }

    @Override
    public void execute(final Activity activity, final SDKParams loginParams) {
        throw new RuntimeException("未实现");
    }

    /**
     * DS登陆接口返回
     */
    public void handleLoginResult(final Activity activity, final SDKParams loginParams) {
        // step1-1：解析登陆返回参数
        boolean succ = loginParams.get("succ", false);
        SDKParams dsLoginResult = loginParams.get("login_result", null);
        SDKParams channelInfo = loginParams.get("channel_info", null);

        LogHelper.d("dsLoginResult code=" + dsLoginResult.get("code", -99) + ", msg=" + dsLoginResult.get("msg", ""));
        LogHelper.d("channelInfo=" + channelInfo.getJSONObject().toString());
        // params is built from channelInfo and is what the listener receives. On success it gains
        // "token", the ticket and "ex"; on failure it gains "reason" and "desc".
        final SDKParams params = new SDKParams(channelInfo);

        // step1-2: 处理登陆返回结果
        Integer notSetCode = -99;
        // succ defaults to false when the flag is absent, so a missing flag takes the failure
        // branch.
        if (succ) {
            String login_result_json = dsLoginResult.getJSONObject().toString();
            final LoginTicket loginTicket = GsonUtil.gson().fromJson(login_result_json, LoginTicket.class);
            if (null == loginTicket) {
                LogHelper.i(tag, "登录解析失败");
                // reason formats the server code and message; when "code" is absent it falls back
                // to notSetCode, giving for example "code:-99,msg:".
                params.put("reason", String.format("code:%d,msg:%s", dsLoginResult.get("code", notSetCode), dsLoginResult.get("msg", "")));
                params.put("desc", "登录解析失败");
                listener.onFailed(params);
                return;
            }
            // Token and user id are persisted before routing, so they are stored even if the user
            // later refuses the agreement.
            PersistHelper.put("ft_token", loginTicket.getToken());
            PersistHelper.put("ft_user_id", loginTicket.getUserId());
            params.put("token", loginTicket.getToken());
            params.put(LOGIN_TICKET_KEY, loginTicket);

            String ex = loginTicket.getExJson();
            // getExJson returns "" instead of null when the server sent no ex map, so "ex" is
            // always set to a string here.
            if (!TextUtils.isEmpty(ex)) {
                params.put("ex", ex.toString());
            } else {
                params.put("ex", "");
            }

            // The account id is only overwritten when the new user id is non-empty; an empty id
            // keeps the previously stored account, and isAgreementAccepted then checks that
            // account's flag.
            if (!TextUtils.isEmpty(loginTicket.getUserId())) {
                Prefs.OF_VER.put("cn.dallevan.pref.account_id", loginTicket.getUserId());
            }

            // 实名信息
            LoginTicket.RealNameInfo2 realNameInfo = loginTicket.getRealNameInfo();
            // When realNameInfo is absent, none of the three real-name keys are written by this
            // call.
            if (null != realNameInfo) {

                PersistHelper.put("realNameStatus", realNameInfo.realNameStatus);
                PersistHelper.put("adultStatus", realNameInfo.adult);
                PersistHelper.put("antiAddictionStatus", realNameInfo.antiAddictionStatus);
            }

            // 写DS的Cookies, 便于H5取用户数据
            syncH5Cookies(loginTicket);

            // step2: 显示《用户协议》或CP运营页面
            routeAfterLogin(loginTicket, params, activity);

            LogHelper.d("loginTicket userId=" + loginTicket.getUserId());
        } else {
            // Failure path: the reason uses the same code/msg format with a -99 fallback, and desc
            // is the fixed parse-failure text.
            params.put("reason", String.format("code:%d,msg:%s", dsLoginResult.get("code", notSetCode), dsLoginResult.get("msg", "")));
            params.put("desc", "登录解析失败");
            listener.onFailed(params);
        }
    }


    /**
     * 同步DS的Cookie
     * 后续H5页面可从Cookie中取
     */
    private static void syncH5Cookies(LoginTicket loginTicket) {
        // Puts the user id and token into cookies, so H5 pages opened after login can read the
        // account.
        Map<String, String> cookies = new HashMap<>();
        cookies.put("ds_account_id", loginTicket.getUserId());
        cookies.put("ds_token", loginTicket.getToken());
        CookieHelper.setCookies(cookies);
    }

    /**
     * 路由到不同的页面
     */
    private void routeAfterLogin(final LoginTicket loginTicket, final SDKParams params, final Activity activity) {
        // 判断是否需要显示《用户协议》
        UserAgreementConfig config = SystemConfig.instance().get(UserAgreementConfig.class);
        // The agreement page is shown only when the current account has not accepted it, a config
        // exists, popups are enabled and the url is non-empty. Any other combination goes straight
        // to the popup flow.
        if (isAgreementAccepted() || (null == config) || !config.isEnablePopupWin() || StringUtil.isEmpty(config.getUrl())) {
            // 加载CP运营页面
            showPopupsThenFinish(loginTicket, params, activity);
        } else {
            // 显示《用户协议》
            showUserAgreement(config, loginTicket, params, activity);
        }
    }

    /**
     * 显示《用户协议》
     */
    private void showUserAgreement(UserAgreementConfig config, final LoginTicket loginTicket, final SDKParams params, final Activity activity) {
        // Passed to the task; this method does not read it afterwards.
        Task.SimpleCallback callback = new Task.SimpleCallback();
        // onDismiss decides the login outcome by re-reading the stored acceptance flag. If set, it
        // continues to the popup flow; if not, it reports failure with fresh params that carry
        // only reason and desc, not the channel info.
        H5PageUiTask.WindowStateListener windowListener = new H5PageUiTask.WindowStateListener() {
            @Override
            public void onDismiss() {
                LogHelper.d(tag, "《用户协议》页面的关闭");
                if (isAgreementAccepted()) {
                    LogHelper.d(tag, " 用户受权，尝试加载与显示运营页");
                    LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_CALL_TOKEN_CP);
                    showPopupsThenFinish(loginTicket, params, activity);
                } else {
                    // 返回登录失败
                    SDKParams failParams = new SDKParams();
                    failParams.put("reason", "拒绝《用户协议》");
                    failParams.put("desc", "拒绝《用户协议》");
                    listener.onFailed(failParams);
                }
            }

            @Override
            public void onClosedByBackspace() {
            }

            // The close callbacks below only record stats and never call the listener.
            @Override
            public void onClosedByLoadPageTimeOut() {
                LogHelper.d(tag, "《用户协议》页面加载超时");
                LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_CLOSE_TIMEOUT);
            }

            @Override
            public void onCloseByLoadPageNetError() {
                LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_CLOSE_ERROR);
            }

            @Override
            public void onClosedByJsInvoke() {
                // H5关闭
                LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_CLOSE_H5_CALL);
            }
        };

        H5PageUiTask.PageStateListener pageListener = new H5PageUiTask.PageStateListener() {
            @Override
            public void onPageStarted() {
            }

            @Override
            public void onPageFinished() {
            }

            @Override
            public void onPageLoadSuccess() {
                LogHelper.d(tag, "《用户协议》页面加载成功");
                LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_SHOW_SUCCESS);
            }

            @Override
            public void onPageLoadFailed(String description, int errorCode) {
                LogHelper.d(tag, "《用户协议》页面加载失败");
                // Failure is recorded under the same USER_AGREEMENT_H5_SHOW_SUCCESS key as
                // success, distinguished only by statFail.
                LogHelper.statFail(BizStat.USER_AGREEMENT_H5_SHOW_SUCCESS);
            }
        };

        String url = config.getUrl();
        // After run, the outcome arrives only through the two listeners above.
        H5PageUiTask task = new H5PageUiTask(activity, url, false, callback, windowListener, pageListener, true);
        task.run();
    }

    // 判断《用户协议》是否已接受 key: 用户ID
    private boolean isAgreementAccepted() {
        // The acceptance flag is stored per account, for example user id "123" gives key
        // "userAgreement_123"; it defaults to false when the key was never written.
        String userId = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
        String key = "userAgreement_" + userId;
        return Prefs.get(key, false);
    }

    /**
     * 显示CP运营页，没有运营页配置时直接回调登录成功
     */
    private void showPopupsThenFinish(final LoginTicket loginTicket, final SDKParams params, final Activity activity) {
        // 保存运营窗口的配置
        H5PageModel.getInstance().setConfigList(loginTicket.getPopupConfigList());

        // 是否存在运营页面配置
        boolean hasConfig = hasPopupConfigs();
        // A null or empty config list counts as no popups, and login succeeds immediately with
        // params.
        if (!hasConfig) {
            // 登录成功
            listener.onSuccess(params);
            return;
        }

        // With popups configured, the final success or failure callback is left to H5PageBuilder,
        // which receives the listener.
        H5PageBuilder.showPages(params, activity, listener);
    }

    /**
     * 判断是否存在运营页面配置
     */
    private boolean hasPopupConfigs() {
        List<H5PageConfigItem> configList = H5PageModel.getInstance().getConfigList();
        // Null and empty lists are treated the same.
        return (null != configList) && (configList.size() > 0);
    }

    /**
     * Same as the full overload with flagTransparent set to false.
     */
    private void showAfterLoginDialog(int dialogType, String url, Activity activity, Task.Callback<Integer> callback, NativeWebViewClient.WebViewStateCallback webViewCallback, H5AfterLoginDialogTask.DialogCallback dialogCallback) {
        showAfterLoginDialog(dialogType, url, activity, callback, webViewCallback, dialogCallback, false);
    }

    private void showAfterLoginDialog(int dialogType, String url, Activity activity, Task.Callback<Integer> callback, NativeWebViewClient.WebViewStateCallback webViewCallback, H5AfterLoginDialogTask.DialogCallback dialogCallback, boolean flagTransparent) {
        // 类型2的弹窗不允许返回键关闭
        boolean flagCanBackPress = (2 != dialogType);
        try {
            H5AfterLoginDialogTask task = new H5AfterLoginDialogTask(flagCanBackPress, url, activity, callback, webViewCallback, dialogCallback, flagTransparent);
            // If a dialog is already showing, the method returns without running and without
            // calling any callback.
            if (task.isDialogShowing()) {
                // 弹窗正在显示
                return;
            }
            task.run();
        } catch (Exception e) {
            e.printStackTrace();
            dialogCallback.error();
        }
    }

    private void checkServerOpen(Activity activity, LoginTicket loginTicket, final SDKParams params, final Task.SimpleCallback<SDKParams> callback) {
        // Both the success and the failure of LoginInterceptTask end in reportNotOpen, which sets
        // desc to "game not open" and calls callback.onFailed with params.
        LoginInterceptTask task = new LoginInterceptTask(activity, new Task.Callback() {
            @Override
            public void onFailed(Object o) {
                handleFailure((Void) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((Void) o);
            }

            public void handleFailure(Void param) {
                reportNotOpen();
            }

            public void handleSuccess(Void param) {
                reportNotOpen();
            }

            private void reportNotOpen() {
                params.put("desc", "游戏未开服.");
                callback.onFailed(params);
            }
        });
        // The ticket must be set before run so the task has the login info.
        task.setLoginInfo(loginTicket);
        task.run();
    }

    /**
     * Maps the intercept dialog's results to stats under LOGIN_INTERCEPT_H5_NORMAL; backspace
     * records nothing.
     */
    H5AfterLoginDialogTask.DialogCallback dialogCallback = new H5AfterLoginDialogTask.DialogCallback() {

        @Override
        public void backspace() {
        }

        @Override
        public void success() {
            LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_H5_NORMAL);
        }

        @Override
        public void failed() {
            LogHelper.statFail(BizStat.LOGIN_INTERCEPT_H5_NORMAL);
        }

        @Override
        public void error() {
            LogHelper.stat(BizStat.LOGIN_INTERCEPT_H5_NORMAL).exception().done();
        }
    };

    /**
     * Logs a warning and records a stat when the intercept page closes itself, fails or times out;
     * page start, success and finish are ignored.
     */
    NativeWebViewClient.WebViewStateCallback webViewCallback = new NativeWebViewClient.WebViewStateCallback() {

        @Override
        public void onPageStart(WebView webView, String url, Bitmap bitmap) {
        }

        @Override
        public void onPageLoadSuccess(WebView webView, String url) {
        }

        @Override
        public void onPageFinish(WebView webView, String url) {
        }

        @Override
        public void onH5CloseSelf(String url) {
            LogHelper.w(tag, "登录拦截页面被H5自己关闭，url:" + url);
            LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_WEBVIEW_CLOSE_H5_SELF);
        }

        @Override
        public void onLoadError(String url, int errorCode, String errorMsg) {
            LogHelper.w(tag, "登录拦截页面加载失败，url:" + url + ", errCode:" + errorCode + ", errMsg:" + errorMsg);
            LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_WEBVIEW_CLOSE_ERROR);
        }

        @Override
        public void onTimeout(String url) {
            LogHelper.w(tag, "登录拦截页面加载超时，url:" + url);
            LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_WEBVIEW_CLOSE_TIMEOUT);
        }
    };

}
