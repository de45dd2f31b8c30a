// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): the registry of notification
// styles by id.
package com.alibaba.sdk.android.push.notification;

import java.util.HashMap;
import java.util.Map;

public class CustomNotificationBuilder {
    private static final CustomNotificationBuilder INSTANCE = new CustomNotificationBuilder();
    private final Map<Integer, BasicCustomPushNotification> styles = new HashMap<>();

    public static CustomNotificationBuilder getInstance() {
        return INSTANCE;
    }

    public synchronized boolean setCustomNotification(int id, BasicCustomPushNotification notification) {
        if (id <= 0 || notification == null) {
            return false;
        }
        styles.put(id, notification);
        return true;
    }

    public synchronized BasicCustomPushNotification getCustomNotification(int id) {
        return styles.get(id);
    }
}
