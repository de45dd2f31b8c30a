package example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torbenix.unisdk.SDKProxyBase;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.export.FTGameSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's plug-in loader: creates the plug-ins listed in assets/unisdk/sdkconfig.json by class
 * name, inits them with their meta through SDKProxyBase's public entry (one PluginEvents as their
 * listeners and SDKDelegate), and forwards the game Activity's lifecycle to all of them. While
 * plug-ins are loaded the game Activity forwards its lifecycle here (lifeCycle()) instead of to
 * FTGameSdk directly; the ALIGAMES plug-in hands it on to FTGameSdk.
 */
public class PluginHost implements IActivityLifeCycle {

    private static volatile PluginHost sCurrent;

    /** Where the game Activity forwards its lifecycle: the loaded plug-ins, else FTGameSdk. */
    public static IActivityLifeCycle lifeCycle() {
        PluginHost current = sCurrent;
        return current != null ? current : FTGameSdk.lifeCycle();
    }

    public static PluginHost current() {
        return sCurrent;
    }

    public static final String CONFIG_ASSET = "unisdk/sdkconfig.json";

    private final Map<String, SDKProxyBase> plugins = new LinkedHashMap<>();
    private final Map<String, JSONObject> metas = new LinkedHashMap<>();
    private final PluginEvents events;

    public PluginHost(PluginEvents events) {
        this.events = events;
    }

    public PluginEvents events() {
        return events;
    }

    public java.util.Set<String> names() {
        return plugins.keySet();
    }

    public SDKProxyBase plugin(String vendor) {
        return plugins.get(vendor);
    }

    /** Creates every plug-in the config lists; one that cannot be created is printed and skipped. */
    public void load(Context context) throws Exception {
        sCurrent = this;
        JSONArray sdks = new JSONObject(readAsset(context, CONFIG_ASSET)).getJSONArray("sdks");
        for (int i = 0; i < sdks.length(); i++) {
            JSONObject entry = sdks.getJSONObject(i);
            String className = entry.optString("class");
            try {
                SDKProxyBase plugin = (SDKProxyBase) Class.forName(className).getDeclaredConstructor().newInstance();
                plugins.put(plugin.getSDKName(), plugin);
                JSONObject meta = entry.optJSONObject("meta");
                metas.put(plugin.getSDKName(), meta != null ? meta : new JSONObject());
                System.out.println("[plugin] loaded " + plugin.getSDKName() + " " + plugin.getSDKVersionName() + " (" + className + ")");
            } catch (Throwable e) {
                System.out.println("[plugin] cannot load " + className + ": " + e);
            }
        }
    }

    public void initAll(Activity activity) {
        for (Map.Entry<String, SDKProxyBase> entry : plugins.entrySet()) {
            try {
                entry.getValue().init(activity, metas.get(entry.getKey()), events, events);
            } catch (Throwable e) {
                System.out.println("[plugin] " + entry.getKey() + " init threw " + e);
            }
        }
    }

    private static String readAsset(Context context, String name) throws Exception {
        try (InputStream is = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }

    // ---- the game Activity's lifecycle, forwarded to every plug-in ----

    @Override
    public void onCreate(Activity activity) {
        for (SDKProxyBase plugin : plugins.values()) {
            plugin.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (SDKProxyBase plugin : plugins.values()) {
            plugin.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        for (SDKProxyBase plugin : plugins.values()) {
            plugin.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (SDKProxyBase plugin : plugins.values()) {
            plugin.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (SDKProxyBase plugin : plugins.values()) {
            plugin.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (SDKProxyBase plugin : plugins.values()) {
            plugin.onStop(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        for (SDKProxyBase plugin : plugins.values()) {
            plugin.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (SDKProxyBase plugin : plugins.values()) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (SDKProxyBase plugin : plugins.values()) {
            plugin.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        for (SDKProxyBase plugin : plugins.values()) {
            plugin.onSaveInstanceState(activity, outState);
        }
    }

    /** No plug-in has an onDestroy hook: the SDK itself is told the game closes. */
    @Override
    public void onDestroy(Activity activity) {
        FTGameSdk.lifeCycle().onDestroy(activity);
    }

    /** The game closes: the game Activity forwards to FTGameSdk again. */
    public void unload() {
        if (sCurrent == this) {
            sCurrent = null;
        }
    }
}
