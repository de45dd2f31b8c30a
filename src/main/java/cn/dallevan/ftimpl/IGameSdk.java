/*
 * Declares the SDK operations a game calls: setup, channel and real-name queries, permissions,
 * login, logout, pay, role data, exit and pages. Most Activity-taking calls declare
 * IllegalAccessException or IllegalArgumentException. The implementation throws these when the SDK
 * is not ready or the activity is null.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.Context;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.PermissionCheckResult;
import cn.dallevan.export.RealNameInfo;

import java.util.Map;

/**
 * 对外接口
 */
public interface IGameSdk {
    /**
     * Invokes a named channel function with the given activity and params.
     */
    void call(String funcName, Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException;
    void init(Activity activity, SDKParams params) throws Exception;
    IActivityLifeCycle lifeCycle();
    void exit(Activity activity, final SDKParams paramsJson) throws IllegalAccessException, IllegalArgumentException;

    String getSubChannelId(Context context);

    RealNameInfo getRealNameInfo(Context context);

    String getChannelId(Context context);

    String getChannelBrand(Context context);

    void requestPermissions(PermissionCheckResult result, String... permissions);

    // 提交事件
    void commitEvent(String type, Map<String, Object> params);

    /**
     * Reports whether a custom log file was created from the two strings.
     */
    boolean createCustomLogFile(String XLog, String report);

    void login(Activity activity, final SDKParams params) throws IllegalAccessException, IllegalArgumentException;
    void logout(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException;
    void showCustomerService(Activity activity, SDKParams params);
    void pay(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException;
    void setRoleData(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException;
    void showUserSurvey(Activity activity, SDKParams params);
    void showPhonePage(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException;
    /**
     * Reports whether the phone page may be shown, using cached system config.
     */
    boolean isShowPhone();
}
