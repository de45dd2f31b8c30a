/*
 * Chooses an app-ops delegate once, when the class loads, based on Build.VERSION.SDK_INT, and
 * forwards the three static calls to it. On API 23 and above the AppOpsApi23 subclass calls the
 * platform through AppOpsApi. Below that, AppOpsDefault answers without touching the platform:
 * MODE_IGNORED for both note calls and null for permissionToOp.
 */
package cn.dallevan.permission.combatible;

import android.content.Context;
import android.os.Build;

public final class AppOpsCompat {

    private static AppOpsDefault delegate;

    /**
     * These values match AppOpsManager's constants of the same names, so results from the API 23
     * path can be compared with them directly.
     */
    public static final int MODE_ALLOWED = 0;
    public static final int MODE_IGNORED = 1;
    public static final int MODE_DEFAULT = 3;

    static {
        if (Build.VERSION.SDK_INT >= 23) {
            delegate = new AppOpsApi23();
        } else {
            delegate = new AppOpsDefault();
        }
    }

    private AppOpsCompat() {
    }

    public static int noteOp(Context context, String op, int uid, String packageName) {
        return delegate.noteOp(context, op, uid, packageName);
    }

    public static int noteProxyOp(Context context, String op, String proxiedPackageName) {
        return delegate.noteProxyOp(context, op, proxiedPackageName);
    }

    public static String permissionToOp(String permission) {
        return delegate.permissionToOp(permission);
    }

    private static class AppOpsApi23 extends AppOpsDefault {

        AppOpsApi23() {
        }

        @Override
        public int noteOp(Context context, String op, int uid, String packageName) {
            return AppOpsApi.noteOp(context, op, uid, packageName);
        }

        @Override
        public int noteProxyOp(Context context, String op, String proxiedPackageName) {
            return AppOpsApi.noteProxyOp(context, op, proxiedPackageName);
        }

        @Override
        public String permissionToOp(String permission) {
            return AppOpsApi.permissionToOp(permission);
        }
    }

    private static class AppOpsDefault {

        AppOpsDefault() {
        }

        public int noteOp(Context context, String op, int uid, String packageName) {
            // Below API 23 every operation reads as ignored, whatever the op, uid or package.
            return MODE_IGNORED;
        }

        public int noteProxyOp(Context context, String op, String proxiedPackageName) {
            return MODE_IGNORED;
        }

        public String permissionToOp(String permission) {
            return null;
        }
    }
}
