package cn.dallevan.permission.combatible;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Themed color lookups exist from API 23. ContextCompat calls this only at that level or above.
 */
class ColorCompatApi23 {

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getColorStateList(resId);
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }
}
