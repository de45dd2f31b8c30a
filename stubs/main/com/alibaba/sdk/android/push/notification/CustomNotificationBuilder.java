// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): where the game sets notification
// styles by id.
package com.alibaba.sdk.android.push.notification;

public class CustomNotificationBuilder {
    private static final CustomNotificationBuilder INSTANCE = new CustomNotificationBuilder();

    public static CustomNotificationBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * Accepts a style with a positive id; nothing here builds notifications from it.
     */
    public boolean setCustomNotification(int id, BasicCustomPushNotification notification) {
        return id > 0 && notification != null;
    }
}
