package cn.dallevan.permission.combatible;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 *  A compat helper class to get platform-specific Activity features.
 */
public class ActivityCompat extends ContextCompat {
    protected ActivityCompat() {
    }

    /**
     * Callback for the result from requesting permissions.
     * @param requestCode The request code passed in {@link #requestPermissionsResult(Activity, String[], int)}.
     * @param permissions The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     * which is either {@link PackageManager#PERMISSION_GRANTED}
     * or {@link PackageManager#PERMISSION_DENIED}.
     */
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Requests permissions to be granted to this application.
     * <p>
     * On API 23 and above the request is delegated to the platform; below that, if the
     * activity implements {@link OnRequestPermissionsResultCallback}, the current grant
     * state of each permission is posted back to it on the main thread.
     * </p>
     * @param activity The target activity.
     * @param permissions The requested permissions.
     * @param requestCode Application specific request code to match with a result
     *    reported to {@link OnRequestPermissionsResultCallback#onRequestPermissionsResult(
     *    int, String[], int[])}.
     */
    public static void requestPermissionsResult(final Activity activity, final String[] permissions,
                                                final int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompatApi23.requestPermissions(activity, permissions, requestCode);
        } else if (activity instanceof OnRequestPermissionsResultCallback){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final int[] grantResults = new int[permissions.length];
                    final PackageManager packageManager = activity.getPackageManager();
                    final String packageName = activity.getPackageName();

                    final int permissionCount = permissions.length;
                    for (int i = 0; i < permissionCount; i++) {
                        grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                    }

                    ((OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(
                            requestCode, permissions, grantResults);
                }
            });
        }
    }

    /**
     * Gets whether you should show UI with rationale for requesting a permission.
     * <p>
     * - 中文解释：
     * <p>
     * a. 在一个应用中申请到权限，比如 camera，location 等权限；
     * <p>
     * b. {@link #requestPermissionsResult(Activity, String[], int)}弹出提示框之后，用户选择拒绝，
     * 本方法返回true;
     * <p>
     * c. {@link #requestPermissionsResult(Activity, String[], int)}弹出提示框之后，用户选择拒绝，
     * 且勾选“不再提醒”之后，本方法返回false。
     * <p>
     * API 23 以下始终返回false。
     *
     * @param activity The target activity.
     * @param permission A permission your app wants to request.
     * @return Whether you can show permission rationale UI.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return ActivityCompatApi23.shouldShowRequestPermissionRationale(activity, permission);
        }
        return false;
    }


}
