package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.activity.ActivityLauncher;
import cn.dallevan.base.utils.AppContextHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page started through ActivityLauncher.startProxyActivity runs in ProxyActivity, through
 * PluginActivityBridge and BridgeActivity, and gets the host's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {

    /** A page as the SDK writes them: a TargetActivity that calls super on its callbacks. */
    public static class RecordingPage extends TargetActivity {
        static RecordingPage last;
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            last = this;
            calls.add("create");
            TextView text = new TextView(this);
            text.setText(getIntent().getStringExtra("title"));
            setContentView(text);
            setActivityResult(Activity.RESULT_OK);
        }

        @Override
        public void onResume() {
            super.onResume();
            calls.add("resume");
        }

        @Override
        public void onPause() {
            super.onPause();
            calls.add("pause");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            calls.add("destroy");
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHelper.init(app);
        RecordingPage.last = null;
    }

    private ActivityController<ProxyActivity> startedProxy() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ProxyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProxyActivity.class, intent).setup();
    }

    @Test
    public void pageRunsInsideProxyActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "hello");
        assertTrue(ActivityLauncher.startProxyActivity(app.getPackageName(), RecordingPage.class.getName(), bundle));
        ActivityController<ProxyActivity> controller = startedProxy();
        ProxyActivity host = controller.get();
        RecordingPage page = RecordingPage.last;

        assertNotNull(page);
        assertSame(host, page.getActivity());
        assertSame(host, TargetActivity.getActivityByClassName(RecordingPage.class.getName()));
        ViewGroup content = host.findViewById(android.R.id.content);
        assertEquals("hello", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals("[create, resume]", page.calls.toString());

        controller.pause();
        page.finish();
        assertTrue(host.isFinishing());
        controller.stop().destroy();
        assertEquals("[create, resume, pause, destroy]", page.calls.toString());
    }

    @Test
    public void fullScreenFollowsCallerThenTopActivity() {
        // no caller bundle: fullscreen by default
        ActivityLauncher.startProxyActivity(app.getPackageName(), RecordingPage.class.getName(), null);
        int flags = startedProxy().get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // the caller's value wins
        Bundle bundle = new Bundle();
        bundle.putBoolean("followTopActivityFullScreen", false);
        ActivityLauncher.startProxyActivity(app.getPackageName(), RecordingPage.class.getName(), bundle);
        flags = startedProxy().get().getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);

        // a bundle without the key: the top activity (not fullscreen here) decides
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setField(ActivityDetector.getInstance(), "currentActivity", null); // left by earlier tests
        ActivityDetector.getInstance().attachActivity(game);
        ActivityLauncher.startProxyActivity(app.getPackageName(), RecordingPage.class.getName(), new Bundle());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertFalse(intent.getBooleanExtra("followTopActivityFullScreen", true));
    }

    @Test
    public void unknownPageFinishesTheHost() {
        ActivityLauncher.startProxyActivity(app.getPackageName(), "cn.dallevan.NoSuchPage", null);
        assertTrue(startedProxy().get().isFinishing());
    }
}
