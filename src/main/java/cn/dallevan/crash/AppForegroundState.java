/*
 * Tracks whether the app is in the foreground, moving toward the background, or in the background.
 * It combines a one-second poll of this process's importance with broadcasts for the Home key,
 * screen-off and unlock. Every change goes through setState, which keeps the prior value in
 * previousState and notifies the single listener. start() samples the initial state, registers
 * both receivers and schedules the poll. stop() queues cleanup on the UI thread, and a later
 * start() cancels it.
 */
package cn.dallevan.crash;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.ApplicationUtil;
import cn.dallevan.base.utils.AsyncHandler;
import cn.dallevan.base.utils.CollectionUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.utils.DeviceInfoUtils;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import java.util.List;

public class AppForegroundState {
    private static final String TAG = "ForeBackgroundState";
    private static final int CURRENT_PID = android.os.Process.myPid();

    public final static int STATE_FOREGROUND = 0;    // 状态-前台
    public final static int STATE_TRANSITIONING = 1;  // 状态-趋向后台
    public final static int STATE_BACKGROUND = 2;     // 状态-后台

    /**
     * The value -1 means not started; start() replaces it with a sampled value, and the stop
     * cleanup resets it to -1.
     */
    private int state = -1;
    private int previousState = -1;

    private IStateChanage listener = null;
    private Runnable pollTask;
    /**
     * Holds the most recently queued cleanup. Cleanup runs only if it is still this exact object,
     * so a start() that nulls it cancels the cleanup.
     */
    private volatile Runnable pendingStop;

    private static final long CHECK_INTERVAL_MS = 1 * 1000L;
    private ScreenReceiver screenReceiver;
    private HomeKeyReceiver homeKeyReceiver;

    private AppForegroundState() {
    }

    private static class SingletonHolder {
        private static AppForegroundState INSTANCE = new AppForegroundState();
    }

    public static AppForegroundState getInstance() {
        return AppForegroundState.SingletonHolder.INSTANCE;
    }

    /**
     * Polls may run on a background handler, so results are posted to the UI thread and applied in
     * the order they were posted.
     */
    private void dispatchState(final int state) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        });
    }

    private void setState(int state) {
        // Repeated values are dropped, so the listener fires only on a real change and
        // previousState is not overwritten by repeats.
        if (this.state == state) {
            return;
        }

        previousState = this.state;
        this.state = state;
        if (listener != null) {
            listener.update(state);
        }
    }

    public static boolean isAppInForeground() {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 21 the top component's package is compared with this app's package; a null top
        // component or context counts as background.
        if (sdkVersion < 21) {  // Android 5.0 以下版本
            ComponentName top = ApplicationUtil.getTopComponent();
            if (top != null) {
                Context context = AppContextHelper.appContext();
                if (context == null) {
                    return false;
                }
                String packageName = context.getPackageName();
                return top.getPackageName().equals(packageName);
            }

            return false;
        }

        try {
            ActivityManager am = AppContextHelper.activityManager();
            if (am == null) {
                return false;
            }

            List<ActivityManager.RunningAppProcessInfo> processes = EjoySDKPrivacyManager.getRunningAppProcesses(am);
            if (CollectionUtil.isEmpty(processes)) {
                return false;
            }

            // Only the entry whose pid matches this process is checked; it counts as foreground
            // when its importance is 100 or 150.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // 找到当前进程
                if (process.pid == CURRENT_PID) {
                    if (process.importance == 100 || process.importance == 150) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }

        // Also reached when any exception is thrown above, so a failed lookup reads as background.
        return false;
    }

    public void setListener(IStateChanage listener) {
        this.listener = listener;
    }

    public void start() {
        pendingStop = null;
        // Only the first start samples the state. It is assigned directly, so the listener is not
        // notified and previousState stays -1.
        if (state == -1) {
            state = AppForegroundState.isAppInForeground() ? STATE_FOREGROUND : STATE_BACKGROUND;
        }

        if (homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyReceiver();
            AppContextHelper.registerReceiver(homeKeyReceiver, Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
            AppContextHelper.registerReceiver(screenReceiver, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT);
        }

        // 轮询检查
        if (pollTask == null) {
            // The device check picks the handler, and stop() repeats the same check so
            // removeCallbacks targets the queue the task was posted to.
            final Handler pollHandler = DeviceInfoUtils.isMeituDevice() ?
                AsyncHandler.getHandler() : UIHandler.get();

            pollTask = new Runnable() {
                @Override
                public void run() {
                    if (isAppInForeground()) {
                        dispatchState(STATE_FOREGROUND);
                    } else {
                        // Polling alone never reports background; it only moves FOREGROUND to
                        // TRANSITIONING. BACKGROUND comes from the receivers.
                        if (state == STATE_FOREGROUND) {
                            dispatchState(STATE_TRANSITIONING);
                        }
                    }

                    // Reschedules itself, so polling continues until stop() removes the callback.
                    pollHandler.postDelayed(this, CHECK_INTERVAL_MS);
                }
            };

            pollHandler.postDelayed(pollTask, CHECK_INTERVAL_MS);
        }
    }

    public void stop() {
        // Cleanup is queued on the UI thread, so it runs after state updates that were already
        // posted. A start() before it runs cancels it.
        final Runnable cleanup = new Runnable() {
            @Override
            public void run() {
                // Skips the cleanup if start() ran after this stop() or a newer stop() replaced
                // it.
                if (pendingStop != this) {
                    return;
                }
                pendingStop = null;

                if (homeKeyReceiver != null) {
                    AppContextHelper.appContext().unregisterReceiver(homeKeyReceiver);
                    homeKeyReceiver = null;
                }

                if (screenReceiver != null) {
                    AppContextHelper.appContext().unregisterReceiver(screenReceiver);
                    screenReceiver = null;
                }

                if (pollTask != null) {
                    (DeviceInfoUtils.isMeituDevice() ? AsyncHandler.getHandler() : UIHandler.get()).removeCallbacks(pollTask);
                    pollTask = null;
                }

                // Resetting to -1 makes the next start() sample the state again.
                state = previousState = -1;

                // 释放回调
                if (listener != null) {
                    listener = null;
                }
            }
        };
        pendingStop = cleanup;
        UIHandler.post(cleanup);

    }

    public int getState() {
        return state;
    }

    public int getPreviousState() {
        return previousState;
    }

    /**
     * 用户按了Home键
     */
    private class HomeKeyReceiver extends BroadcastReceiver {
        static final String REASON_EXTRA = "reason";
        static final String HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                return;
            }

            String reason = intent.getStringExtra(REASON_EXTRA);
            if (reason != null) {
                if (HOME_KEY.equals(reason)) {
                    // The Home key moves the state to BACKGROUND only from FOREGROUND or
                    // TRANSITIONING; before start sets a state it is ignored.
                    if (state == STATE_FOREGROUND || state == STATE_TRANSITIONING) {
                        setState(STATE_BACKGROUND);
                    }
                }
            }
        }
    }

    /**
     * 屏幕关闭时
     * 解锁屏幕时
     */
    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                setState(STATE_BACKGROUND);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // Restores the state held before screen-off; for example, FOREGROUND → screen off
                // sets BACKGROUND with previous FOREGROUND, and unlock sets FOREGROUND again with
                // previous BACKGROUND.
                setState(getPreviousState());
            }
        }
    }
}
