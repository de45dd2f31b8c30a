/*
 * Shows PopupWindows through a small builder. The setters configure a wrapped PopupWindow and
 * record the anchor, gravity and offset, and build() shows the window at that location and returns
 * it. showPopupTimed places content near the top of an activity's window and can schedule its
 * dismissal. showPopupAnchored centers content above or below a view using computeOffset.
 * setAnchor and setPosition must both run before build(), since it reads the anchor and both
 * offset entries.
 */
package cn.dallevan.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.dallevan.base.utils.DeviceUtil;
import cn.dallevan.base.utils.UIHandler;

public class PopupHelper {

    public static class PopupBuilder {

        private PopupWindow popupWindow;

        private View anchorView;

        private View contentView;

        private int gravity;

        private int[] offset;

        public PopupBuilder() {
            this.popupWindow = new PopupWindow();
            // A ColorDrawable made with no color is fully transparent, so the window gets a
            // background without a visible fill.
            this.popupWindow.setBackgroundDrawable(new ColorDrawable());
        }

        public PopupWindow build() {
            popupWindow.showAtLocation(anchorView, gravity, offset[0], offset[1]);
            return popupWindow;
        }

        public PopupBuilder setSize(int width, int height) {
            this.popupWindow.setWidth(width);
            this.popupWindow.setHeight(height);
            return this;
        }

        public PopupBuilder setAnchor(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        /**
         * Measures the content with unspecified specs (0 is MeasureSpec.UNSPECIFIED) and sizes the
         * window to that measured size; a later setSize call overrides it.
         */
        public PopupBuilder setContent(View contentView, boolean dismissOnClick) {
            this.contentView = contentView;

            contentView.measure(0, 0);
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();

            popupWindow.setContentView(contentView);
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);

            if (dismissOnClick) {
                this.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }

            return this;
        }

        /**
         * The window stays touchable but never takes focus, and the interceptor passes every touch
         * on; value only decides whether touches outside the window reach it.
         */
        public PopupBuilder setOutsideTouchable(boolean value) {
            popupWindow.setTouchable(true);

            popupWindow.setFocusable(false);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    return false;
                }
            });

            popupWindow.setOutsideTouchable(value);
            return this;
        }

        public PopupBuilder setPosition(int[] offset, int gravity) {
            this.offset = offset;
            this.gravity = gravity;
            return this;
        }
    }

    /**
     * Returns null without showing anything when the activity is null or finishing. duration is in
     * seconds: 3 becomes a 3000 ms delayed dismissal, while 0 or less leaves the popup up until it
     * is dismissed elsewhere.
     */
    public static PopupWindow showPopupTimed(final Activity activity, View popupContentView, long duration) {

        if (activity == null || activity.isFinishing()) {
            return null;
        }
        int deviceWidth = DeviceUtil.getDeviceWidth();

        // The width cap is the screen width minus 60 dip on each side; a 1080 px screen at density
        // 3 gives 1080 - 2 * 180 = 720 px.
        final int padding = deviceWidth - DeviceUtil.dip2px(60) * 2;
        // Measured here, before its size is read; setContent measures it the same way.
        popupContentView.measure(0, 0);
        final int contentWidth = Math.min(padding, popupContentView.getMeasuredWidth());

        // The decor view only serves as the parent window for showAtLocation; Gravity.TOP with a
        // 30 dip y offset places the popup 30 dip down from the top edge.
        final PopupWindow popup = new PopupHelper.PopupBuilder()
                .setAnchor(activity.getWindow().getDecorView())
                .setContent(popupContentView, false)
                .setSize(contentWidth, popupContentView.getMeasuredHeight())
                .setOutsideTouchable(false)
                .setPosition(new int[]{0, DeviceUtil.dip2px(30)}, Gravity.TOP)
                .build();

        if (duration > 0) {
            UIHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }
            }, duration * 1000);
        }

        return popup;
    }

    /**
     * Clicking the content dismisses it and outside touches are delivered; START|TOP gravity makes
     * the computed offset an absolute position in the window.
     */
    public static PopupWindow showPopupAnchored(View anchor, View popupContentView) {
        return new PopupHelper.PopupBuilder()
                .setAnchor(anchor)
                .setContent(popupContentView, true).setOutsideTouchable(true)
                .setPosition(computeOffset(anchor, popupContentView),
                        Gravity.START | Gravity.TOP)
                .build();
    }

    private static int[] computeOffset(View anchor, View popupView) {
        int[] offset = new int[2];

        //anchor控件在屏幕上的位置
        int[] location = new int[2];
        //anchor控件在整个窗口中的位置
        int[] locationInWindow = new int[2];

        anchor.getLocationOnScreen(location);

        anchor.getLocationInWindow(locationInWindow);

        int anchorHeight = anchor.getHeight();
        int anchorWidth = anchor.getWidth();

        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popupView.getMeasuredHeight();
        int popupWidth = popupView.getMeasuredWidth();

        // Goes above only when the anchor's screen top leaves more room than the popup's height;
        // an anchor at y 100 with a popup 150 tall puts the popup below.
        boolean upper = location[1] > popupHeight; // 在控件上边显示

        // 设置PopWindow显示位置 居中
        offset[0] = Math.max(locationInWindow[0] + (anchorWidth >> 1) - (popupWidth >> 1), 0);

        // The room check above uses screen coordinates, while both offsets use window coordinates.
        if (upper) {
            // 显示在控件上方
            offset[1] = locationInWindow[1] - popupHeight;
        } else {
            // 显示在控件下方
            offset[1] = locationInWindow[1] + anchorHeight;
        }

        return offset;
    }
}
