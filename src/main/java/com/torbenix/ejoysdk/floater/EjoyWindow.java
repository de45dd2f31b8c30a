package com.torbenix.ejoysdk.floater;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.torbenix.ejoysdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * A floating window over the game Activity (an application window, so no overlay permission is
 * needed). The content comes from initialContentView(context) when the window is first shown,
 * unless setContentView gave one. The config may place it: {"x","y","width","height"}.
 */
public abstract class EjoyWindow {
    private static final String TAG = "EjoyWindow";

    private final Context mContext;
    private final JSONObject mConfig;
    private final WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mContentView;
    private boolean mShowing;

    public EjoyWindow(Context context) {
        this(context, null);
    }

    public EjoyWindow(Context context, JSONObject config) {
        mContext = context;
        mConfig = config != null ? config : new JSONObject();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected abstract View initialContentView(Context context);

    protected WindowManager.LayoutParams initialWindowLayoutParms() {
        WindowManager.LayoutParams wp = new WindowManager.LayoutParams(
                mConfig.optInt("width", ViewGroup.LayoutParams.WRAP_CONTENT),
                mConfig.optInt("height", ViewGroup.LayoutParams.WRAP_CONTENT),
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        wp.gravity = Gravity.TOP | Gravity.START;
        wp.x = mConfig.optInt("x", 0);
        wp.y = mConfig.optInt("y", 0);
        return wp;
    }

    /**
     * True when the window was added now; false when it was showing already or could not be added.
     */
    public boolean show() {
        if (mShowing) {
            return false;
        }
        if (mContentView == null) {
            mContentView = initialContentView(mContext);
        }
        if (mLayoutParams == null) {
            mLayoutParams = initialWindowLayoutParms();
        }
        try {
            mWindowManager.addView(mContentView, mLayoutParams);
            mShowing = true;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "show failed: " + e.getMessage());
        }
        return mShowing;
    }

    public void hide() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        try {
            mWindowManager.removeViewImmediate(mContentView);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "hide failed: " + e.getMessage());
        }
    }

    /**
     * Hides the window and drops its content; a later show builds it again.
     */
    public void destroy() {
        hide();
        mContentView = null;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Replaces the content; a showing window shows the new content at once.
     */
    public void setContentView(View view) {
        boolean wasShowing = mShowing;
        hide();
        mContentView = view;
        if (wasShowing) {
            show();
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public void updateFrame(int x, int y, int width, int height, boolean animate) {
        if (mLayoutParams == null) {
            mLayoutParams = initialWindowLayoutParms();
        }
        mLayoutParams.x = x;
        mLayoutParams.y = y;
        mLayoutParams.width = width;
        mLayoutParams.height = height;
        if (mShowing) {
            mWindowManager.updateViewLayout(mContentView, mLayoutParams);
        }
    }
}
