package cn.dallevan.base.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.backend.services.GameUpdateServices;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.downloadlib.DownloadSdk;
import cn.dallevan.downloadlib.parameter.ITaskStateEvent;
import cn.dallevan.downloadlib.parameter.TaskInfo;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateParams;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateResponse;
import cn.dallevan.ftimpl.protocol.RemoteObjName;
import cn.dallevan.testutil.BackendRoute;

/**
 * DownloadManager fetches the update package that res.game.check names from the stand-in into the
 * path GameUpdateParams builds, with progress and completion on the ITaskStateEvent listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {

    /** Records the callbacks; events holds "length", "complete" and "error" in order. */
    public static class Events implements ITaskStateEvent {
        final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
        volatile int progressCalls;
        volatile long lastProgress = -1;

        public Object[] await(String name) throws InterruptedException {
            Object[] e;
            do {
                e = events.poll(20, TimeUnit.SECONDS);
                assertNotNull("no " + name, e);
            } while (!name.equals(e[0]));
            return e;
        }

        @Override public void onReceiveFileLength(long downloaded, long length) { events.add(new Object[]{"length", downloaded, length}); }
        @Override public void onProgressUpdate(long downloaded, long length, long speed) { progressCalls++; lastProgress = downloaded; }
        @Override public void onRetry(int times, int code) { events.add(new Object[]{"retry", times, code}); }
        @Override public void onComplete(long downloaded, long length, long time) { events.add(new Object[]{"complete", downloaded, length}); }
        @Override public void onError(long downloaded, Throwable ex, int httpCode) { events.add(new Object[]{"error", ex, httpCode}); }
        @Override public void onPause() { events.add(new Object[]{"pause"}); }
        @Override public void onPrepare() { events.add(new Object[]{"prepare"}); }
    }

    /** The update params of the stand-in's res.game.check reply. */
    public static GameUpdateParams checkUpdate() throws InterruptedException {
        BackendRoute.install();
        PersistHelper.put("ft_game_id", 7);
        PersistHelper.put("ft_channel_id", "c9");
        LinkedBlockingQueue<Object> reply = new LinkedBlockingQueue<>();
        RemoteObject.<GameUpdateResponse>create(RemoteObjName.RES_GAME_CHECK, GameUpdateResponse.class)
                .requestAsync(r -> reply.add(r == null ? "no reply" : r));
        Object r = reply.poll(20, TimeUnit.SECONDS);
        assertTrue("res.game.check: " + r, r instanceof GameUpdateResponse);
        GameUpdateParams params = ((GameUpdateResponse) r).getUpdateParams();
        assertTrue(params.isNeedUpdate());
        return params;
    }

    @After
    public void tearDown() {
        BackendStub.get().reset();
        SystemConfig.instance().setRemoteConfig(null);
        PersistHelper.put("ft_game_id", null);
        PersistHelper.put("ft_channel_id", null);
    }

    @Test
    public void downloadsWithProgressResumesSavedBytesAndReportsBadUrl() throws Exception {
        GameUpdateParams params = checkUpdate();
        DownloadManager manager = DownloadManager.getInstance();
        manager.initDownloader("1");
        byte[] served = GameUpdateServices.packageBytes();

        // The first download comes from a server that ignores Range (one stream from byte 0).
        params.updateUrl = params.getUpdateUrl() + "?norange=1";
        Events events = new Events();
        long taskId = manager.createDownload(params.buildDownloadTask(events), params.getHttpsUpdateUrl());
        File apk = new File(params.getDownloadPath().toString());
        apk.delete();
        assertTrue(manager.startDownload(taskId));
        events.await("prepare");
        Object[] done = events.await("complete");
        assertEquals((long) served.length, done[1]);
        assertEquals((long) served.length, done[2]);
        assertTrue(events.progressCalls > 1);
        assertEquals(served.length, events.lastProgress);
        assertTrue(apk.getPath().endsWith("/dallevan/download/7/c9/update.apk"));
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        assertTrue(manager.releaseDownload(taskId));

        // A file holding the first bytes is completed from where it stops (ranged request).
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(Arrays.copyOf(served, 100000));
        }
        params.updateUrl = BackendStub.get().fileUrl(GameUpdateServices.FILE_NAME);
        Events resumed = new Events();
        long resumedId = manager.createDownload(params.buildDownloadTask(resumed), null);
        assertTrue(manager.startDownload(resumedId));
        Object[] length = resumed.await("length");
        assertEquals(100000L, length[1]);
        assertEquals((long) served.length, length[2]);
        resumed.await("complete");
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        manager.releaseDownload(resumedId);

        // A missing file ends in onError with the http code; the task keeps the engine's code.
        params.updateUrl = BackendStub.get().fileUrl("missing.apk");
        Events failed = new Events();
        long failedId = manager.createDownload(params.buildDownloadTask(failed), null);
        assertTrue(manager.startDownload(failedId));
        Object[] error = failed.await("error");
        assertEquals(404, error[2]);
        TaskInfo info = new TaskInfo();
        DownloadSdk.getDownloadManager().getTaskInfo(failedId, info);
        assertEquals(300, info.errorCode);
        manager.releaseDownload(failedId);

        // Bytes that fail the head MD5 of res.game.check are dropped; the https copy is tried next.
        params.updateUrl = BackendStub.get().fileUrl(GameUpdateServices.FILE_NAME);
        params.headMd5 = "00000000000000000000000000000000";
        apk.delete();
        Events hijacked = new Events();
        long hijackedId = manager.createDownload(params.buildDownloadTask(hijacked), params.getHttpsUpdateUrl());
        assertTrue(manager.startDownload(hijackedId));
        hijacked.await("retry");
        hijacked.await("error");
        DownloadSdk.getDownloadManager().getTaskInfo(hijackedId, info);
        assertEquals(315, info.errorCode);
        assertFalse(apk.exists());
        manager.releaseDownload(hijackedId);
    }
}
