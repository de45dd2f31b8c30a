/*
 * Helpers for handling received push messages. They pull the "biz_data" object out of a message's
 * JSON-encoded "platform_payload", tell community notifications apart, and check whether the SDK's
 * current context is the game or the optional ShortcutWebViewActivity. They also read a file flag
 * that turns off opening the community from notifications, and extract the game's own "ejoy:" keys
 * from an extra given as a JSON string or a map. The activity class is found by reflection and
 * cached once found.
 */
package com.torbenix.unisdk.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiverHelper {
    private static final String tag = "PushReceiverHelper";

    /**
     * Cached only after a successful Class.forName; stays null while the class is absent.
     */
    private static Class mShortcutWebViewActivityClass = null;
    //该前缀用于标示通知中extra字段是游戏自己设置的，需要原样返回给游戏；其它逻辑用sdk私有的key，理论不可与游戏业务key冲突。
    private static final String EJOY_PREFIX = "ejoy:";

    /**
     * A missing "platform_payload" reads as "", which, like malformed JSON, fails to parse, so the
     * result is null; it is also null when biz_data is not an object.
     * {"platform_payload":"{\"biz_data\":{\"platform\":\"community\"}}"} yields
     * {"platform":"community"}.
     */
    public static JSONObject getBizData(JSONObject msg) {
        String platformPayloadString = msg.optString("platform_payload");
        JSONObject platformPayload = null;
        if(platformPayloadString != null){
            try {
                platformPayload = new JSONObject(platformPayloadString);
            }catch (JSONException e){
                Log.e(tag, "make payloadObj error");
            }
        }

        JSONObject bizData = null;
        if (platformPayload != null) {
            bizData = platformPayload.optJSONObject("biz_data");
        }

        LogUtil.d(tag, "getBizData=" + bizData);
        return bizData;
    }

    public static Class getShortcutWebViewActivityClass() {
        return mShortcutWebViewActivityClass;
    }

    /**
     * True when the SDK has a current context that is not a ShortcutWebViewActivity. If that class
     * is absent, any current context counts as the game, and a null context gives false.
     */
    public static boolean hasGameLaunch() {
        boolean result = false;
        // 如果项目中引用快捷App，判断游戏是否启动，获取不到或者获取到非快捷App的启动返回true
        if(EjoySDK.getInstance().getCtx() != null) {
            result = true;
            if(isShortcutWebViewActivityClassExist()) {
                result = !getShortcutWebViewActivityClass().isInstance(EjoySDK.getInstance().getCtx());
            }
        }
        LogUtil.d(tag, "hasGameLaunch=" + result);
        return result;
    }

    /**
     * Needs both a current context and the class; with no context, this and hasGameLaunch are both
     * false.
     */
    public static boolean hasShortcutWebViewLaunch() {
        boolean result = false;
        // 当前Activity为快捷App的WebView页面时返回true
        if(EjoySDK.getInstance().getCtx() != null && isShortcutWebViewActivityClassExist()) {
            result = getShortcutWebViewActivityClass().isInstance(EjoySDK.getInstance().getCtx());
        }
        LogUtil.d(tag, "hasShortcutWebViewLaunch=" + result);
        return result;
    }

    /**
     * Parses the payload as getBizData does; true only when biz_data.platform is exactly
     * "community".
     */
    public static boolean isCommunityNotification(JSONObject msg) {
        String platformPayloadString = msg.optString("platform_payload");
        JSONObject platformPayload = null;
        if(platformPayloadString != null){
            try {
                platformPayload = new JSONObject(platformPayloadString);
            }catch (JSONException e){
                Log.e(tag, "make payloadObj error");
            }
        }

        JSONObject bizData = null;
        if (platformPayload != null) {
            bizData = platformPayload.optJSONObject("biz_data");
        }

        boolean result = false;
        if (bizData != null) {
            String type = bizData.optString("platform");
            result = "community".equals(type);
        }

        Log.d(tag, "isCommunityNotification=" + result);
        return result;
    }

    /**
     * Only the file's existence in the app's files directory counts; its content is ignored.
     */
    public static boolean isDisableNotificationOpenCommunity(Context context) {
        File configFile = new File(context.getFilesDir() + "/community_disable_notification_open");
        boolean result = configFile.exists();
        Log.d(tag, "isDisableNotificationOpenCommunity=" + result);
        return result;
    }

    /**
     * While the class is missing, every call retries Class.forName and logs again.
     */
    public static boolean isShortcutWebViewActivityClassExist() {
        boolean result = false;
        if (mShortcutWebViewActivityClass != null) {
            result = true;
        } else {
            try {
                mShortcutWebViewActivityClass = Class.forName("com.torbenix.unisdk.shortcut.ShortcutWebViewActivity");
                result = true;
            } catch (ClassNotFoundException e) {
                Log.e(tag, "om.ejoy.unisdk.shortcut.ShortcutWebViewActivity class not exist");
            }
        }

        LogUtil.d(tag, "isShortcutWebViewActivityClassExist=" + result);
        return result;
    }

    /**
     * Keeps only keys with the "ejoy:" prefix, stripped of it; a bare "ejoy:" key is dropped.
     * {"ejoy:level":"5","ejoy:":"x","msg_id":"7"} gives {"level":"5"}. On bad input or a mid-loop
     * failure, the entries gathered so far are returned, never null.
     */
    public static JSONObject parseExtra(String extra) {
        JSONObject gameExtra = new JSONObject();
        try {
            JSONObject extraObj = new JSONObject(extra);
            Iterator<String> iterator = extraObj.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = extraObj.getString(key);
                if (key.startsWith(EJOY_PREFIX)) {
                    String gameKey = key.substring(EJOY_PREFIX.length());
                    if (!TextUtils.isEmpty(gameKey)) {
                        gameExtra.put(gameKey, value);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag, "parseExtra(string) error");
        }
        Log.d(tag, "gameExtra=" + gameExtra);
        return gameExtra;
    }

    /**
     * Same filtering over a map of extras; a failure keeps what was gathered before it.
     */
    public static JSONObject parseExtra(Map<String, String> map) {
        JSONObject gameExtra = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                if (key.startsWith(EJOY_PREFIX)) {
                    String gameKey = key.substring(EJOY_PREFIX.length());
                    if (!TextUtils.isEmpty(gameKey)) {
                        gameExtra.put(gameKey, entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(tag, "parseExtra(map) error");
        }
        Log.d(tag, "gameExtra=" + gameExtra);
        return gameExtra;
    }
}
