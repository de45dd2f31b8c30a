// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): the push service interface.
// The working stand-in is noonesdk.PushServiceFactory's LocalCloudPushService.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void setPushIntentService(Class<? extends AliyunMessageIntentService> serviceClass);

    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void setLogLevel(int level);

    void addAlias(String alias, CommonCallback callback);

    void removeAlias(String alias, CommonCallback callback);

    void listAliases(CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    void bindTag(int target, String[] tags, String alias, CommonCallback callback);

    void unbindTag(int target, String[] tags, String alias, CommonCallback callback);

    void listTags(int target, CommonCallback callback);

    void checkPushChannelStatus(CommonCallback callback);

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);
}
