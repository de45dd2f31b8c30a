/*
 * Thin pass-throughs to AppOpsManager; getSystemService(Class) needs API 23, and AppOpsCompat
 * calls these methods only from its API 23 delegate.
 */
package cn.dallevan.permission.combatible;

import android.app.AppOpsManager;
import android.content.Context;

class AppOpsApi {

    public static int noteOp(Context context, String op, int uid, String packageName) {
        return context.getSystemService(AppOpsManager.class).noteOp(op, uid, packageName);
    }

    public static int noteProxyOp(Context context, String op, String proxiedPackageName) {
        return context.getSystemService(AppOpsManager.class).noteProxyOp(op, proxiedPackageName);
    }

    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }
}
