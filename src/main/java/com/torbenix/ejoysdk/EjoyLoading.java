package com.torbenix.ejoysdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import com.torbenix.ejoysdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * A modal loading view (a spinner that cannot be cancelled) over the game Activity. Call on the
 * main thread. show while one shows keeps it; dismiss removes it.
 */
public class EjoyLoading {
    private static final String TAG = "EjoyLoading";
    private static Dialog sDialog;

    /**
     * params: {"option":{"dim":bool}}; no option shows a dimmed spinner.
     */
    public static void show(JSONObject params) {
        Activity activity = EjoySDK.getInstance().getCtx();
        if (activity == null || activity.isFinishing()) {
            LogUtil.w(TAG, "show skipped: no game activity");
            return;
        }
        if (sDialog != null && sDialog.isShowing()) {
            return;
        }
        JSONObject option = params != null ? params.optJSONObject("option") : null;
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (option != null && !option.optBoolean("dim", true)) {
                dialog.getWindow().setDimAmount(0f);
            }
        }
        dialog.show();
        sDialog = dialog;
    }

    public static void dismiss() {
        if (sDialog != null) {
            try {
                sDialog.dismiss();
            } catch (RuntimeException e) {
                LogUtil.w(TAG, "dismiss failed: " + e.getMessage());
            }
            sDialog = null;
        }
    }
}
