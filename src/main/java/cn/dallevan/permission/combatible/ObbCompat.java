/*
 * Thin pass-throughs to Context.getObbDir and Context.startActivities, used by ContextCompat only
 * behind its API 11 checks.
 */
package cn.dallevan.permission.combatible;

import android.content.Context;
import android.content.Intent;

import java.io.File;

class ObbCompat {

    public static File getObbDirectory(Context context) {
        return context.getObbDir();
    }

    static void startActivities(Context context, Intent[] intents) {
        context.startActivities(intents);
    }
}
