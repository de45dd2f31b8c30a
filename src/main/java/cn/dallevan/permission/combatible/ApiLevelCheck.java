package cn.dallevan.permission.combatible;

import android.os.Build;

/**
 * Platform level checks used by the compat helpers.
 */
class ApiLevelCheck {

    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
