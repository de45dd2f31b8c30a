// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): a notification style.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {
    private int statusBarDrawable;
    private boolean buildWhenAppInForeground = true;

    public void setStatusBarDrawable(int drawable) {
        this.statusBarDrawable = drawable;
    }

    public int getStatusBarDrawable() {
        return statusBarDrawable;
    }

    public void setBuildWhenAppInForeground(boolean build) {
        this.buildWhenAppInForeground = build;
    }

    public boolean isBuildWhenAppInForeground() {
        return buildWhenAppInForeground;
    }
}
