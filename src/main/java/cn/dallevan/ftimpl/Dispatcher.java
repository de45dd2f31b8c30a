package cn.dallevan.ftimpl;

import android.app.Activity;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.constants.LuaEventKey;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.FTAPI;
import cn.dallevan.ftimpl.actwindow.ActHelper;
import cn.dallevan.ftimpl.operation.WebActivityHelper;
import cn.dallevan.scan.flow.ScanResultHandler;

/**
 * Routes FTGameSdk.call: the FTAPI names of the SDK's own pages go to the features that show them
 * (the same name-to-page mapping as PageJumpHandler), the login result of the game goes to the
 * login handler as event 30001, and every other name goes to the channel's call.
 */
public class Dispatcher {
    private static final String TAG = "Dispatcher";

    public static void dispatch(ISdk sdk, String funcName, Activity activity, SDKParams params)
            throws IllegalAccessException, IllegalArgumentException {
        LogHelper.d(TAG, "dispatch " + funcName);
        SDKParams arg = params != null ? params : new SDKParams();
        if (FTAPI.SHOW_CUSTOMER.equals(funcName)) {
            WebActivityHelper.showCustomerService(activity, arg);
        } else if (FTAPI.SHOW_USER_SURVEY.equals(funcName)) {
            WebActivityHelper.showUserSurvey(activity, arg);
        } else if (FTAPI.SHOW_MALL.equals(funcName)) {
            WebActivityHelper.showMall(activity, arg);
        } else if (FTAPI.SHOW_MAIL_BOX.equals(funcName)) {
            WebActivityHelper.showMailBox(activity, arg);
        } else if (FTAPI.SHOW_ACTIVITY_PAGE.equals(funcName)) {
            ActHelper.show(activity, arg);
        } else if (FTAPI.SCAN_BUSINESS.equals(funcName)) {
            ScanResultHandler.getInstance().startScan(activity, arg);
        } else if (FTAPI.LUA_UPDATE.equals(funcName)) {
            // the game's account login result: LoginHandler reads it from event 30001
            SDKParams result = new SDKParams(params);
            result.put("activityMain", activity);
            EventPublisher.instance().publish(LuaEventKey.ON_LUA_LOGIN_RESULT, result);
        } else {
            sdk.call(funcName, activity, params);
        }
    }
}
