package cn.dallevan.scan.qrcode.core.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * dp/px/sp conversions and view backgrounds.
 */
public class DensityUtils {

    /**
     * A null view is ignored; a null drawable clears the background.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        view.setBackground(drawable);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dpToPx(context, dip);
    }

    /**
     * Pixels to the sp value that TextView.setTextSize takes, so a size read in pixels keeps its
     * size on screen.
     */
    public static int convertSize(Context context, int px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity + 0.5f);
    }
}
