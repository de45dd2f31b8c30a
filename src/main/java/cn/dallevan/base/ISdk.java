package cn.dallevan.base;

import android.app.Activity;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.param.SDKParams;

/**
 * The operations a game SDK offers: the framework adapter and the channel adapters implement it.
 */
public interface ISdk {

    void init(Activity activity, SDKParams params);

    void login(Activity activity, SDKParams params);

    void pay(Activity activity, SDKParams params);

    void logout(Activity activity, SDKParams params);

    void exit(Activity activity, SDKParams params);

    void setRoleData(Activity activity, SDKParams params);

    void call(String operation, Activity activity, SDKParams params);

    IActivityLifeCycle lifeCycle();

    void checkProtocol();
}
