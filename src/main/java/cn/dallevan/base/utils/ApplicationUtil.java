package cn.dallevan.base.utils;

import android.app.ActivityManager;
import android.content.ComponentName;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import java.util.List;

/**
 * Application-wide lookups.
 */
public class ApplicationUtil {

    /**
     * @return the top activity of the most recent task, or null when it cannot be read
     */
    public static ComponentName getTopComponent() {
        try {
            List<ActivityManager.RunningTaskInfo> tasks =
                    EjoySDKPrivacyManager.getRunningTasks(AppContextHelper.activityManager(), 1);
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).topActivity;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
