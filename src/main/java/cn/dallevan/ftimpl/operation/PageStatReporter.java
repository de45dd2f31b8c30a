/*
 * Reports open and close analytics events for the mall, mail and activity pages, keeping a static
 * per-page parameter map between calls. An open call stores the result code, role info and open
 * time in that map and reports it; setInterfaceState adds a flag that goes out with the next open
 * report. A close call reports the time since the stored open time, in seconds, with fresh role
 * info, then drops the page's entry so the next open starts empty.
 */
package cn.dallevan.ftimpl.operation;

import android.text.TextUtils;

import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.xdata.XDataReporter;

import java.util.HashMap;
import java.util.Map;

public class PageStatReporter {

    private static final String TAG = "stat#XDataPageStat";

    private static final int TYPE_OPEN = 1;
    private static final int TYPE_CLOSE = 2;

    private static final String KEY_INTERFACE_STATE = "interfaceState";
    private static final String KEY_RE_CODE = "reCode";
    private static final String KEY_PAGE_OPEN_TIME = "page_open_time";
    private static final String KEY_DURATION = "duration";

    private static Map<String, Map<String, Object>> pageParams = new HashMap<String, Map<String, Object>>();


    public static void recordPageOpen(String pageKey) {
        Map<String, Object> params = getPageParams(pageKey);
        params.put(KEY_RE_CODE, 200);
        attachRoleInfo(params);
        XDataReporter.getInstance().report(buildEventName(pageKey, TYPE_OPEN), params);
        // Stamped after reporting, so this open event carries no open time; recordPageClose reads
        // it later.
        params.put(KEY_PAGE_OPEN_TIME, System.currentTimeMillis());
    }

    /**
     * Unlike recordPageOpen, the open time is stored before reporting and so is sent with the
     * event.
     */
    public static void recordPageOpenWithCode(String pageKey, int code) {
        Map<String, Object> params = getPageParams(pageKey);
        params.put(KEY_RE_CODE, code);
        params.put(KEY_PAGE_OPEN_TIME, System.currentTimeMillis());
        attachRoleInfo(params);
        XDataReporter.getInstance().report(buildEventName(pageKey, TYPE_OPEN), params);
    }

    /**
     * Only stored; it is reported with the next open event for this page.
     */
    public static void setInterfaceState(String pageKey, boolean state) {
        Map<String, Object> params = getPageParams(pageKey);
        params.put(KEY_INTERFACE_STATE, state ? 1 : 0);
    }

    private static void attachRoleInfo(Map<String, Object> params) {
        // Role fields are added only when role data is persisted under this key.
        RoleInfo roleInfo = PersistHelper.get("ft_role_data", null);
        if (roleInfo != null) {
            params.put("serverId", roleInfo.getZoneId());
            params.put("serverName", roleInfo.getZoneName());
            params.put("roleId", roleInfo.getRoleId());
            params.put("roleName", roleInfo.getRoleName());
            params.put("roleLevel", roleInfo.getRoleLevel());
        }
    }

    /**
     * Maps a known page key and event type to a name, e.g. mall with TYPE_OPEN gives mall.open and
     * activity with TYPE_CLOSE gives sdk.activity.close; an unknown key yields null.
     */
    private static String buildEventName(String pageKey, int type) {
        String prefix = null;
        if ("mall".equals(pageKey)) {
            prefix = "mall";
        } else if ("mail".equals(pageKey)) {
            prefix = "mail";
        } else if ("activity".equals(pageKey)) {
            prefix = "sdk.activity";
        }

        if (!TextUtils.isEmpty(prefix)) {
            switch (type) {
                case TYPE_OPEN:
                    return prefix + ".open";
                case TYPE_CLOSE:
                    return prefix + ".close";
                default:
                    return prefix;
            }
        }

        return prefix;
    }

    public static void recordPageClose(String pageKey) {
        Map<String, Object> params = getPageParams(pageKey);
        long openTime = 0;
        if (params.get(KEY_PAGE_OPEN_TIME) != null && params.get(KEY_PAGE_OPEN_TIME) instanceof Long) {
            openTime = (long) params.get(KEY_PAGE_OPEN_TIME);
        }

        long duration = 0;
        // A page closed without a recorded open reports a duration of 0; otherwise, e.g., 95,400
        // ms open reports 95 after the integer division below.
        if (openTime > 0) {
            duration = System.currentTimeMillis() - openTime;
        }

        // A new map is used, so reCode and interfaceState from the open are not sent with the
        // close.
        Map<String, Object> stayParams = new HashMap<String, Object>();
        stayParams.put(KEY_DURATION, duration/1000);
        attachRoleInfo(stayParams);
        XDataReporter.getInstance().report(buildEventName(pageKey, TYPE_CLOSE), stayParams);

        removePageParams(pageKey);
    }

    private static Map<String, Object> getPageParams(String pageKey) {
        Map<String, Object> params = pageParams.get(pageKey);
        if (params == null) {
            params = new HashMap<String, Object>();
            pageParams.put(pageKey, params);
        }
        return params;
    }

    private static void removePageParams(String pageKey) {
        pageParams.remove(pageKey);
    }
}
