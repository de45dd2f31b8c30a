package cn.dallevan.ftimpl.init.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.backend.services.GameUpdateServices;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.download.DownloadManager;
import cn.dallevan.base.download.DownloadManagerTest;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateParams;

/**
 * The update screens from their own entry, new GameUpdateUITask(activity, provider, callback).run(),
 * with the params of the stand-in's res.game.check: found, downloading, downloaded with the install
 * intent, the cancel dialog of the back key, and the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameUpdateUITaskTest {

    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        BackendStub.get().reset();
        SystemConfig.instance().setRemoteConfig(null);
        PersistHelper.put("ft_game_id", null);
        PersistHelper.put("ft_channel_id", null);
    }

    private Dialog start(final GameUpdateParams params) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadManager.getInstance().initDownloader("1");
        new GameUpdateUITask(activity, () -> params, new Task.Callback<Void>() {
            @Override public void onSuccess(Void result) { results.add("success"); }
            @Override public void onFailed(Void result) { results.add("failed"); }
        }).run();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Runs posted work until a dialog other than current is shown. */
    private static Dialog nextDialog(Dialog current) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != current && latest.isShowing()) {
                return latest;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no new dialog");
    }

    private static <T extends android.view.View> T view(Dialog dialog, String id) {
        T view = dialog.findViewById(RHelper.getId(id));
        assertNotNull(id, view);
        return view;
    }

    private static void back(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(RHelper.getString(name));
    }

    private static void assertInstallIntent(Intent intent, File apk) {
        assertNotNull("install intent", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("cn.dallevan.publish.dallevan_fileprovider", intent.getData().getAuthority());
        assertTrue(intent.getData().getPath().endsWith("/" + apk.getName()));
    }

    @Test
    public void foundDownloadingDownloadedInstallAndCancelDialog() throws Exception {
        GameUpdateParams params = DownloadManagerTest.checkUpdate();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);

        Dialog found = start(params);
        assertTrue(found.isShowing());
        assertEquals(params.getDesc(), ((TextView) view(found, "flysdk_update_msg")).getText().toString());

        ((Button) view(found, "flysdk_update_dialog_ok_btn")).performClick();
        Dialog downloading = ShadowDialog.getLatestDialog();
        assertNotSame(found, downloading);
        assertFalse(found.isShowing());
        ProgressBar bar = view(downloading, "flysdk_downloading_progress_bar");

        Dialog downloaded = nextDialog(downloading);
        assertFalse(downloading.isShowing());
        assertEquals(100, bar.getProgress());
        assertTrue(((TextView) view(downloading, "flysdk_downloading_msg")).getText().toString().endsWith("(100%)"));
        File apk = new File(params.getDownloadPath().toString());
        assertEquals(GameUpdateServices.packageBytes().length, apk.length());
        // the install starts at once, and again from the dialog's button
        assertInstallIntent(shadowOf(app).getNextStartedActivity(), apk);
        ((Button) view(downloaded, "flysdk_downloaded_dialog_ok_btn")).performClick();
        assertInstallIntent(shadowOf(app).getNextStartedActivity(), apk);

        back(downloaded);
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertTrue(cancel.isShowing());
        assertFalse(downloaded.isShowing());
        assertEquals(string("flysdk_download_cancel_dialog_msg_downloaded_str"),
                ((TextView) view(cancel, "flysdk_download_cancel_msg")).getText().toString());
        ((Button) view(cancel, "flysdk_download_cancel_dialog_continue")).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(cancel.isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertNotNull(again.findViewById(RHelper.getId("flysdk_downloaded_dialog_ok_btn")));
    }

    @Test
    public void failedDownloadShowsErrorDialogWhoseOtherButtonEntersTheGame() throws Exception {
        GameUpdateParams params = DownloadManagerTest.checkUpdate();
        params.updateUrl = BackendStub.get().fileUrl("missing.apk");
        params.httpsUpdateUrl = BackendStub.get().fileUrl("missing-too.apk");

        Dialog found = start(params);
        ((Button) view(found, "flysdk_update_dialog_ok_btn")).performClick();
        Dialog error = nextDialog(ShadowDialog.getLatestDialog());
        assertNotNull(error.findViewById(RHelper.getId("flysdk_download_error_dialog_ok_btn")));
        Button enterGame = view(error, "flysdk_download_error_dialog_cancel_btn");
        assertEquals(string("flysdk_download_error_dialog_enter_game_btn_str"), enterGame.getText().toString());

        enterGame.performClick();
        assertEquals("success", results.poll());
        assertFalse(error.isShowing());
    }
}
