/*
 * Keeps one process-wide instance that turns a Config into the request registry, a DNS manager and
 * a network interceptor, then builds and caches the OkHttpClient shared by remote calls. setConfig
 * must run before getRequestFactory or getRemoteDns, since those read fields that initialize
 * fills. The client takes the interceptor list and the DNS choice only when it is first built. A
 * client built before setConfig therefore lacks the interceptor, and later changes do not reach an
 * existing client.
 */
package cn.dallevan.base.remote;

import android.content.Context;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogHelper;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import cn.dallevan.base.remote.dns.DnsConfig;
import cn.dallevan.base.remote.dns.DnsManager;
import cn.dallevan.base.remote.dns.IDnsAdapter;
import cn.dallevan.base.remote.dns.RemoteDns;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public class RemoteManager {

    private static final String TAG = "RemoteManager";

    private Config config;

    private RemoteRequestRegistry requestFactory;

    private DnsManager dnsManager;

    private OkHttpClient httpClient;

    private List<Interceptor> interceptors = new ArrayList<>();

    private RemoteStat stat = new RemoteStat();

    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile RemoteManager instance;

    private boolean debugMode = false;

    public static RemoteManager getInstance() {
        if (instance == null) {
            synchronized (RemoteManager.class) {
                if (instance == null) {
                    instance = new RemoteManager();
                }
            }
        }
        return instance;
    }

    private void initialize() {
        debugMode = this.config.debugMode;
        requestFactory = RemoteRequestRegistry.getInstance();
        requestFactory.registerAnnotated(this.config.requestClass);
        dnsManager = new DnsManager();
        dnsManager.init(this.config.context, this.config.dnsAdapter);
        // Appended to the list, which is read only when getHttpClient first builds the client.
        interceptors.add(new RemoteNetworkInterceptor());
    }

    public void setConfig(Config config) {
        this.config = config;
        initialize();
    }

    public RemoteRequestRegistry getRequestFactory() {
        return requestFactory;
    }

    public RemoteDns getRemoteDns() {
        return dnsManager.getDns();
    }

    public RemoteStat getStat() {
        return stat;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void releaseDns() {
        if (dnsManager != null) {
            dnsManager.release();
        }
    }

    /**
     * Read from SystemConfig on every call rather than cached, so stats and a not-yet-built client
     * see the current DnsConfig value.
     */
    public boolean isDnsOpen() {
        SystemConfig systemConfig = SystemConfig.instance();
        return systemConfig.get(DnsConfig.class).isEnabled();
    }

    public OkHttpClient getHttpClient() {
        if (httpClient != null) {
            LogHelper.d(TAG, "getHttpClient client is not null, just return");
            return httpClient;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        boolean dnsOpen = isDnsOpen();
        LogHelper.d(TAG, "dns >>> isDebugMode:" + isDebugMode() + ", dnsOpen:" + dnsOpen);
        // The custom DNS is used only outside debug mode with DnsConfig enabled; with debugMode
        // true and DNS open, the client keeps OkHttp's system resolver.
        if (!isDebugMode() && dnsOpen) {
            builder.dns(getRemoteDns());
        }

        // Added as network interceptors so they run once a connection exists, which lets
        // RemoteNetworkInterceptor read chain.connection(); an application interceptor would see
        // null there.
        List<Interceptor> interceptors = getInterceptors();
        int size = interceptors != null ? interceptors.size() : 0;
        for (int i = 0; i < size; i++) {
            builder.addNetworkInterceptor(interceptors.get(i));
        }

        httpClient = builder.build();
        return httpClient;
    }

    public static class Config {
        Class requestClass;
        IDnsAdapter dnsAdapter;
        Context context;
        boolean debugMode = false;

        public static class Builder {
            Config config = new Config();

            public Builder(Context context) {
                this.config.context = context;
            }

            public Builder setDnsAdapter(IDnsAdapter dnsAdapter) {
                this.config.dnsAdapter = dnsAdapter;
                return this;
            }

            public Builder setRequestClass(Class clasz) {
                this.config.requestClass = clasz;
                return this;
            }

            public Builder setDebugMode(boolean debugMode) {
                this.config.debugMode = debugMode;
                return this;
            }

            /**
             * Returns the builder's own Config, not a copy, so setter calls made after build still
             * change it.
             */
            public Config build() {
                return this.config;
            }
        }
    }
}
