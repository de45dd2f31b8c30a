package com.torbenix.ejoysdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class EjoyPermissionHelper {

    /** Whether the permission is granted; false without a context (game not launched yet). */
    public static boolean checkPermission(Context ctx, String permission) {
        if (ctx == null) {
            return false;
        }
        return ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
