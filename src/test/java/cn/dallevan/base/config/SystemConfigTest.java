package cn.dallevan.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.base.remote.dns.DnsConfig;
import cn.dallevan.base.resource.FileResource;
import cn.dallevan.base.security.file.SafetyFile;
import cn.dallevan.base.taskpool.FileTaskPool;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.init.config.ConfigLoadTask;
import cn.dallevan.ftimpl.paths.CachePaths;
import cn.dallevan.ftimpl.protocol.host.HostConfig;
import cn.dallevan.testutil.BackendRoute;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SystemConfigTest {

    @ConfigObj("testLimits")
    public static class Limits {
        @Expose @SerializedName("max")
        int max = 5;
    }

    private int changes;
    private final SystemConfig.OnSystemConfigChangeListener listener = () -> changes++;

    @Before
    public void setUp() {
        AppContextHelper.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SystemConfig.instance().removeListener(listener);
        SystemConfig.instance().setCache(null);
        SystemConfig.instance().setRemoteConfig(null);
        new File(CachePaths.EXTERNAL_CLIENT_CONFIG.toString()).delete();
        new File(CachePaths.INTERNAL_CLIENT_CONFIG.toString()).delete();
    }

    @Test
    public void configObjectsComeParsedFromRemoteAndCacheWithListenersCalled() throws Exception {
        SystemConfig config = SystemConfig.instance();
        config.setCache(null);
        config.setRemoteConfig(null);
        config.addListener(listener);
        assertEquals(5, config.get(Limits.class).max);
        assertFalse(config.get(DnsConfig.class).isEnabled());

        config.setRemoteConfig(GsonUtil.toJsonObject("{\"testLimits\":{\"max\":7},\"dnsConfig\":{\"open\":true},"
                + "\"route\":[{\"type\":\"service\",\"scope\":[\"pay.order.create\"],\"url\":\"http://127.0.0.1:1/p\"},"
                + "{\"type\":\"scope\",\"scope\":[\"pay\"],\"url\":\"http://127.0.0.1:1/s\"}],\"aclogEnabled\":true}"));
        assertEquals(1, changes);
        Limits limits = config.get(Limits.class);
        assertEquals(7, limits.max);
        assertSame(limits, config.get(Limits.class));
        assertEquals(true, config.get(DnsConfig.class).isEnabled());
        assertEquals(Boolean.TRUE, config.getWithType(SystemConfig.ACLOG_ENABLED_KEY, Boolean.class, false));
        HostConfig hosts = config.get(HostConfig.class);
        assertEquals("http://127.0.0.1:1/p", hosts.resolveHost("pay.order.create"));
        assertEquals("http://127.0.0.1:1/s", hosts.resolveHost("pay.notify.pay"));

        JsonObject cached = GsonUtil.toJsonObject("{\"testLimits\":{\"max\":9}}");
        config.setCache(cached);
        assertEquals(2, changes);
        assertEquals(9, config.get(Limits.class).max);
        assertEquals(true, config.get(DnsConfig.class).isEnabled());
    }

    @Test
    public void aNullValueInTheConfigReadsAsNull() {
        SystemConfig config = SystemConfig.instance();
        config.setRemoteConfig(GsonUtil.toJsonObject("{\"testLimits\":null,\"aclogEnabled\":null}"));
        assertNull(config.get(Limits.class));
        assertNull(config.getWithType(SystemConfig.ACLOG_ENABLED_KEY, Boolean.class, false));
    }

    /** Runs the init chain's ConfigLoadTask on the (one-thread) file pool and waits for its end. */
    private void loadConfigFiles() throws Exception {
        new ConfigLoadTask().run();
        FileTaskPool.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void sdcardCopyInTheFileFormatSetsTheRouteAndACacheInAnotherFormatIsNotApplied() throws Exception {
        BackendRoute.writeSdcardConfig();
        FileResource cache = new FileResource(CachePaths.INTERNAL_CLIENT_CONFIG);
        new SafetyFile(cache, "").write("{\"env\":\"test\",\"testLimits\":{\"max\":3}}".getBytes());

        loadConfigFiles();
        SystemConfig config = SystemConfig.instance();
        assertEquals(BackendStub.get().routeUrl(), config.get(HostConfig.class).resolveHost("pay.order.create"));
        assertEquals(3, config.get(Limits.class).max);

        config.setCache(null);
        try (FileOutputStream out = new FileOutputStream(new File(CachePaths.INTERNAL_CLIENT_CONFIG.toString()))) {
            out.write("{\"env\":\"test\",\"testLimits\":{\"max\":4}}".getBytes());
        }
        loadConfigFiles();
        assertEquals(5, config.get(Limits.class).max);
        assertEquals(BackendStub.get().routeUrl(), config.get(HostConfig.class).resolveHost("msg.check"));
    }
}
