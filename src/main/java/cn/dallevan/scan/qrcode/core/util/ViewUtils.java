package cn.dallevan.scan.qrcode.core.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    public static void setBackground(View view, Drawable drawable) {
        DensityUtils.setBackground(view, drawable);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
