/*
 * Keeps a login token fresh by scheduling a "token.exchange" remote call shortly before the
 * current ticket expires. startTimer computes the delay from the ticket's timeout and creation
 * time. On success, the callback stores the new ticket, persists its token, publishes it as event
 * 3 and schedules the next refresh. onRestart reschedules when the last schedule is more than 20
 * minutes old. cancelTimer zeroes lastTimerMillis, so a later onRestart always reschedules.
 * loginInfo and lastTimerMillis are shared by these paths.
 */
package cn.dallevan.ftimpl.login.token;

import android.text.TextUtils;
import android.util.Log;

import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.RemoteTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.timer.TimerScheduler;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.ftimpl.login.LoginTicket;

@Deprecated
public class RefreshTokenTimer {
    private static final String TAG = "RefreshTokenTimer#";

    private LoginTicket loginInfo;

    private static final long EXPIRE_MARGIN_SEC = 1800;
    private static final long RESTART_INTERVAL_MS = 1200000; // 20min


    /**
     * Zero means no timer is running; it makes the elapsed time in onRestart huge and so forces a
     * reset.
     */
    private long lastTimerMillis = 0;

    private TimerScheduler scheduler = new TimerScheduler.DefaultScheduler();

    private void resetTimer() {
        Log.d(TAG, "resetTimer begin!");

        //第一步：注销原定时器
        this.cancelTimer();
        //第二部，启动新的定时器
        this.startTimer();
    }

    /**
     * 定时刷新
     */
    private void refreshToken() {
        RemoteTask<TokenResponse> refreshTask = new RemoteTask<>(
                "token.exchange",
                TokenResponse.class, callback);
        // Uses the ticket held when the timer fires, which handleSuccess replaces after each
        // refresh.
        refreshTask.setParams(new SDKParams("token", loginInfo.getToken()));
        refreshTask.run();
    }

    private Task.Callback callback = new Task.Callback() {
        public void handleSuccess(TokenResponse data) {
            //第一步：取出新的授权信息
            loginInfo = data.getLoginEx();
            //第二部：保存更新authInfo
            PersistHelper.put("ft_token", loginInfo.getToken());
            //第三步：通知给前端
            String userId = loginInfo.getUserId();
            if (TextUtils.isEmpty(userId)) {
                // Falls back to the persisted user id when the new ticket carries none.
                userId = (String) PersistHelper.get("ft_user_id");
            }
            SDKParams params = new SDKParams();
            params.put("token", loginInfo.getToken());
            params.put("userId", userId);
            EventPublisher.instance().publish(3, params);

            // Rescheduling reads the new ticket, so the next delay counts from that ticket's
            // creation time.
            cancelTimer();
            startTimer();
        }

        public void handleFailure(TokenResponse data) {
            //登录无效时停止定时器
            if (4001001 == data.stateCode()
                    || 4001003 == data.stateCode()) {
                scheduler.cancel();
            }
        }
        @Override
        public void onFailed(Object err) {
            handleFailure((TokenResponse)err);
        }

        @Override
        public void onSuccess(Object data) {
            handleSuccess((TokenResponse)data);
        }
    };

    public RefreshTokenTimer(LoginTicket info) {
        this.loginInfo = info;
        // Requires a ticket with a positive timeout before any interval is computed.
        Check.d(this.loginInfo != null && this.loginInfo.getTimeout() > 0);
    }

    public void onRestart() {
        long lastCheckInterval = System.currentTimeMillis() - this.lastTimerMillis;

        //第一步，需不需要做
        boolean needResetTimer = false;
        // Example: a timer started 25 minutes ago gives 1,500,000 ms, which is over 1,200,000, so
        // the schedule is rebuilt from the current ticket.
        if (lastCheckInterval > RESTART_INTERVAL_MS) {
            needResetTimer = true;
        }

        LogHelper.d(TAG, "onRestart, begin!, " + "needResetTimer:" + needResetTimer + ", lastCheckInterval:" + lastCheckInterval);

        //是否需要重置
        if (needResetTimer) {
            //有必要重起和刷新
            Log.d(TAG, "onRestart, now start resetTimer");
            resetTimer();
        }
    }

    public void startTimer() {
        long interval = getRefreshInterval();
        LogHelper.d(TAG, "timer start, " + "next interval in second:" + interval / 1000
                + ", expire:" + this.loginInfo.getTimeout());
        this.scheduler.schedule(interval, new Runnable() {
            @Override
            public void run() {
                refreshToken();
            }
        });
        // Recorded after scheduling, so onRestart measures the time since this schedule.
        lastTimerMillis = System.currentTimeMillis();
    }

    public void cancelTimer() {
        this.scheduler.cancel();
        lastTimerMillis = 0;
    }

    protected long getRefreshInterval() {
        long interval = this.loginInfo.getTimeout();
        // The timeout is treated as seconds here: the milliseconds elapsed since createTime are
        // converted to seconds before subtracting.
        long correctionTimeInSec = (System.currentTimeMillis() - loginInfo.createTime) / 1000;
        long nextInterval = interval - correctionTimeInSec - EXPIRE_MARGIN_SEC;
        LogHelper.d(TAG, "getInterval, " + "correctionTimeInSec:" + correctionTimeInSec
                + ", interval:" + interval + ", nextInterval:" + nextInterval);
        // Example: a timeout of 7200 created 1000 s ago gives 7200-1000-1800 = 4400 s, returned as
        // 4,400,000 ms. A ticket created 6000 s ago gives -600, clamped to 1 s, so an overdue
        // ticket refreshes after one second.
        nextInterval = Math.max(1, nextInterval);
        return nextInterval * 1000;
    }
}
