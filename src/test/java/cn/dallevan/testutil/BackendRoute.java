package cn.dallevan.testutil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.conscrypt.Conscrypt;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.resource.FileResource;
import cn.dallevan.base.security.file.SafetyFile;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.ftimpl.paths.CachePaths;
import cn.dallevan.ftimpl.protocol.RemoteObjName;

/**
 * Points the SDK's route at the backend stand-in (BackendStub) on 127.0.0.1, the way
 * a run does: by a setting, never by an address in the code.
 * - writeSdcardConfig(): writes the sdcard copy of dallevan/clientConfig in SecurityHelper's format;
 *   ConfigLoadTask reads it before the asset (for tests that run the init chain).
 * - install(): for tests that skip the init chain: gives SystemConfig the same config with
 *   setRemoteConfig and RemoteManager its request names (as InitHelper.initHTTPDns does).
 * - useAndroidTls(): called by both; see there.
 */
public final class BackendRoute {

    /** The scopes (text before the first dot) of every service the SDK calls. */
    private static final String[] SCOPES = {
            "system", "res", "log", "account", "pay", "dynamic", "windows", "msg"};

    private BackendRoute() {
    }

    /** {"env":"test","route":[{"type":"scope","scope":[..],"url":<stand-in>}]} */
    public static JsonObject config() {
        JsonArray scopes = new JsonArray();
        for (String s : SCOPES) {
            scopes.add(s);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "scope");
        entry.add("scope", scopes);
        entry.addProperty("url", BackendStub.get().routeUrl());
        JsonArray route = new JsonArray();
        route.add(entry);
        JsonObject config = new JsonObject();
        config.addProperty("env", "test");
        config.add("route", route);
        return config;
    }

    /**
     * Makes Conscrypt, Android's TLS provider, the JVM's default SSLContext, as it is on a device.
     * RemoteManager hands SSLSocketFactory.getDefault() to OkHttp 3.12, which takes the trust
     * manager out of it by reflection; on the JDK's own factory that reflection is refused under
     * Java 17 and every request would fail before it is sent.
     */
    public static void useAndroidTls() {
        try {
            SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
            context.init(null, null, null);
            SSLContext.setDefault(context);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes config() as /sdcard/dallevan/clientConfig. */
    public static BackendStub writeSdcardConfig() throws Exception {
        return writeSdcardConfig(config());
    }

    /** Writes the given config (which should hold config()'s route) as the sdcard copy. */
    public static BackendStub writeSdcardConfig(JsonObject config) throws Exception {
        useAndroidTls();
        AppContextHelper.init(RuntimeEnvironment.getApplication());
        new SafetyFile(new FileResource(CachePaths.EXTERNAL_CLIENT_CONFIG), "")
                .write(config.toString().getBytes(StandardCharsets.UTF_8));
        return BackendStub.get();
    }

    /** Route set with SystemConfig.setRemoteConfig, request names registered once. */
    public static BackendStub install() {
        useAndroidTls();
        AppContextHelper.init(RuntimeEnvironment.getApplication());
        SystemConfig.instance().setRemoteConfig(config());
        if (RemoteManager.getInstance().getRequestFactory() == null) {
            RemoteManager.getInstance().setConfig(
                    new RemoteManager.Config.Builder(RuntimeEnvironment.getApplication())
                            .setRequestClass(RemoteObjName.class)
                            .build());
        }
        BackendStub.get().reset();
        return BackendStub.get();
    }
}
