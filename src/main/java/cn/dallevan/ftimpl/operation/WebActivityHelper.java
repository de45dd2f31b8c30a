/*
 * Opens the SDK's web pages (customer service, user survey, mall, mailbox) and wires up their
 * analytics. Each entry point resolves its URL from system config; the customer-service and survey
 * paths fall back to the OperationConstants templates filled with the stored game id. showWebPage
 * then appends channel query parameters and starts WebviewActivity with a StatWebPageListener.
 * That listener turns page lifecycle callbacks into BizStat events through static tables keyed by
 * page key, and for mall and mail it also drives PageStatReporter's open and close events.
 */
package cn.dallevan.ftimpl.operation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.IStatData;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.NoDoubleClickUtils;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.zipcomment.ZipPackInfoHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.FTGameSdkImpl;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.operation.activity.WebviewActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebActivityHelper {

    private static final String TAG = "web#FTWebActivityHelper";

    /**
     * Lookup tables from page key to stat; only customer and user_survey are registered, so other
     * keys log no BizStat from the listener.
     */
    static Map<String, IStatData> openStatMap = new HashMap<String, IStatData>();
    static Map<String, IStatData> loadSuccessStatMap = new HashMap<String, IStatData>();
    static Map<String, IStatData> backStatMap = new HashMap<String, IStatData>();
    static Map<String, IStatData> forwardStatMap = new HashMap<String, IStatData>();
    static Map<String, IStatData> reloadStatMap = new HashMap<String, IStatData>();
    static Map<String, IStatData> closeStatMap = new HashMap<String, IStatData>();
    static Map<String, IStatData> openResultStatMap = new HashMap<String, IStatData>();

    static {
        openStatMap.put("customer", BizStat.CUSTOMER_SERVICE_WEB_VIEW_OPEN);
        openStatMap.put("user_survey", BizStat.USER_SURVEY_WEB_VIEW_OPEN);

        loadSuccessStatMap.put("customer", BizStat.CUSTOMER_SERVICE_WEB_VIEW_OPEN_IS_SUCCESS);
        loadSuccessStatMap.put("user_survey", BizStat.USER_SURVEY_WEB_VIEW_OPEN_IS_SUCCESS);

        backStatMap.put("customer", BizStat.CUSTOMER_SERVICE_WEB_VIEW_BACK);
        backStatMap.put("user_survey", BizStat.USER_SURVEY_WEB_VIEW_BACK);

        forwardStatMap.put("customer", BizStat.CUSTOMER_SERVICE_WEB_VIEW_FORWARD);
        forwardStatMap.put("user_survey", BizStat.USER_SURVEY_WEB_VIEW_FORWARD);

        reloadStatMap.put("customer", BizStat.CUSTOMER_SERVICE_WEB_VIEW_RELOAD);
        reloadStatMap.put("user_survey", BizStat.USER_SURVEY_WEB_VIEW_RELOAD);

        closeStatMap.put("customer", BizStat.CUSTOMER_SERVICE_WEB_VIEW_CLOSE);
        closeStatMap.put("user_survey", BizStat.USER_SURVEY_WEB_VIEW_CLOSE);

        openResultStatMap.put("customer", BizStat.CUSTOMER_SERVICE_WEB_VIEW_OPEN_IS_SUCCESS);
        openResultStatMap.put("user_survey", BizStat.USER_SURVEY_WEB_VIEW_OPEN_IS_SUCCESS);
    }

    private static String appendChannelParams(Context context, String url) {
        //追加channel参数
        String channelId = FTGameSdk.getChannelId(context);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(channelId)) {
            if (url.indexOf("?") != -1) {
                url = url + "&ch=" + channelId;
            } else {
                url = url + "?ch=" + channelId;
            }
        }
        //追加subCh参数
        String subChannelId = ZipPackInfoHelper.getSubChannelId(context);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(subChannelId)) {
            if (url.indexOf("?") != -1) {
                url = url + "&subCh=" + subChannelId;
            } else {
                url = url + "?subCh=" + subChannelId;
            }
        }
        return url;
    }

    /**
     * Holds the page key that selects the stats in every callback.
     */
    private static class StatWebPageListener implements WebviewActivity.WebPageListener {

        private String pageKey;

        public StatWebPageListener(String pageKey) {
            this.pageKey = pageKey;
        }

        /**
         * Only mall and mail feed PageStatReporter; other keys get BizStat events only.
         */
        private boolean isMallOrMail(String key) {
            return "mall".equals(key) || "mail".equals(key);
        }

        @Override
        public void onStartLoadUrl() {
            IStatData statData = openStatMap.get(pageKey);
            if (statData != null) {
                LogHelper.statSucc(statData);
            }
            LogHelper.d(TAG, pageKey + " onStartLoadUrl");
        }

        @Override
        public void onPageLoadSuccess() {
            IStatData statData = loadSuccessStatMap.get(pageKey);
            if (statData != null) {
                LogHelper.statSucc(statData);
            }
            LogHelper.d(TAG, pageKey + " onPageLoadSuccess");
            if (isMallOrMail(pageKey)) {
                // The mall and mail open event is reported on load success rather than when
                // loading starts, so their durations run from a loaded page.
                PageStatReporter.recordPageOpen(pageKey);
            }
        }

        @Override
        public void onClickClose() {
            IStatData statData = closeStatMap.get(pageKey);
            if (statData != null) {
                LogHelper.statSucc(statData);
            }
            LogHelper.d(TAG, pageKey + " onClickClose");
        }

        @Override
        public void onPageGoBack() {
            IStatData statData = backStatMap.get(pageKey);
            if (statData != null) {
                LogHelper.statSucc(statData);
            }
            LogHelper.d(TAG, pageKey + " onPageGoBack");
        }

        @Override
        public void onPageGoForward() {
            IStatData statData = forwardStatMap.get(pageKey);
            if (statData != null) {
                LogHelper.statSucc(statData);
            }
            LogHelper.d(TAG, pageKey + " onPageGoForward");
        }

        @Override
        public void onPageReload() {
            IStatData statData = reloadStatMap.get(pageKey);
            if (statData != null) {
                LogHelper.statSucc(statData);
            }
            LogHelper.d(TAG, pageKey + " onPageReload");
        }

        @Override
        public void onPageDestroyed() {
            if (isMallOrMail(pageKey)) {
                PageStatReporter.recordPageClose(pageKey);
            }
            // State 2 is sent for every page key when the page is destroyed.
            FTGameSdkImpl.notifyPageStateChanged(pageKey, 2);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            IStatData statData = openResultStatMap.get(pageKey);
            if (statData != null) {
                // The error code and message go out as extras on a failed open-result stat.
                LogHelper.stat(statData).ext("code", String.valueOf(errCode)).ext("reason", errMsg).fail().done();
            }
            LogHelper.w(TAG, pageKey + " onError, errCode:" + errCode + ", errMsg:" + errMsg);
            if (isMallOrMail(pageKey)) {
                // For mall and mail, an open event carrying the error code as reCode is reported
                // instead of 200.
                PageStatReporter.recordPageOpenWithCode(pageKey, errCode);
            }
        }
    }

    /**
     * show 客服 webview
     *
     * @param activity
     */
    public static void showCustomerService(Activity activity, SDKParams params) {
        // Logs the CUSTOMER_SERVICE_CALL stat only after the double-click guard and the
        // customerServiceUrlEX check have let the call through.
        LogHelper.d(TAG, "showCustomerService");
        //非法点击
        if (NoDoubleClickUtils.isDoubleClick()) {
            LogHelper.d(TAG, "1秒内多次点击");
            return;
        }
        // When customerServiceUrlEX is configured, FTGameSdk.call handles it and the web page is
        // not opened; an IllegalAccessException falls through to the web page path.
        String customerServiceUrlEX = GsonUtil.getSystemConfigStr("customerServiceUrlEX");
        if (!StringUtil.isEmpty(customerServiceUrlEX)) {
            try {
                FTGameSdk.call(customerServiceUrlEX, activity, new SDKParams());
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        String customerServiceUrl;
        try {
            LogHelper.statSucc(BizStat.CUSTOMER_SERVICE_CALL);
            customerServiceUrl = GsonUtil.getSystemConfigStr("customerServiceUrl");
            LogHelper.d(TAG, "customerServiceUrl:" + customerServiceUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            if (StringUtil.isEmpty(customerServiceUrl)) {
                // With no configured URL, the portal template gets the stored game id, e.g. 42
                // gives gameid=42; if no game id is stored, the unboxing throws and the catch
                // below logs a failed open stat.
                customerServiceUrl = OperationConstants.PORTAL_URL.replace(OperationConstants.PLACEHOLDER_GAME_ID, "" + ((Integer) PersistHelper.get("ft_game_id")).intValue());
            }
            //追加其他参数
            if (params != null) {
                // Only entries with a non-empty key and a String value are added as query
                // parameters; other entries are skipped.
                Iterator<Map.Entry<String, Object>> iterator = params.iterator();
                Uri.Builder builder = Uri.parse(customerServiceUrl).buildUpon();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value instanceof String) {
                        builder.appendQueryParameter(key, (String) value);
                    }
                }
                customerServiceUrl = builder.build().toString();
            }
            LogHelper.d(TAG, "customerServiceUrl:" + customerServiceUrl);
            // customer is the page key the listener uses for its stats.
            showWebPage(activity, customerServiceUrl, "customer");
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.statFail(BizStat.CUSTOMER_SERVICE_WEB_VIEW_OPEN_IS_SUCCESS);
        }
    }

    /**
     * The third argument is used as the page key for StatWebPageListener, not as a message; the
     * bundle passed to WebviewActivity sets exitOnWebViewLoadErr to true.
     */
    public static void showWebPage(Activity activity, String url, String failMessage) {
        url = appendChannelParams(activity, url);
        LogHelper.d(TAG, "showWebPage:" + url);
        Bundle bundle = new Bundle();
        bundle.putBoolean("exitOnWebViewLoadErr", true);
        WebviewActivity.start(url, bundle, new StatWebPageListener(failMessage));
    }

    /**
     * show 用户调查 webview
     *
     * @param activity
     */
    public static void showUserSurvey(Activity activity, SDKParams params) {
        // Same flow as showCustomerService without the external-call check or extra query
        // parameters; a missing game id on the fallback path is caught and logged as a failed open
        // stat.
        LogHelper.d(TAG, "showUserSurvey");
        //非法点击
        if (NoDoubleClickUtils.isDoubleClick()) {
            LogHelper.d(TAG, "1秒内多次点击");
            return;
        }
        String userSurveyUrl;
        try {
            LogHelper.statSucc(BizStat.USER_SURVEY_CALL);
            userSurveyUrl = GsonUtil.getSystemConfigStr("userSurveyUrl");
            LogHelper.d(TAG, "userSurveyUrl:" + userSurveyUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            if (StringUtil.isEmpty(userSurveyUrl)) {
                userSurveyUrl = OperationConstants.ACT_URL.replace(OperationConstants.PLACEHOLDER_GAME_ID, "" + ((Integer) PersistHelper.get("ft_game_id")).intValue());
            }
            showWebPage(activity, userSurveyUrl, "user_survey");
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.statFail(BizStat.USER_SURVEY_WEB_VIEW_OPEN_IS_SUCCESS);
        }
    }

    /**
     * Opens the mall only when mallUrl is configured, with no fallback URL and no double-click
     * guard, then stores whether the mall entrance has a red dot so the open event reported on
     * page load carries it.
     */
    public static void showMall(Activity activity, SDKParams params) {
        String mallUrl = GsonUtil.getSystemConfigStr("mallUrl");
        if (!TextUtils.isEmpty(mallUrl)) {
            showWebPage(activity, mallUrl, "mall");
            PageStatReporter.setInterfaceState("mall", MsgFacade.getInstance().hasRedDotForEntrance("mall"));
        }
    }

    /**
     * Same as showMall for the mailbox page, keyed by mail.
     */
    public static void showMailBox(Activity activity, SDKParams params) {
        String mailBoxUrl = GsonUtil.getSystemConfigStr("mailBoxUrl");
        if (!TextUtils.isEmpty(mailBoxUrl)) {
            showWebPage(activity, mailBoxUrl, "mail");
            PageStatReporter.setInterfaceState("mail", MsgFacade.getInstance().hasRedDotForEntrance("mail"));
        }
    }


}
