package cn.dallevan.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import cn.dallevan.permission.combatible.AppOpsCompat;

public final class PermissionChecker {

    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
    public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;
    /**
     * One below PERMISSION_DENIED, so all three results differ: -2 means the permission is granted
     * but its app-op is not.
     */
    public static final int PERMISSION_OP_DENIED = PERMISSION_DENIED - 1;

    public @interface PermissionResult {

    }

    private PermissionChecker() {
    }

    /**
     * Checks whether this application is granted the specified permission.
     *
     * @param context    the context to use
     * @param permission the permission to check
     */
    public static int checkPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return PERMISSION_DENIED;
        }

        return checkPermissionWithAppOps(context, permission,
                Process.myPid(), Process.myUid(), context.getPackageName());
    }

    /**
     * Two stages: the permission must be granted for pid/uid, then, if it maps to an app-op, the
     * op must be allowed for packageName.
     */
    public static int checkPermissionWithAppOps(Context context, String permission, int pid, int uid, String packageName) {
        if (context == null || permission == null) {
            return PERMISSION_DENIED;
        }
        PackageManager pkgMgr = context.getPackageManager();
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PERMISSION_DENIED;
        }
        String op = AppOpsCompat.permissionToOp(permission);
        // Permissions without a mapped op are decided by the first check alone.
        if (op == null) {
            return PERMISSION_GRANTED;
        } else {
            // Without a package name, the first package of the uid is used, and a uid with no
            // packages is denied.
            if (packageName == null) {
                String[] packageNames = pkgMgr.getPackagesForUid(uid);
                if (packageNames == null || packageNames.length <= 0) {
                    return PERMISSION_DENIED;
                }
                packageName = packageNames[0];
            }
            int mode = AppOpsCompat.noteProxyOp(context, op, packageName);
            // Any mode other than 0 counts as op-denied.
            if (mode != 0) {
                return PERMISSION_OP_DENIED;
            }
            return PERMISSION_GRANTED;
        }
    }

    /**
     * Checks the permission of the calling process of an IPC; denied when
     * no IPC from another process is being handled.
     */
    public static int checkCallerPermission(Context context, String permission, String packageName) {
        if (context == null || permission == null) {
            return PERMISSION_DENIED;
        }
        if (Binder.getCallingPid() == Process.myPid()) {
            return PERMISSION_DENIED;
        }
        return checkPermissionWithAppOps(context, permission, Binder.getCallingPid(),
                Binder.getCallingUid(), packageName);
    }

    /**
     * Checks the permission of the calling process of an IPC, or of this
     * application itself when the caller is the own process.
     *
     * @param context    the context to use
     * @param permission the permission to check
     */
    public static int checkCallingPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return PERMISSION_DENIED;
        }
        String packageName = null;
        // Own-process calls use this package. For foreign callers packageName stays null and is
        // resolved from the calling uid.
        if (Binder.getCallingPid() == Process.myPid()) {
            packageName = context.getPackageName();
        }

        return checkPermissionWithAppOps(context, permission,
                Binder.getCallingPid(), Binder.getCallingUid(), packageName);
    }
}
