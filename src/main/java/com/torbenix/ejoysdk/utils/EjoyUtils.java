package com.torbenix.ejoysdk.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import java.util.List;

public class EjoyUtils {

    /** The running task whose base or top Activity is of that class, else null. */
    public static ActivityManager.RunningTaskInfo getExistMainActivityTask(Context context, Class<?> activityClass) {
        if (context == null || activityClass == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> tasks = EjoySDKPrivacyManager.getRunningTasks(am, Integer.MAX_VALUE);
        if (tasks == null) {
            return null;
        }
        String name = activityClass.getName();
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (isClass(task.baseActivity, name) || isClass(task.topActivity, name)) {
                return task;
            }
        }
        return null;
    }

    private static boolean isClass(ComponentName component, String name) {
        return component != null && name.equals(component.getClassName());
    }
}
