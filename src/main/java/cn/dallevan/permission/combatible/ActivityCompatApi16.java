package cn.dallevan.permission.combatible;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts with options exist from API 16. ContextCompat calls this only at that level or above.
 */
class ActivityCompatApi16 {

    public static void startActivity(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }

    public static void startActivities(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
    }
}
