package example;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.SDKEventReceiver;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's side of the SDK: its Activity, an SDKEventReceiver that prints every event the SDK
 * publishes, and the waiting a game does while the SDK works (the main looper is run as time
 * passes).
 */
public class Host {

    /** One event received from the SDK. */
    public static class Event {
        public final int id;
        public final Object[] args;

        Event(int id, Object[] args) {
            this.id = id;
            this.args = args;
        }

        @Override
        public String toString() {
            return id + " " + Arrays.deepToString(args);
        }
    }

    private final ActivityController<GameActivity> controller;
    private final List<Event> events = new ArrayList<>();
    private final EventPrinter printer;

    public Host() {
        printer = new EventPrinter();
        registerLauncher(GameActivity.class);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** The device lists the Activity as the app's launcher (MAIN/LAUNCHER). */
    public static void registerLauncher(Class<? extends Activity> activity) {
        ComponentName game = new ComponentName(RuntimeEnvironment.getApplication(), activity);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(game, launcher);
    }

    public GameActivity activity() {
        return controller.get();
    }

    public ActivityController<GameActivity> controller() {
        return controller;
    }

    /** Prints a value a call returned. */
    public void print(String what, Object value) {
        System.out.println("return " + what + ": " + value);
    }

    public List<Event> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** FTGameSdk.init with the productCode; the init result, event 1 or 2 (null on timeout). */
    public Event initSdk(String productCode) throws Exception {
        int mark = mark();
        FTGameSdk.init(activity(), new SDKParams("productCode", productCode));
        return await(mark, 30000, 1, 2);
    }

    /** Index of the next event, for await. */
    public int mark() {
        return events().size();
    }

    /**
     * Runs the main looper while time passes until one of the ids arrives at or after index
     * {@code mark}, or the timeout ends; null on timeout.
     */
    public Event await(int mark, long timeoutMs, int... ids) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            List<Event> all = events();
            for (int i = mark; i < all.size(); i++) {
                for (int id : ids) {
                    if (all.get(i).id == id) {
                        return all.get(i);
                    }
                }
            }
            if (System.currentTimeMillis() >= end) {
                return null;
            }
            step();
        }
    }

    /** Runs the main looper as time passes until done holds, timeoutMs at the most. */
    public void waitUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(50);
        }
    }

    /** Runs the main looper as time passes until nothing new happened for quietMs. */
    public void settle(long quietMs) {
        int seen = events().size();
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end) {
            step();
            int now = events().size();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= quietMs) {
                return;
            }
        }
    }

    private void step() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The game closes: its Activity ends (the SDK drops its channel) and events stop. */
    public void close() {
        controller.pause().stop().destroy();
        printer.stop();
    }

    /** Receives every event the SDK publishes, prints it and keeps it. */
    private class EventPrinter extends SDKEventReceiver {
        @Override
        protected boolean handle(int eventId, Object... eventData) {
            Event event = new Event(eventId, eventData == null ? new Object[0] : eventData);
            synchronized (events) {
                events.add(event);
            }
            System.out.println("event " + event);
            return super.handle(eventId, eventData);
        }

        void stop() {
            detach();
        }
    }
}
