package com.torbenix.ejoysdk.utils;

import cn.dallevan.export.FTGameSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stat events of the plug-ins, logged through FTGameSdk.commitEvent.
 */
public class JFUtil {

    /** Event eventName with "action" = action and the meta entries. */
    public static void uploadEvent(String eventName, String action, Map<String, String> meta) {
        Map<String, Object> params = new HashMap<>();
        if (meta != null) {
            params.putAll(meta);
        }
        params.put("action", action);
        FTGameSdk.commitEvent(eventName, params);
    }

    public static void commitEvent(String action, Map<String, Object> params) {
        FTGameSdk.commitEvent(action, params);
    }
}
