/*
 * Static facade for game code. Each operation forwards its arguments unchanged to the
 * GameSdkDelegate singleton and returns that delegate's result, so all behaviour, state and
 * required call order live in the delegate. Only the SDK name and version are answered locally,
 * from fixed values. The declared checked exceptions are whatever the delegate methods let
 * through. Callers therefore go through the same single delegate instance whichever method they
 * use, which keeps init, login, pay, exit and lifecycle calls sharing one state.
 */
package cn.dallevan.export;

import android.app.Activity;
import android.content.Context;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.GameSdkDelegate;

import java.util.Map;

public class FTGameSdk {
    /**
     * Returned as-is by getSdkName.
     */
    private static final String SDK_NAME = "dssdk";

    /**
     * A fixed literal written in the code; it is not read from build metadata or any
     * configuration.
     */
    public static String getVersion() {
        return "5.0.10-SNAPSHOT";
    }

    public static String getSdkName() {
        return SDK_NAME;
    }

    /**
     * Declares plain Exception, so any failure the delegate's init raises reaches the caller
     * unwrapped.
     */
    public static void init(Activity activity, SDKParams params) throws Exception {
        GameSdkDelegate.getInstance().init(activity, params);
    }

    public static void login(Activity activity, SDKParams params)
            throws IllegalAccessException, IllegalArgumentException {
        GameSdkDelegate.getInstance().login(activity, params);
    }

    public static void exit(Activity activity, SDKParams params)
            throws IllegalAccessException, IllegalArgumentException {
        GameSdkDelegate.getInstance().exit(activity, params);
    }

    public static void logout(Activity activity, SDKParams params)
            throws IllegalAccessException, IllegalArgumentException {
        GameSdkDelegate.getInstance().logout(activity, params);
    }

    public static void pay(Activity activity, SDKParams params)
            throws IllegalAccessException, IllegalArgumentException {
        GameSdkDelegate.getInstance().pay(activity, params);
    }

    /**
     * 显示手机页面
     *
     * @param activity
     * @param params
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public static void showPhonePage(Activity activity, SDKParams params)
            throws IllegalAccessException, IllegalArgumentException {
        GameSdkDelegate.getInstance().showPhonePage(activity, params);
    }

    /**
     * The api string is passed through unchanged as the operation name, and params carries its
     * arguments.
     */
    public static void call(String api, Activity activity, SDKParams params)
            throws IllegalAccessException, IllegalArgumentException {
        GameSdkDelegate.getInstance().call(api, activity, params);
    }

    public static void setRoleData(Activity activity, SDKParams params)
            throws IllegalAccessException, IllegalArgumentException {
        GameSdkDelegate.getInstance().setRoleData(activity, params);
    }

    /**
     * No Activity is passed, so the delegate has to work with only the event name and the map.
     */
    public static void commitEvent(String eventName, Map<String, Object> params) {
        GameSdkDelegate.getInstance().commitEvent(eventName, params);
    }

    public static String getChannelId(Context context) {
        return GameSdkDelegate.getInstance().getChannelId(context);
    }

    public static String getChannelBrand(Context context) {
        return GameSdkDelegate.getInstance().getChannelBrand(context);
    }


    public static String getSubChannelId(Context context) {
        return GameSdkDelegate.getInstance().getSubChannelId(context);
    }

    public static boolean isShowPhone() {
        return GameSdkDelegate.getInstance().isShowPhone();
    }

    public static RealNameInfo getRealNameInfo(Context context) {
        return GameSdkDelegate.getInstance().getRealNameInfo(context);
    }

    public static void showUserSurvey(Activity activity, SDKParams params) {
        GameSdkDelegate.getInstance().showUserSurvey(activity, params);
    }

    public static void showCustomerService(Activity activity, SDKParams params) {
        GameSdkDelegate.getInstance().showCustomerService(activity, params);
    }

    /**
     * Returns the delegate's lifecycle object, which the host forwards its Activity callbacks to.
     */
    public static IActivityLifeCycle lifeCycle() {
        return GameSdkDelegate.getInstance().lifeCycle();
    }

    /**
     * Takes permission names as varargs; the outcome is reported through result rather than
     * returned.
     */
    public static void requestPermissions(PermissionCheckResult result, String... permission) {
        GameSdkDelegate.getInstance().requestPermissions(result, permission);
    }

    /**
     * 根据路径创建日志文件
     *
     * @param path    所要保存日志文件的路径
     * @param content 日志内容
     * @return 返回是否创建成功
     */
    public static boolean createCustomLogFile(String path, String content) {
        // Returns the delegate's boolean success flag directly, with no extra handling here.
        return GameSdkDelegate.getInstance().createCustomLogFile(path, content);
    }
}
