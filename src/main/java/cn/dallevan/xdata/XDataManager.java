package cn.dallevan.xdata;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.stat.aclog.AcLogEntry;
import cn.dallevan.stat.aclog.AcLogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Game analytics: custom events and the play session (start, ready, pause, resume, end) of the
 * current role. The events are kept by the SDK's own action log (AcLogManager).
 */
public class XDataManager {
    private static final String TAG = "XData";
    private static final XDataManager INSTANCE = new XDataManager();

    private final Map<String, String> roleData = new HashMap<>();
    private boolean started;
    private boolean gameReady;

    private XDataManager() {
    }

    public static XDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        session("start");
    }

    public synchronized void onGameReady() {
        gameReady = true;
        session("ready");
    }

    public synchronized void onPauseSession() {
        session("pause");
    }

    public synchronized void onResumeSession() {
        session("resume");
    }

    public synchronized void onDestroySession() {
        session("end");
        started = false;
        gameReady = false;
    }

    /**
     * Keeps the role of the player; later events carry roleId and zoneId.
     */
    public synchronized void recordRoleData(SDKParams params) {
        if (params == null) {
            return;
        }
        roleData.put("roleId", String.valueOf(params.get("roleId", "")));
        roleData.put("zoneId", String.valueOf(params.get("zoneId", "")));
        logEvent("xdata_role", params.mContainer);
    }

    public synchronized void logEvent(String type, Map<String, Object> params) {
        Map<String, String> values = new HashMap<>(roleData);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        LogHelper.d(TAG, "event " + type + " " + values);
        try {
            AcLogEntry entry = AcLogManager.newEntry(type);
            entry.addExtras(values);
            entry.commit();
        } catch (Throwable e) {
            LogHelper.w(TAG, "event not kept: " + e.getMessage());
        }
    }

    public synchronized boolean isGameReady() {
        return gameReady;
    }

    private void session(String state) {
        Map<String, Object> values = new HashMap<>();
        values.put("state", state);
        logEvent("xdata_session", values);
    }
}
