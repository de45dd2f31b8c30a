/*
 * Keeps a process-wide map of WUA key-value pairs that is filled asynchronously. tryRequestWUAInfo
 * sends a "GET_WUAINFO" broadcast to the "security" target only while the map is empty and
 * BaxiaConfig is enabled. The success callback parses the returned JSON, URL-encodes every value,
 * adds game, channel and platform fields read through PersistHelper, and installs the new map.
 * isBaxiaAvailable then reports whether the feature is enabled and data has arrived, and
 * getWUAInfo returns the live map itself rather than a copy.
 */
package cn.dallevan.base.utils;

import android.os.Bundle;
import android.util.Log;

import cn.dallevan.base.broadcast.BroadcastManager;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.remote.BaxiaConfig;
import cn.dallevan.base.utils.persist.PersistHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * WUAInfo 相关工具类
 */
public class WUAInfoUtil {

    private static final String TAG = "WUAInfoUtil";

    /**
     * Starts empty, which tryRequestWUAInfo treats as not yet loaded; onSuccess replaces the
     * reference rather than clearing it.
     */
    private static Map<String, String> sWUAInfo = new HashMap<>();

    public static Map<String, String> getWUAInfo() {
        return sWUAInfo;
    }

    public static boolean isBaxiaAvailable() {
        boolean result = isBaxiaOpen() && !isWUAInfoEmpty();
        LogHelper.i(TAG, "isBaxiaAvailable result=" + result);
        return result;
    }

    public static boolean isBaxiaOpen(){
        boolean open = SystemConfig.instance().get(BaxiaConfig.class).isEnabled();
        LogHelper.i(TAG, "isBaxiaOpen open=" + open);
        return open;
    }

    public static boolean isWUAInfoEmpty() {
        return sWUAInfo.isEmpty();
    }

    /**
     * request WUAInfo from Baxia sdk
     */
    private static void requestWUAInfo() {

        Bundle bundle = new Bundle();
        bundle.putString("function", "GET_WUAINFO");

        // Result name the callback is registered for.
        String[] rets = {"GET_WUAINFO_RESULT"};

        BroadcastManager.instance().sendBroadcastWithCallback("security", bundle, new BroadcastManager.Callback(rets) {
            @Override
            public void onFailed(int i, String s, Throwable throwable) {
                Log.d("sendBroadcast", "onFailed code=" + i + " message=" + s);
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Bundle data) {
                LogHelper.i(TAG, "sendBroadcast onSuccess bundle=" + data);

                String WUAInfo = data.getString("mWUAInfo");
                try {
                    JSONObject jsonObject = new JSONObject(WUAInfo);
                    Map<String, String> map = new HashMap<>();
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Every JSON value, whatever its type, is stringified and then
                        // URL-encoded, so the map holds encoded text, e.g. "a b" becomes "a+b".
                        map.put(key, URLEncoder.encode(jsonObject.get(key).toString(), "UTF-8"));
                    }
                    // The new map is assigned first and the following puts modify that same shared
                    // instance in place.
                    sWUAInfo = map;
                    // The defaults 0 and "" apply when a setting was never saved, so these keys
                    // are present after every successful parse.
                    sWUAInfo.put("s-gid", String.valueOf(PersistHelper.get("ft_game_id", Integer.valueOf(0))));
                    sWUAInfo.put("s-gversion", PersistHelper.get("ft_game_ver_name", ""));
                    sWUAInfo.put("s-gversioncode", String.valueOf(PersistHelper.get("ft_game_ver_code", Integer.valueOf(0))));
                    sWUAInfo.put("s-ch", PersistHelper.get("ft_channel_id", ""));
                    sWUAInfo.put("s-subch", PersistHelper.get("ft_sub_channel_id", ""));

                    sWUAInfo.put("s-ft-version", "5.0.10-SNAPSHOT");
                    sWUAInfo.put("s-platform", "android");
                    LogHelper.i(TAG, "requestWUAInfo sWUAInfo=" + sWUAInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void tryRequestWUAInfo() {
        // The map stays empty until onSuccess runs, so each call made before then sends another
        // broadcast.
        if (isWUAInfoEmpty() && isBaxiaOpen()) {
            requestWUAInfo();
        }
    }
}
