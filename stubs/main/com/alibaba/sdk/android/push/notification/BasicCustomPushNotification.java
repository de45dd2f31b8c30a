// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): a notification style.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {
    public void setStatusBarDrawable(int drawable) {
    }

    public void setBuildWhenAppInForeground(boolean build) {
    }
}
