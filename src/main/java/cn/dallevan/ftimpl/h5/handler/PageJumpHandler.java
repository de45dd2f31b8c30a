/*
 * Opens a native screen when an H5 page asks for one, then answers the page through its callback
 * id. jumpToPage takes the target name from the body's "page" field and an optional "bizId" and
 * "url" from its "data" object. It finds the current activity and hands off to ActHelper or
 * WebActivityHelper. While an activity exists, every outcome, including an unknown name or a
 * thrown exception, is recorded through reportPullUp with a state code. The JsResponse gets a code
 * and message only on failure.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.actwindow.ActHelper;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.message.H5Event;
import cn.dallevan.ftimpl.h5.message.JsResponse;
import cn.dallevan.ftimpl.operation.WebActivityHelper;

import org.json.JSONObject;

public class PageJumpHandler {

    private static final String logTag = "H5PageJumper";

    /**
     * State codes go into the "state" field of the pull-up statistic; 0 covers both an unknown
     * page name and any exception while opening.
     */
    private static final int STATE_NOT_FOUND = 0;
    private static final int STATE_ACTIVITY = 1;
    private static final int STATE_CUSTOMER = 2;
    private static final int STATE_USER_SURVEY = 3;
    private static final int STATE_MAIL = 4;
    private static final int STATE_MALL = 5;
    private static final int STATE_WEBVIEW = 6;

    public static void jumpToPage(WebView view, H5Event.H5CloseEvent msg) {
        LogHelper.d(logTag, "端内页跳转");
        int msgId = msg.getCallbackId();
        JsResponse jsResponse = new JsResponse();
        JSONObject jsObj = msg.getBody();
        // With a null body the name stays empty, so a present activity leads to the page-not-found
        // reply.
        String pageName = "";
        if(null!=jsObj){
            pageName = jsObj.optString("page");
        }
        // Without a foreground activity nothing is opened and no statistic is sent; the reply
        // carries code -1.
        Activity activity = ActivityDetector.getInstance().getCurrentActivity();
        if(null==activity){
            jsResponse.setCode(-1);
            jsResponse.setMessage("msg_show_page failed >> 当前activity为空");
        }else{
            String bizId="";
            String url="";
            try{
                // A null body or a "data" value that is not a JSON object throws here; the
                // exception is only logged, so bizId and url stay empty and dispatch still goes by
                // pageName.
                Object bodyObj = jsObj.opt("data");
                if(null!=bodyObj){
                    JSONObject jsonObject = (JSONObject) bodyObj;
                    bizId = jsonObject.optString("bizId");
                    url = jsonObject.optString("url");
                }
            }catch (Exception e){
                LogHelper.w(logTag, "open failed:" + e.getMessage());
                e.printStackTrace();
            }
            try{
                // The params stay empty for every page except "activity", which receives the
                // bizId.
                SDKParams arg = new SDKParams();
                if("activity".equals(pageName)){
                    arg.put("bizId",bizId);
                    ActHelper.show(activity,arg);
                    reportPullUp(null, STATE_ACTIVITY, null);
                }else if("customer".equals(pageName)){
                    WebActivityHelper.showCustomerService(activity,arg);
                    reportPullUp(null, STATE_CUSTOMER, null);
                }else if("mail".equals(pageName)){
                    WebActivityHelper.showMailBox(activity,arg);
                    reportPullUp(null, STATE_MAIL, null);
                }else if("mall".equals(pageName)){
                    WebActivityHelper.showMall(activity,arg);
                    reportPullUp(null, STATE_MALL, null);
                }else if("user_survey".equals(pageName)){
                    WebActivityHelper.showUserSurvey(activity,arg);
                    reportPullUp(null, STATE_USER_SURVEY, null);
                } else if ("webview".equals(pageName)) {
                    // An empty url becomes an exception, so the catch below sends the failure
                    // reply and a state-0 statistic.
                    if (TextUtils.isEmpty(url)) {
                        throw new RuntimeException("url is empty!");
                    }
                    WebActivityHelper.showWebPage(activity, url, pageName);
                    reportPullUp(url, STATE_WEBVIEW, "url is empty!");
                } else {
                    // Example: page "shop" replies code -1 with "page name not found:shop" and
                    // reports state 0 with the url, which may be empty.
                    jsResponse.setCode(-1);
                    jsResponse.setMessage("msg_show_page failed >> page name not found:" + pageName);
                    reportPullUp(url, STATE_NOT_FOUND, "page name not found:" + pageName);
                }

            }catch (Exception e){
                LogHelper.w(logTag, "open failed:" + e.getMessage());
                e.printStackTrace();
                jsResponse.setCode(-1);
                jsResponse.setMessage("msg_show_page failed >> 打开页面异常：" + e.getMessage());
                reportPullUp(url, STATE_NOT_FOUND, "url is empty!");
            }

        }
        //回调JS
        NativeJsCaller.callbackScript(view,jsResponse.toString(),msgId);
    }

    /**
     * 端内页 pullup h5游戏内webview 拉起原生界面
     *
     * @param url    打开的网页地址
     * @param state  未找到页面或打开失败:0,"activity":1,"customer":2,"user_survey":3,"mail":4,"mall":5,"webview":6
     * @param errMsg 错误信息
     */
    private static void reportPullUp(String url, int state, String errMsg) {
        // Sends one MSG_WEBVIEW_PULLUP event with the state as a decimal string; url and errMsg
        // are passed as given, null included.
        LogHelper.stat(BizStat.MSG_WEBVIEW_PULLUP)
                .ext("state", String.valueOf(state))
                .ext("err_msg", errMsg)
                .ext("url", url)
                .done();
    }
}
