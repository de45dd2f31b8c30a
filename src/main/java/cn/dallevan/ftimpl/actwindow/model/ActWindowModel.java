/*
 * Holds the activity-window configuration fetched from the server and makes the three remote calls
 * behind it: config check, activity detail fetch and reward claim. checkConfig stores the raw
 * config in the shared windowInfo field and broadcasts a time-filtered result through MsgFacade.
 * getActWindowInfo filters the stored config again against the current server time on every call
 * and broadcasts only when something dropped out. Each request sends the saved token plus the zone
 * and role ids read from PersistHelper, and refresh empties the cache before checking again.
 */
package cn.dallevan.ftimpl.actwindow.model;

import android.util.Pair;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.task.RemoteTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.AsyncCallback;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.ftimpl.actwindow.data.ActWindow;
import cn.dallevan.ftimpl.actwindow.data.ActWindowConfig;
import cn.dallevan.ftimpl.actwindow.data.ActiveInfo;
import cn.dallevan.ftimpl.actwindow.data.AwardResult;
import cn.dallevan.ftimpl.actwindow.data.WindowItem;
import cn.dallevan.ftimpl.actwindow.request.ActWindowConfigRequest;
import cn.dallevan.ftimpl.actwindow.request.ActiveInfoRequest;
import cn.dallevan.ftimpl.actwindow.request.AwardResponse;
import cn.dallevan.ftimpl.message.MsgFacade;

import java.util.List;

/**
 * 处理窗口的数据Model
 */

public class ActWindowModel {
    private static final String TAG = "ActModel";
    /**
     * Created eagerly, so getInstance never returns null and every caller shares the same cached
     * windowInfo.
     */
    private static ActWindowModel INSTANCE = new ActWindowModel();

    /**
     * Unfiltered config from the last successful checkConfig; filtering always works from this
     * stored value.
     */
    private ActWindowConfig windowInfo;

    private ActWindowModel() {

    }

    /**
     * Returns the filtered config and whether any window or item was removed. A start or end time
     * of 0 or less means there is no bound on that side. For example, with startTime 1000 and
     * endTime 0, the entry is dropped at server time 500 and kept at 2000.
     */
    private Pair<ActWindowConfig, Boolean> filterExpired(ActWindowConfig actWindowInfo) {
        if(actWindowInfo == null) return new Pair<>(null, false);

        // Removals below are applied to the object returned by copy() rather than to the argument.
        actWindowInfo = actWindowInfo.copy();
        boolean hasModified = false;

        // Server time from MsgFacade, not the device clock, decides what has expired.
        long now = MsgFacade.getInstance().getServerTimeMillis();
        List<ActWindow> windows = actWindowInfo.actWindows;
        if(windows == null) {
            return new Pair<ActWindowConfig, Boolean>(actWindowInfo, false);
        }
        for(int windowIndex = 0; windowIndex < windows.size(); windowIndex++){
            ActWindow activeRule = windows.get(windowIndex);
            // A window is dropped if it falls outside its own time range or has no items at all.
            if((activeRule.startTime > 0 && now < activeRule.startTime)
                    || (activeRule.endTime > 0 && now > activeRule.endTime)
                    || activeRule.items == null || activeRule.items.size() == 0
                    ){
                windows.remove(activeRule);
                // Stepping back after a removal makes the loop look at this index again, where the
                // next element has shifted; without it that element would be skipped.
                windowIndex--;
                hasModified = true;
            }else{
                // A window whose items all expire here is dropped in the same call.
                List<WindowItem> items = activeRule.items;
                for (int j = 0; j < items.size(); j++) {
                    WindowItem item = items.get(j);
                    if ((item.startTime > 0 && now < item.startTime)
                            || (item.endTime > 0 && now > item.endTime)) {
                        items.remove(item);
                        // The same step-back applies to items, for the same reason.
                        j--;
                        hasModified = true;
                    }
                }
                if (items.size() == 0) {
                    windows.remove(activeRule);
                    windowIndex--;
                }
            }
        }
        return new Pair<>(actWindowInfo, hasModified);
    }

    public static ActWindowModel getInstance() {
        return INSTANCE;
    }

    /**
     * Claims one reward, and both outcomes are delivered on the UI thread through UIHandler. A
     * reply whose code differs from SUCCESS_CODE is reported through onFail with that code and
     * message, while the task's failed path reports stateCode() and message().
     */
    public void awardReward(final int activeId, final int activeRuleId, final long awardId, final AsyncCallback<AwardResult> callback) {
        RemoteTask<AwardResponse> task = new RemoteTask<AwardResponse>("windows.act.award", AwardResponse.class, new Task.Callback<AwardResponse>() {
            @Override
            public void onSuccess(final AwardResponse response) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.getCode() == AwardResponse.SUCCESS_CODE) {
                            callback.onSuccess(response.getResult());
                        } else {
                            callback.onFail(response.getCode(), response.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailed(final AwardResponse response) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(response.stateCode(), response.message());
                    }
                });
            }
        });

        // With no saved role data, serverId and roleId are sent as null rather than left out.
        String token = PersistHelper.get("ft_token", null);
        RoleInfo roleInfo = PersistHelper.get("ft_role_data", null);
        String serverId = null;
        String roleId = null;
        if (roleInfo != null) {
            serverId = roleInfo.getZoneId();
            roleId = roleInfo.getRoleId();
        }
        SDKParams params = new SDKParams();
        params.put("token", token);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("activeId", activeId);
        params.put("activeRuleId", activeRuleId);
        params.put("awardId", awardId);
        task.setParams(params);
        task.run();
    }

    /**
     * Fetches details for one activity. Success passes getInfo() on the UI thread without checking
     * any response code, and failure passes stateCode() and message().
     */
    public void fetchActWindow(final int activeId, final AsyncCallback<ActiveInfo> callback) {
        RemoteTask<ActiveInfoRequest> task = new RemoteTask<ActiveInfoRequest>("windows.act.fetch", ActiveInfoRequest.class, new Task.Callback<ActiveInfoRequest>() {
            @Override
            public void onSuccess(final ActiveInfoRequest request) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(request.getInfo());
                    }
                });
            }

            @Override
            public void onFailed(final ActiveInfoRequest request) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(request.stateCode(), request.message());
                    }
                });
            }
        });

        String token = PersistHelper.get("ft_token", null);
        RoleInfo roleInfo = PersistHelper.get("ft_role_data", null);
        String serverId = null;
        String roleId = null;
        if(roleInfo != null) {
            serverId = roleInfo.getZoneId();
            roleId = roleInfo.getRoleId();
        }
        SDKParams params = new SDKParams();
        params.put("token", token);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("activeId", activeId);
        task.setParams(params);
        task.run();
    }

    /**
     * The callback may be null, as it is when refresh calls this. Unlike the other two requests,
     * results are not posted through UIHandler, so callbacks run on whatever thread RemoteTask
     * delivers them on.
     */
    public void checkConfig(final Task.Callback<ActWindowConfigRequest> callback) {
        RemoteTask<ActWindowConfigRequest> task = new RemoteTask<ActWindowConfigRequest>("windows.config.check", ActWindowConfigRequest.class, new Task.Callback<ActWindowConfigRequest>() {
            @Override
            public void onSuccess(ActWindowConfigRequest request) {
                if (request != null){
                    // The raw config is cached first and only the filtered result is broadcast.
                    // The caller's callback is invoked even when the request is null.
                    windowInfo = request.getConfig();
                    MsgFacade.getInstance().notifyActWindowDataChanged(filterExpired(windowInfo).first);
                }
                if (callback != null) {
                    callback.onSuccess(request);
                }
            }

            @Override
            public void onFailed(ActWindowConfigRequest request) {
                if (callback != null) {
                    callback.onFailed(request);
                }
            }
        });

        String token = PersistHelper.get("ft_token", null);
        RoleInfo roleInfo = PersistHelper.get("ft_role_data", null);
        String serverId = null;
        String roleId = null;
        if(roleInfo != null) {
            serverId = roleInfo.getZoneId();
            roleId = roleInfo.getRoleId();
        }
        SDKParams params = new SDKParams();
        // The current server time is sent along with the check.
        params.put("configCheckTime", MsgFacade.getInstance().getServerTimeMillis());
        params.put("token", token);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        task.setParams(params);
        task.run();
    }

    public ActWindowConfig getActWindowInfo() {
        // With no cached config this yields (null, false), so nothing is broadcast and null is
        // returned.
        Pair<ActWindowConfig, Boolean> pair = filterExpired(windowInfo);
        if (pair.second) {
            LogHelper.d(TAG, "getActWindowInfo filter result changes");
            MsgFacade.getInstance().notifyActWindowDataChanged(pair.first);
        }
        return pair.first;
    }

    /**
     * Because the cache is cleared first, getActWindowInfo returns null until the new check
     * succeeds; if the check fails, the cache stays empty.
     */
    public void refresh(){
        clearCache();
        checkConfig(null);
    }

    public void clearCache() {
        windowInfo = null;
    }

}
