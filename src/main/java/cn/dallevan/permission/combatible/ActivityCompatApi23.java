package cn.dallevan.permission.combatible;

import android.app.Activity;

/**
 * Permission calls that exist from API 23. ActivityCompat calls this only at that level or above.
 */
class ActivityCompatApi23 {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
