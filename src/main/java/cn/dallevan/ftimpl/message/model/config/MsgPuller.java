/*
 * Polls the "msg.check" endpoint on a self-rescheduling timer and forwards each returned batch to
 * the current listener. startListenForNewMsg sends one request with the initial scene, then
 * schedules a PullRunnable. Each run of that runnable requests again and queues its own next run.
 * A successful reply can change the interval; in that case the old timer is cancelled and a new
 * runnable replaces pullTask, so the old chain stops at its next check. unRegisterForNewMsg sets a
 * flag, clears the listener and cancels the pending run.
 */
package cn.dallevan.ftimpl.message.model.config;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.task.RemoteTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.thread.TaskDispatcher;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.model.MsgEntity;
import cn.dallevan.ftimpl.message.model.MsgFetcher;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

public class MsgPuller implements MsgFetcher.IMsgFetcher {


    private static final String TAG = "msg#MsgPuller";
    private MsgFetcher.OnMsgReceiveListener listener;
    /**
     * Current interval in ms; start overwrites it from MsgConfig and a reply's checkPeriod can
     * change it later.
     */
    private int periodMillis = 60 * 1000;

    /**
     * Future of the next scheduled run; it is kept only so that run can be cancelled.
     */
    private ScheduledFuture scheduledTask = null;
    /**
     * Identity of the live PullRunnable; a runnable that no longer matches this field stops
     * rescheduling itself.
     */
    private Runnable pullTask = null;
    private boolean unregistered = false;

    private static final int IMMEDIATE_SCENE = 0;
    private static final int INITIAL_SCENE = 201;


    /**
     * Checks the listener only when a reply arrives, so a reply that comes back after unregister
     * reaches no one.
     */
    private MsgFetcher.OnMsgReceiveListener forwardListener = new MsgFetcher.OnMsgReceiveListener() {
        @Override
        public void onReceiveNewMsg(List<MsgEntity> newMsgList) {
            if (listener != null) {
                listener.onReceiveNewMsg(newMsgList);
            }
        }
    };


    private void cancelScheduledTask() {
        if (scheduledTask != null) {
            // Passing false lets a run already in progress finish; that run then sees the
            // unregistered flag and does not reschedule.
            scheduledTask.cancel(false);
        }
    }


    private void requestNewMsg(int scene) {
        LogHelper.d(TAG, "requestForNewMsg msg.check");
        final RemoteTask<MsgCheckResponse> requestTask = new RemoteTask<>("msg.check", MsgCheckResponse.class, new Task.Callback<MsgCheckResponse>() {
            @Override
            public void onFailed(MsgCheckResponse data) {
                int code = data.stateCode();
                LogHelper.w(TAG, "response new msg failed:" + data.message() + ", code:" + code);
            }

            @Override
            public void onSuccess(MsgCheckResponse data) {
                // Passes the server time to MsgFacade to set its clock offset before the messages
                // are forwarded.
                MsgFacade.getInstance().setTimeOffset(data.data.serverTime);
                List<MsgEntity> msgList = data.data.msgs;
                LogHelper.d(TAG, "response new msg success:" + (msgList != null ? msgList.size() : 0));
                forwardListener.onReceiveNewMsg(msgList);

                // Example: the period is 60000 ms and the reply has checkPeriod 30, so the new
                // value is 30000. They differ, so the timer restarts at 30000 ms. A checkPeriod of
                // 0, or the same value, leaves the schedule alone.
                int newPeriodMillis = periodMillis;
                if (data.data.checkPeriod > 0) {

                    int preMills = periodMillis;
                    newPeriodMillis = data.data.checkPeriod * 1000;
                    LogHelper.d(TAG, "update request period:" + periodMillis + ", pervious:" + preMills);
                }
                if (newPeriodMillis != periodMillis) {
                    cancelScheduledTask();
                    scheduledTask = null;
                    periodMillis = newPeriodMillis;
                    // The new runnable replaces pullTask, so the old runnable's identity check
                    // fails and its chain ends.
                    schedulePull(pullTask = new PullRunnable());
                }
            }


        });

        // The token and the cached role's zone and role ids come from persisted storage; with no
        // cached role, both ids are sent as null.
        String token = PersistHelper.get("ft_token", null);
        RoleInfo cacheRoleInfo = PersistHelper.get("ft_role_data", null);
        String serverId = null;
        String roleId = null;
        if (cacheRoleInfo != null) {
            serverId = cacheRoleInfo.getZoneId();
            roleId = cacheRoleInfo.getRoleId();
        }
        SDKParams requestParams = new SDKParams();
        requestParams.put(MsgRequest.KEY_TOKEN, token);
        requestParams.put(MsgRequest.KEY_SERVER_ID, serverId);
        requestParams.put(MsgRequest.KEY_ROLE_ID, roleId);
        requestParams.put(MsgRequest.KEY_SCENE, scene);
        // Defaults to -1 when nothing is stored; MsgRequest uses the same default.
        int durationMinPerDay = PersistHelper.get("ft_game_duration_min_per_day", -1);
        requestParams.put(MsgRequest.KEY_DURATION_MIN_PER_DAY, durationMinPerDay);
        requestTask.setParams(requestParams);
        LogHelper.d(TAG, "send request serverId:" + serverId + ", roleId:" + roleId + ", duration:" + durationMinPerDay);
        requestTask.run();
    }


    private class PullRunnable implements Runnable {
        @Override
        public void run() {
            requestNewMsg(IMMEDIATE_SCENE);
            LogHelper.d(TAG, "schedulePullForNewMsg schedule for next pulling? " + (listener != null));
            // Reschedules only while still registered and still the current runnable, so a chain
            // replaced by a period change dies out.
            if (!unregistered && pullTask == this) {
                schedulePull(this);
            }

        }
    }

    private void schedulePull(Runnable runnable) {
        // Gives TaskDispatcher the current period and the runnable, and keeps the returned future
        // for cancelling.
        scheduledTask = TaskDispatcher.schedule(periodMillis, runnable);

    }

    @Override
    public void requestImmediatelyForNewMsg() {
        requestNewMsg(IMMEDIATE_SCENE);
    }

    @Override
    public void startListenForNewMsg(MsgFetcher.OnMsgReceiveListener onGetNewMsgCallback) {
        LogHelper.d(TAG, "startListenForNewMsg");
        this.listener = onGetNewMsgCallback;
        MsgFacade msgFacade = MsgFacade.getInstance();
        MsgConfig entranceConfig = msgFacade.getEntranceConfig();
        // The config's seconds become milliseconds, e.g. 60 becomes 60000.
        periodMillis = entranceConfig.getCheckPeriod() * 1000;
        // Sends one request right away with scene 201, separate from the timed requests that use
        // scene 0.
        requestNewMsg(INITIAL_SCENE);
        schedulePull(pullTask = new PullRunnable());

        // Cleared only after scheduling, so a previous unregister does not stop the new chain.
        unregistered = false;

    }

    @Override
    public void unRegisterForNewMsg(MsgFetcher.OnMsgReceiveListener onGetNewMsgCallback) {
        unregistered = true;
        this.listener = null;
        cancelScheduledTask();
    }
}
