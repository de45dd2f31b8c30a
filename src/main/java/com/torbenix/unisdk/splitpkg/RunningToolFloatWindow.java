/*
 * Floating overlay that shows the progress of a running package job: bytes processed, elapsed
 * time, remaining bytes and an estimated download time at a fixed speed, plus a submit button.
 * Callers feed numbers through updateRunningSize, updateTotalSize and updateRunningTimeSec. Each
 * of these formats text on the calling thread and hands a view update to onUpdateUI, which posts
 * it to the content view or, when the window is hidden, drops it and marks the view dirty. The
 * byte counts are kept in fields so that show and refreshLayout can redraw them later. The submit
 * button only forwards to a listener, and showConfirmSubmitDialog copies the visible text into a
 * confirmation dialog.
 */
package com.torbenix.unisdk.splitpkg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torbenix.ejoysdk.floater.EjoyWindow;
import com.torbenix.unisdk.umeng.base.JsonUtil;
import com.torbenix.ejoysdk.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunningToolFloatWindow extends EjoyWindow {
    private static final String TAG = "RunningToolFlootWindow";
    /**
     * Fixed speed used only for the remaining-time estimate, and the same speed is printed as
     * "(10M/s)" beside it.
     */
    private static final int EXPECT_SPEED_BYTES = 10 * 1024 * 1024; // 10M/s
    private static final int MINUTE_SEC = 60;
    private static final int HOUR_SEC = 60 * MINUTE_SEC;
    private static final int MEGA_BYTES_SIZE = 1024 * 1024;
    /**
     * 1024^3 still fits in an int.
     */
    private static final int GIGA_BYTES_SIZE = MEGA_BYTES_SIZE * 1024;

    private View.OnClickListener mSubmitListener;
    private RunningToolView mToolView;
    private Button mSubmitBtn;
    private TextView mRunningSizeText;
    private TextView mRunningTimeText;
    private TextView mRemainingSizeText;
    private TextView mRemainingTimeText;
    private long mRunningSizeBytes;
    private long mTotalSizeBytes;

    /**
     * Set when an update could not be posted because the window was hidden, and cleared by
     * refreshView.
     */
    private boolean mViewIsDirty = false;
    /**
     * Created on first use and reused for later confirmations.
     */
    private RunningToolConfirmDialog mConfirmDialogFragment;

    public RunningToolFloatWindow(Context context) {
        super(context);
    }

    public RunningToolFloatWindow(Context context, JSONObject config) {
        super(context, config);
    }

    @Override
    protected WindowManager.LayoutParams initialWindowLayoutParms() {
        WindowManager.LayoutParams wp = super.initialWindowLayoutParms();
        wp.gravity = Gravity.TOP | Gravity.LEFT;
        // Touches outside the window pass through to the app underneath.
        wp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        return wp;
    }

    @Override
    protected View initialContentView(Context context) {
        // Each call builds a fresh view and rebinds every text field, so views from an earlier
        // call are no longer updated.
        mToolView = new RunningToolView(context);
        mRunningSizeText = mToolView.findViewById(R.id.ej_running_size);
        mRunningTimeText = mToolView.findViewById(R.id.ej_running_time);
        mRemainingSizeText = mToolView.findViewById(R.id.ej_remaining_size);
        mRemainingTimeText = mToolView.findViewById(R.id.ej_remaining_time);
        mSubmitBtn = mToolView.findViewById(R.id.ej_submit_btn);

        mSubmitBtn.setClickable(true);

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setOnSubmitClickListener may be called
                // before or after the view is built.
                if (mSubmitListener != null) {
                    mSubmitListener.onClick(mSubmitBtn);
                }
            }
        });

        return mToolView;
    }

    @Override
    public boolean show() {
        boolean doShow = super.show();

        // 基于ContentView，设置悬浮窗口的大小和位置
        updateFrame(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Updates made while hidden were dropped, so they are redrawn here from the stored byte
        // counts.
        if (mViewIsDirty) {
            refreshView();
        }

        return doShow;
    }

    public void refreshLayout(Activity activity) {
        LogUtil.d(TAG, "refreshLayout received");
        // 重新生成个新的悬浮窗口
        destroy();
        // Rebuilding with the activity as context replaces the old content. refreshView then
        // restores the sizes, while the elapsed-time text is not stored and waits for the next
        // updateRunningTimeSec.
        setContentView(initialContentView(activity));
        show();
        refreshView();
    }

    public void refreshView() {
        updateRunningSize(mRunningSizeBytes);
        // The remaining fields are redrawn only once a positive total is known.
        if (mTotalSizeBytes > 0) {
            updateTotalSize(mTotalSizeBytes);
        }
        mViewIsDirty = false;
    }

    public void onUpdateUI(Runnable runnable) {
        View contentView = getContentView();
        if (isShowing() && contentView != null) {
            // Posting runs the update on the content view's thread, so callers need not be on the
            // UI thread.
            contentView.post(runnable);
        } else {
            LogUtil.w(TAG, "onUpdateUI skip, UI not showing");
            mViewIsDirty = true;
        }
    }

    /**
     * Kilobytes and megabytes are truncated by integer division, so 1,572,864 bytes gives "1M".
     * From 1 GiB up one decimal is kept, so 1,610,612,736 bytes gives "1.5G".
     */
    private String getSizeDisplayStr(long sizeBytes) {
        if (sizeBytes < MEGA_BYTES_SIZE) {
            long kb = sizeBytes / 1024;
            return kb + "K";
        } else if (sizeBytes < GIGA_BYTES_SIZE) {
            long mb = sizeBytes / MEGA_BYTES_SIZE;
            return mb + "M";
        } else {
            float gb = (float) sizeBytes / GIGA_BYTES_SIZE;
            return String.format("%.1f", gb) + "G";
        }
    }

    private String getTimeDisplayStr(int remainSecs) {
        String timeStr;
        if (remainSecs < MINUTE_SEC) { //秒
            timeStr = remainSecs + "秒";
        } else if (remainSecs < HOUR_SEC) { //分
            long sec = remainSecs % MINUTE_SEC;
            long min = remainSecs / MINUTE_SEC;
            timeStr = min + "分" + sec + "秒";
        } else { //小时
            // For 3725 seconds: hour 1, minute (3725-3600)/60 = 2, second 3725%60 = 5, giving
            // "1时2分5秒".
            long sec = remainSecs % MINUTE_SEC;
            long hour = remainSecs / HOUR_SEC;
            long min = (remainSecs - HOUR_SEC * hour) / MINUTE_SEC;
            timeStr = hour + "时" + min + "分" + sec + "秒";
        }
        return timeStr;
    }

    private String getRemainingTimeStr(long remainingSize) {
        // Seconds are the remaining bytes divided by 10 MiB and truncated, so 1 GiB gives 102
        // seconds, shown as "1分42秒(10M/s)".
        String remainingTime = getTimeDisplayStr((int)(remainingSize / EXPECT_SPEED_BYTES)) + "(10M/s)";
        return remainingTime;
    }

    public void updateRunningSize(long runningBytes) {
        mRunningSizeBytes = runningBytes;
        String remainingSize = null;
        String remainingTime = null;
        // Without a positive total the remaining strings stay null, and the runnable then leaves
        // the remaining views as they are.
        if (mTotalSizeBytes > 0) {
            long remaining = mTotalSizeBytes - runningBytes;
            // A running count above the total shows "-" instead of a negative size.
            remainingSize = remaining >= 0 ? getSizeDisplayStr(remaining) : "-";
            remainingTime = remaining >= 0 ? getRemainingTimeStr(remaining) : "-";
        }

        String runningSize = getSizeDisplayStr(runningBytes);

        final String sizeStr = runningSize;
        final String remainSizeStr = remainingSize;
        final String remainTimeStr = remainingTime;
        onUpdateUI(new Runnable() {
            @Override
            public void run() {
                mRunningSizeText.setText(sizeStr);
                if (!TextUtils.isEmpty(remainSizeStr)) {
                    mRemainingSizeText.setText(remainSizeStr);
                    mRemainingTimeText.setText(remainTimeStr);
                }
            }
        });

    }

    public void updateRunningTimeSec(int runningTimeSec) {

        final String timeStr = getTimeDisplayStr(runningTimeSec);

        onUpdateUI(new Runnable() {
            @Override
            public void run() {
                mRunningTimeText.setText(timeStr);
            }
        });
    }

    public void updateTotalSize(long totalBytes) {
        mTotalSizeBytes = totalBytes;
        // With a non-positive total, remaining stays 0, so the views read "0K" and "0秒(10M/s)".
        long remaining = 0;
        if (totalBytes > 0) {
            remaining = totalBytes - mRunningSizeBytes;
        }

        String remainSizeStr = remaining >= 0 ?
                getSizeDisplayStr(remaining) : "-";

        String remainTimeStr = remaining >= 0 ?
                getRemainingTimeStr(remaining) : "-";

        final String inner_remainSizeStr = remainSizeStr;
        final String inner_remainTimeStr = remainTimeStr;

        onUpdateUI(new Runnable() {
            @Override
            public void run() {
                mRemainingSizeText.setText(inner_remainSizeStr);
                mRemainingTimeText.setText(inner_remainTimeStr);
            }
        });

    }

    public void setOnSubmitClickListener(View.OnClickListener listener) {
        mSubmitListener = listener;
    }

    public void showConfirmSubmitDialog(Activity activity, RunningToolConfirmDialog.OnConfirmListener listener) {
        // The listener is attached only when the dialog is first created, and listeners passed on
        // later calls are ignored.
        if (mConfirmDialogFragment == null) {
            mConfirmDialogFragment = new RunningToolConfirmDialog();
            mConfirmDialogFragment.setOnClickListenr(listener);
        }

        Bundle dialogArgs = new Bundle();
        dialogArgs.putString("title", "请确认一下信息并上报");
        JSONObject options = new JSONObject();

        StringBuilder sb = new StringBuilder();
        // The message copies whatever text the views currently show, so it matches the last
        // rendered values and not the stored byte counts.
        sb.append("已跑资源大小：" + mRunningSizeText.getText()).append("\n");
        sb.append("跑包时间：" + mRunningTimeText.getText()).append("\n");
        sb.append("剩余资源大小：" + mRemainingSizeText.getText()).append("\n");
        sb.append("剩余资源预估所需下载耗时：" + mRemainingTimeText.getText()).append("\n");
        JsonUtil.putString(options, "message", sb.toString());

        JSONArray buttons = new JSONArray();
        // Button order: cancel and keep running first, report and finish second.
        buttons.put("取消并继续跑包");
        buttons.put("上报并结束");
        JsonUtil.pubObject(options, "buttons", buttons);
        dialogArgs.putString("option", options.toString());
        mConfirmDialogFragment.setArguments(dialogArgs);
        // If another modal is already showing, the dialog does not open and the listener's cancel
        // callback fires instead.
        mConfirmDialogFragment.show(activity.getFragmentManager(), "splitpkg_dlg");
    }

}
