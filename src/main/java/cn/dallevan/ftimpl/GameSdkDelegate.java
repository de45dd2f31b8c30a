package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.Context;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.PermissionCheckResult;
import cn.dallevan.export.RealNameInfo;

import java.util.Map;

/**
 * Singleton behind FTGameSdk: forwards every call to one FTGameSdkImpl.
 */
public class GameSdkDelegate implements IGameSdk {

    private static volatile GameSdkDelegate sInstance;

    private final IGameSdk mImpl = new FTGameSdkImpl();

    private GameSdkDelegate() {
    }

    public static GameSdkDelegate getInstance() {
        if (sInstance == null) {
            synchronized (GameSdkDelegate.class) {
                if (sInstance == null) {
                    sInstance = new GameSdkDelegate();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void call(String funcName, Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        mImpl.call(funcName, activity, params);
    }

    @Override
    public void init(Activity activity, SDKParams params) throws Exception {
        mImpl.init(activity, params);
    }

    @Override
    public IActivityLifeCycle lifeCycle() {
        return mImpl.lifeCycle();
    }

    @Override
    public void exit(Activity activity, SDKParams paramsJson) throws IllegalAccessException, IllegalArgumentException {
        mImpl.exit(activity, paramsJson);
    }

    @Override
    public String getSubChannelId(Context context) {
        return mImpl.getSubChannelId(context);
    }

    @Override
    public RealNameInfo getRealNameInfo(Context context) {
        return mImpl.getRealNameInfo(context);
    }

    @Override
    public String getChannelId(Context context) {
        return mImpl.getChannelId(context);
    }

    @Override
    public String getChannelBrand(Context context) {
        return mImpl.getChannelBrand(context);
    }

    @Override
    public void requestPermissions(PermissionCheckResult result, String... permissions) {
        mImpl.requestPermissions(result, permissions);
    }

    @Override
    public void commitEvent(String type, Map<String, Object> params) {
        mImpl.commitEvent(type, params);
    }

    @Override
    public boolean createCustomLogFile(String XLog, String report) {
        return mImpl.createCustomLogFile(XLog, report);
    }

    @Override
    public void login(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        mImpl.login(activity, params);
    }

    @Override
    public void logout(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        mImpl.logout(activity, params);
    }

    @Override
    public void showCustomerService(Activity activity, SDKParams params) {
        mImpl.showCustomerService(activity, params);
    }

    @Override
    public void pay(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        mImpl.pay(activity, params);
    }

    @Override
    public void setRoleData(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        mImpl.setRoleData(activity, params);
    }

    @Override
    public void showUserSurvey(Activity activity, SDKParams params) {
        mImpl.showUserSurvey(activity, params);
    }

    @Override
    public void showPhonePage(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        mImpl.showPhonePage(activity, params);
    }

    @Override
    public boolean isShowPhone() {
        return mImpl.isShowPhone();
    }
}
