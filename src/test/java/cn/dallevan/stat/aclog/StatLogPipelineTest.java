package cn.dallevan.stat.aclog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.backend.services.StatLogServices;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.cleanup.StatLogCollector;
import cn.dallevan.testutil.BackendRoute;

/**
 * LogHelper stats and errors go through StatLogCollector and AcLogManager into the SQLite store;
 * StatScheduler's timers (run by advancing the clock) flush them and send them to the stand-in's
 * log.collect.commonlog, which deletes the rows on success only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatLogPipelineTest {

    private static final String COMMON_LOG = "log.collect.commonlog";

    @After
    public void tearDown() {
        BackendStub.get().reset();
        SystemConfig.instance().setRemoteConfig(null);
        PersistHelper.put("ft_inited", null);
    }

    private static BackendStub start() throws Exception {
        BackendStub backend = BackendRoute.install();
        // The manager is a process singleton: one set up by an earlier test holds the database of
        // that test's (deleted) data folder, so it is dropped and set up for this test's app.
        Field logger = AcLogManager.class.getDeclaredField("logger");
        logger.setAccessible(true);
        logger.set(null, null);
        StatLogServices.clearLines();
        // as InitHelper.initLogHelper and FTAdapter's init success do
        StatLogCollector.getInstance().init(RuntimeEnvironment.getApplication());
        LogHelper.init(StatLogCollector.getInstance());
        PersistHelper.put("ft_inited", true);
        return backend;
    }

    /** Advances the clock 5 s at a time (the scheduler's timers) until done holds. */
    private static void runTimersUntil(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (done.call()) {
                return;
            }
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            Thread.sleep(60);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static String lineWith(String part) {
        for (String line : StatLogServices.receivedLines()) {
            if (line.contains(part)) {
                return line;
            }
        }
        return null;
    }

    private static int storedRows() {
        return AcLogManager.getPersist().getCount();
    }

    @Test
    public void statIsStoredKeptAfterFailedUploadAndDeletedAfterUpload() throws Exception {
        BackendStub backend = start();
        backend.failService(COMMON_LOG, 5000001, "collector down");
        int before = storedRows();

        LogHelper.stat(BizStat.DOWNLOAD_SUCCESS_NG_EXT).succ().resCode(7).ext("stage", "3").done();

        runTimersUntil("flush to the stat table", () -> storedRows() > before);
        runTimersUntil("a failed upload", () -> backend.lastCall(COMMON_LOG) != null);
        Thread.sleep(300);
        assertTrue("rows kept after a failed upload", storedRows() > before);

        backend.reset();
        runTimersUntil("the stat line", () -> lineWith("bizId=220`") != null);
        String line = lineWith("bizId=220`");
        assertTrue(line, line.contains("bizType=2`"));
        assertTrue(line, line.contains("bizResult=1`"));
        assertTrue(line, line.contains("bizRespCode=7`"));
        assertTrue(line, line.contains("stage=3`"));
        assertTrue(line, line.contains("ac_lt=1`"));
        assertTrue(line, line.contains("os=Android`"));
        runTimersUntil("rows deleted after the upload", () -> storedRows() == 0);
    }

    @Test
    public void errorLogIsStoredAndUploaded() throws Exception {
        start();

        LogHelper.e("StatLogPipelineTest", "disk full\nretry later");

        runTimersUntil("the error line", () -> lineWith("disk full<br>retry later") != null);
        String line = lineWith("disk full<br>retry later");
        assertNotNull(line);
        assertTrue(line, line.contains("clazz="));
        assertTrue(line, line.contains("os=Android`"));
        assertEquals(false, line.contains("ac_lt="));
        runTimersUntil("rows deleted after the upload", () -> storedRows() == 0);
    }
}
