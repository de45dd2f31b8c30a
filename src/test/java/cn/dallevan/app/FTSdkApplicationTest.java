package cn.dallevan.app;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The application class: started as the app, it watches the activities and tells the player, one
 * second after the game went to the background, that it is covered; coming back in time cancels
 * the hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FTSdkApplication.class)
public class FTSdkApplicationTest {

    @Test
    public void coveredHintOnlyAfterOneSecondInBackground() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();

        game.pause();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        game.resume();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());

        game.pause();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("已经切换到后台"));
    }
}
