package com.torbenix.unisdk.splitpkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torbenix.ejoysdk.EjoyDownloadBatchSubmitManager;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cn.dallevan.backend.BackendStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SplitPkgVendorTest {
    private final List<String> out = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private VendorSDK init(String meta) throws Exception {
        VendorSDK sp = new VendorSDK();
        sp.onCreate(activity);
        sp.init(activity, new JSONObject(meta), new InitListener() {
            public void onInitSuccess(String vendor) { add("init " + vendor); }
            public void onInitFailed(String vendor, String msg) { add("init failed " + msg); }
        }, new SDKDelegate() {
            public void onAsyncCallResult(String vendor, int cbId, String json, byte[] data) { add(cbId + " " + json); }
            public void onEvent(String vendor, String event, String json, byte[] data) { add(event + " " + json); }
        });
        return sp;
    }

    private synchronized void add(String line) {
        out.add(line);
    }

    private synchronized List<String> lines() {
        return new ArrayList<>(out);
    }

    /** Runs the main looper until the condition holds (background threads work meanwhile). */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View toolWindow(ShadowWindowManagerImpl windows) {
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.ej_submit_btn) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void initReadsThePackConfigAndNeedsTheGameSo() throws Exception {
        init("{\"game_so_filename\":\"libgame.so\"}");
        init("{\"game_so_filename\":\"\"}");
        assertEquals(List.of("init SPLITPKG", "init failed splitpkg vendor init failed, game so name is empty"), lines());
    }

    @Test
    public void missingFilesComeFromTheDownloadList() throws Exception {
        VendorSDK sp = init("{\"game_so_filename\":\"libgame.so\"}");
        File base = new File(activity.getFilesDir(), "res");
        File level = new File(base, "game1/level2.json");
        JSONObject list = new JSONObject().put("game1/level2.json", new JSONObject().put("dest", level.getPath()));
        sp.jsonAsyncCall("ASYNC_SET_RES_UPDATE_INFOS", 1, "{\"file\":\"" + new File(base, "none.json") + "\"}", null);
        sp.jsonAsyncCall("ASYNC_SET_RES_UPDATE_INFOS", 2, new JSONObject().put("data", new JSONObject().put("list", list)
                .put("game_save_base_dir", base.getPath()).put("game_save_base_dir_rela", "res")).toString(), null);
        assertEquals("2 {\"ret\":true}", lines().get(2));
        assertTrue(lines().get(1).startsWith("1 {\"ret\":false,\"code\":"));

        ExecutorService hook = Executors.newSingleThreadExecutor();
        assertNull(hook.submit(() -> sp.onAssetNotExistsHandler("game1/level2.json")).get(10, TimeUnit.SECONDS));
        // The game queues the file's download; the hook then waits for it.
        list.getJSONObject("game1/level2.json").put("url", BackendStub.get().fileUrl("splitpkg_level2.json"));
        EjoyDownloadBatchSubmitManager.getInstance().submitBatch(list);
        String path = hook.submit(() -> sp.onAssetNotExistsHandler("/game1/level2.json")).get(20, TimeUnit.SECONDS);
        assertEquals(level.getAbsolutePath(), path);
        assertTrue(new String(Files.readAllBytes(level.toPath()), StandardCharsets.UTF_8).contains("\"map\":\"forest\""));
        assertNull(hook.submit(() -> sp.onAssetNotExistsHandler("game1/other.json")).get(10, TimeUnit.SECONDS));
        hook.shutdown();
    }

    @Test
    public void runningToolCountsVisitsAndWritesTheUploadLog() throws Exception {
        VendorSDK sp = init("{\"game_so_filename\":\"libgame.so\",\"enable_running_tool\":true}");
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        idleUntil(() -> toolWindow(windows) != null);
        View tool = toolWindow(windows);
        TextView remaining = tool.findViewById(R.id.ej_remaining_size);
        TextView running = tool.findViewById(R.id.ej_running_size);
        idleUntil(() -> remaining.getText().length() > 0);
        sp.onAssetVisitCallback("game1/scripts/boot.lua");
        idleUntil(() -> running.getText().length() > 0);
        assertEquals("0K 0K", running.getText() + " " + remaining.getText());

        tool.findViewById(R.id.ej_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.getWindow().getDecorView().findViewWithTag(1).performClick();
        idleUntil(() -> lines().size() > 1);
        JSONObject event = new JSONObject(lines().get(1).substring("EVT_ON_UPLOAD_LOG_FILE ".length()));
        JSONObject log = new JSONObject(new String(Files.readAllBytes(new File(event.getString("log_path")).toPath()), StandardCharsets.UTF_8));
        assertEquals("game1 [\"game1\"]", log.getString("pkg_res_path") + " " + log.getJSONArray("game_res_path_list"));
        Set<String> files = new HashSet<>();
        JSONArray fileList = log.getJSONArray("fileList");
        for (int i = 0; i < fileList.length(); i++) {
            files.add(fileList.getJSONObject(i).getString("p") + (fileList.getJSONObject(i).getLong("t") == 0 ? " never" : " visited"));
        }
        assertEquals(Set.of("scripts/boot.lua visited", "config/main.json never", "config/settings.json never"), files);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertEquals("{}", sp.jsonSyncCall("SYNC_ON_LOG_UPLOAD_RESULT", "{\"succ\":true}", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("日志上传成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(toolWindow(windows));
    }
}
