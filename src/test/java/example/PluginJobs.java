package example;

import android.content.Context;
import android.os.Looper;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.torbenix.unisdk.SDKProxyBase;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's plug-in jobs:
 * <pre>
 *   plugins                               load the plug-ins of sdkconfig.json and init them (instead of the plain init)
 *   plugin vendor=NAME call=login|logout|exit [key=value ..]
 *   plugin vendor=NAME call=player type=createRole|enterGame|updates|exitGame player_id=.. player_name=.. server_id=..
 *   plugin vendor=NAME call=pay type=PRODUCT cpOrderId=.. amount=.. payProductID=.. payProductName=.. payProductDescribe=..
 *   plugin vendor=NAME call=sync|async|cast type=CALL_TYPE [key=value ..]
 *   plugin vendor=OPENID call=oaid [brand=HUAWEI oaid=ID]  the OAID lookup of the OPENID plug-in
 *                                         (brand: the device's brand and maker; oaid: its HMS Core's answer)
 * </pre>
 * The key=value pairs other than vendor, call, type and json make the JSON the plug-in gets; json=
 * gives it whole. NAME is a plug-in's getSDKName(): ALIGAMES, AIRLINE_V2, OPENID, PUSH, UMENG,
 * SPLITPKG. Every listener result, async reply and event is printed as "[plugin] NAME ...".
 */
public final class PluginJobs {

    private static final long WAIT_MS = 30000;
    private static int sNextCbId = 1;

    private PluginJobs() {
    }

    static void plugins(Host host, Input in) throws Exception {
        PluginHost plugins = new PluginHost(new PluginEvents());
        plugins.load(host.activity());
        // the game Activity is already up: the plug-ins see its start as the game's
        plugins.onCreate(host.activity());
        plugins.onStart(host.activity());
        plugins.onResume(host.activity());
        int mark = plugins.events().lines().size();
        plugins.initAll(host.activity());
        for (String name : plugins.names()) {
            String line = waitFor(plugins.events(), mark, name + " init", WAIT_MS);
            host.print("plugin init " + name, line == null ? "no init result" : line);
        }
    }

    static void plugin(Host host, Input in) throws Exception {
        PluginHost plugins = PluginHost.current();
        if (plugins == null) {
            host.print("plugin", "no plug-ins loaded: run the job plugins first");
            return;
        }
        String vendor = in.get("vendor", "");
        SDKProxyBase plugin = plugins.plugin(vendor);
        if (plugin == null) {
            host.print("plugin", "no plug-in " + vendor + " (loaded: " + plugins.names() + ")");
            return;
        }
        PluginEvents events = plugins.events();
        String call = in.get("call", "");
        String type = in.get("type", "");
        JSONObject json = json(in);
        String wait = null;
        int mark = events.lines().size();
        switch (call) {
            case "login":
                plugin.login(host.activity(), json, events);
                wait = vendor + " login";
                break;
            case "logout":
                plugin.logout(host.activity(), json, events);
                wait = vendor + " logout";
                break;
            case "exit":
                plugin.exit(host.activity(), events);
                wait = vendor + " exit";
                break;
            case "player":
                plugin.setPlayerInfo(host.activity(), type, json);
                break;
            case "pay":
                plugin.pay(host.activity(), type, json, events);
                wait = vendor + " pay";
                break;
            case "sync":
                host.print("plugin " + vendor + " sync " + type, plugin.jsonSyncCall(type, json.toString(), null));
                return;
            case "async": {
                int cbId = sNextCbId++;
                host.print("plugin " + vendor + " async " + type, "cbId " + cbId);
                plugin.jsonAsyncCall(type, cbId, json.toString(), null);
                wait = " async#" + cbId + " "; // LuaCall replies carry no vendor name
                break;
            }
            case "cast":
                plugin.jsonCast(type, json.toString(), null);
                break;
            case "oaid": // OPENID's static lookup, which no plug-in call reaches
                if (in.has("brand")) {
                    ShadowBuild.setBrand(in.get("brand", ""));
                    ShadowBuild.setManufacturer(in.get("brand", ""));
                }
                if (in.has("oaid")) {
                    AdvertisingIdClient.setServiceAnswer(new AdvertisingIdClient.Info(in.get("oaid", ""), false));
                }
                host.print("plugin " + vendor + " getOAID", plugin.getClass()
                        .getMethod("getOAID", Context.class).invoke(null, host.activity()));
                return;
            default:
                host.print("plugin", "unknown call " + call);
                return;
        }
        if (wait == null) {
            host.settle(500);
            host.print("plugin " + vendor + " " + call + " " + type, "done");
            return;
        }
        String line = waitFor(events, mark, wait, WAIT_MS);
        host.print("plugin " + vendor + " " + call, line == null ? "no result" : line);
    }

    private static JSONObject json(Input in) throws Exception {
        if (in.has("json")) {
            return new JSONObject(in.get("json", "{}"));
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : in.typed().mContainer.entrySet()) {
            String key = e.getKey();
            if (!"vendor".equals(key) && !"call".equals(key) && !"type".equals(key)) {
                json.put(key, e.getValue());
            }
        }
        return json;
    }

    /**
     * Runs the main looper as time passes until a line starting with prefix (containing it, when
     * prefix starts with a space) is there at or after index mark; null on timeout.
     */
    static String waitFor(PluginEvents events, int mark, String prefix, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            java.util.List<String> lines = events.lines();
            for (int i = mark; i < lines.size(); i++) {
                String line = lines.get(i);
                if (prefix.startsWith(" ") ? line.contains(prefix) : line.startsWith(prefix)) {
                    return line;
                }
            }
            if (System.currentTimeMillis() >= end) {
                return null;
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }
}
