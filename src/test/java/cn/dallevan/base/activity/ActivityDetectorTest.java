package cn.dallevan.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.dallevan.base.utils.AppContextHelper;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityDetectorTest {

    public static class First extends Activity {
    }

    public static class Second extends Activity {
    }

    @Test
    public void tracksTheCurrentActivityAsActivitiesStartAndStop() {
        AppContextHelper.init(RuntimeEnvironment.getApplication());
        final List<String> log = new ArrayList<>();
        ActivityDetector.ActivityChangedListener listener = new ActivityDetector.ActivityChangedAdapter() {
            @Override
            public void onChanged(Activity oldActivity, Activity newActivity) {
                log.add("changed:" + name(oldActivity) + "->" + name(newActivity));
            }

            @Override
            public void onPaused(Activity activity) {
                log.add("paused:" + name(activity));
            }

            @Override
            public void onDestroy(Activity activity) {
                log.add("destroyed:" + name(activity));
            }
        };
        ActivityDetector detector = ActivityDetector.getInstance();
        detector.addListener(listener);

        ActivityController<First> first = Robolectric.buildActivity(First.class).setup();
        assertSame(first.get(), detector.getCurrentActivity());

        first.pause();
        ActivityController<Second> second = Robolectric.buildActivity(Second.class).setup();
        assertSame(second.get(), detector.getCurrentActivity());
        first.stop().destroy();

        // The activity seen before (none in a fresh process) may come from an earlier test.
        assertTrue(log.get(0).endsWith("->First"));
        assertEquals(List.of("paused:First", "changed:First->Second", "destroyed:First"),
                log.subList(1, log.size()));

        // With the last listener gone, nothing is tracked any more.
        detector.removeListener(listener);
        second.pause();
        assertEquals(4, log.size());
    }

    private static String name(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }
}
