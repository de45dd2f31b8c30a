/*
 * Tracks whether the host app is in the foreground, in the background or stopped, and tells one
 * StateListener when that changes. startMonitoring sets the first state and registers a home-key
 * receiver and a screen receiver. It also schedules a self-repeating one-second poll of
 * isAppInForeground on TaskExecutor. The poll hands its results to the UI thread through
 * postState, while the receivers call updateState directly, and all of these paths share
 * currentState and previousState. stopMonitoring later tears everything down on the UI thread and
 * resets both states to -1.
 */
package cn.melbenex.sdk.foreground;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import cn.melbenex.library.thread.TaskExecutor;
import cn.dallevan.base.utils.CollectionUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.base.utils.AppContextHelper;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;
import com.ejoysdk.aclog.log.NGLog;

import java.util.List;

public class ForegroundMonitor {
    public static final int STATE_FOREGROUND = 0;
    public static final int STATE_BACKGROUND = 1;
    public static final int STATE_STOPPED    = 2;
    private static final String TAG   = "ForeBackgroundState";
    private static final long CHECK_INTERVAL_MS = 1000L;
    private static final NGLog LOG     = NGLog.createNGLog(ForegroundMonitor.class.getName());
    private static final int MY_PID = Process.myPid();
    /**
     * -1 means not started or stopped. startMonitoring replaces it with STATE_FOREGROUND or
     * STATE_STOPPED without calling the listener.
     */
    private int currentState = -1;
    private int previousState = -1;

    private StateListener listener = null;
    private HomeKeyReceiver homeKeyReceiver;
    private ScreenStateReceiver screenReceiver;
    /**
     * Volatile so the polling thread sees the value set by startMonitoring or cleared by the
     * UI-thread post in stopMonitoring.
     */
    private volatile Runnable checkTask;

    private ForegroundMonitor() {
    }

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily, and
     * JVM class initialization creates it once.
     */
    public static ForegroundMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Asks for at most one running task and returns its top activity. An empty list, a null entry
     * or any Throwable (which is logged) gives null.
     */
    public static ComponentName getTopActivity() {
        ComponentName componentName = null;
        try {
            List<ActivityManager.RunningTaskInfo> runningTasks = EjoySDKPrivacyManager.getRunningTasks(AppContextHelper.activityManager(), 1);
            if (!CollectionUtil.isEmpty(runningTasks)) {
                ActivityManager.RunningTaskInfo info = runningTasks.get(0);
                if (info != null) {
                    componentName = info.topActivity;
                }
            }
        } catch (Throwable t) {
            LOG.w(t);
        }

        return componentName;

    }

    /**
     * The poll runs on TaskExecutor. Changes found there are handed to UIHandler, so
     * updateState and the listener are not run on the polling thread.
     */
    private void postState(final int state) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                ForegroundMonitor.this.updateState(state);
            }
        });
    }


    /**
     * Below Lollipop, compares the top activity's package with this app's package, and a null top
     * activity gives false. From Lollipop on, looks up this process by pid in the running-process
     * list. It counts as foreground only with importance IMPORTANCE_FOREGROUND or 150. An empty
     * list or no matching pid gives false.
     */
    public static boolean isAppInForeground() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final ComponentName topActivity = getTopActivity();
            if (topActivity != null) {
                String packageName = AppContextHelper.appContext().getPackageName();
                return topActivity.getPackageName().equals(packageName);
            } else {
                return false;
            }
        }

        final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = EjoySDKPrivacyManager.getRunningAppProcesses(AppContextHelper.activityManager());
        if (CollectionUtil.isEmpty(runningAppProcesses)) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == MY_PID) {
                switch (info.importance) {
                    case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                    case 150:
                        return true;
                    default:
                        break;
                }
            }
        }

        return false;
    }

    /**
     * A state equal to the current one is dropped, so previousState moves only on a real change
     * and the listener never hears the same state twice in a row. The listener runs on whichever
     * thread calls this.
     */
    private void updateState(int newState) {
        if (currentState == newState) {
            return;
        }

        previousState = currentState;
        currentState = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    /**
     * Only one listener is kept. A new call replaces the old one, and stopMonitoring clears it.
     */
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * Each step is guarded by a -1 or null check, so a repeated call neither re-registers the
     * receivers nor starts a second poll.
     */
    public void startMonitoring() {

        // Only a fresh start sets the state here. The direct assignment skips updateState, so the
        // listener is not told the initial value.
        if (currentState == -1) {
            currentState = isAppInForeground() ? STATE_FOREGROUND : STATE_STOPPED;
        }

        if (homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyReceiver();
            AppContextHelper.registerReceiver(homeKeyReceiver, Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver();
            AppContextHelper.registerReceiver(screenReceiver, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT);
        }

        if (checkTask == null) {
            checkTask = new Runnable() {
                @Override
                public void run() {
                    // A task left over from an earlier start stops here.
                    if (checkTask != this) {
                        return;
                    }

                    // The poll never produces STATE_STOPPED. A non-foreground result moves only
                    // FOREGROUND to BACKGROUND, so STOPPED stays until the app is in front again.
                    if (isAppInForeground()) {
                        //在前台
                        postState(STATE_FOREGROUND);
                    } else if (currentState == STATE_FOREGROUND) {
                        postState(STATE_BACKGROUND);
                    }
                    // Reschedules itself, so the check repeats every CHECK_INTERVAL_MS until
                    // stopMonitoring clears checkTask.
                    TaskExecutor.scheduleTask(CHECK_INTERVAL_MS, this);
                }
            };
            // The first check runs one interval after the start, not immediately.
            TaskExecutor.scheduleTask(CHECK_INTERVAL_MS, checkTask);
        }

    }

    /**
     * Teardown is queued through UIHandler, not run inline. Resetting both states to -1 lets
     * the next startMonitoring work out the initial state again. The listener is cleared and must
     * be set again.
     */
    public void stopMonitoring() {

        // Because this runs later, calls made before it runs still see the old receivers, task and
        // state.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (homeKeyReceiver != null) {
                    AppContextHelper.appContext().unregisterReceiver(homeKeyReceiver);
                    homeKeyReceiver = null;
                }

                if (screenReceiver != null) {
                    AppContextHelper.appContext().unregisterReceiver(screenReceiver);
                    screenReceiver = null;
                }

                // With checkTask null, the running poll returns at its next tick instead of
                // rescheduling itself.
                checkTask = null;

                currentState = previousState = -1;

                if (listener != null) {
                    listener = null;
                }
            }
        });
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getPreviousState() {
        return previousState;
    }

    //home 监听
    private class HomeKeyReceiver extends BroadcastReceiver {
        static final String HOME_KEY_VALUE = "homekey";
        static final String REASON_EXTRA = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                return;
            }

            final String reason = intent.getStringExtra(REASON_EXTRA);
            // Only a close-system-dialogs broadcast whose reason extra is "homekey" counts. It
            // moves FOREGROUND or BACKGROUND to STOPPED and leaves STOPPED or -1 unchanged.
            if (reason != null && HOME_KEY_VALUE.equals(reason)) {
                switch (currentState) {
                    case STATE_FOREGROUND:
                    case STATE_BACKGROUND:
                        updateState(STATE_STOPPED);
                        break;

                }
            }


        }
    }

    private class ScreenStateReceiver extends BroadcastReceiver {
        /**
         * True when the screen went off while the state was already STOPPED, so the following
         * unlock keeps STOPPED instead of restoring an older state.
         */
        private boolean wasStoppedAtScreenOff;

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Example: from FOREGROUND, screen off gives previousState FOREGROUND and currentState
            // STOPPED. The unlock calls updateState(FOREGROUND), which swaps them back. If the
            // state was already STOPPED, updateState returns early and previousState keeps an
            // older value, which is why the flag skips the restore.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                wasStoppedAtScreenOff = currentState == STATE_STOPPED;
                updateState(STATE_STOPPED);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (!wasStoppedAtScreenOff) {
                    updateState(getPreviousState());
                }
            }

        }

    }

    private static class InstanceHolder {
        private static ForegroundMonitor INSTANCE = new ForegroundMonitor();
    }
}
