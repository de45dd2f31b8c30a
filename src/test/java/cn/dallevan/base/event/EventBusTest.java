package cn.dallevan.base.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {
    private final List<String> log = new ArrayList<>();

    private class Receiver extends BaseReceiver {
        private final String name;

        Receiver(String name) {
            this.name = name;
        }

        @Subscribe(event = {501, 502})
        private void onNamed(String text, long count) {
            log.add(name + ":" + text + "/" + count);
        }

        @Subscribe(event = 502)
        private void onAny() {
            log.add(name + ":any");
        }

        void leave() {
            detach();
        }
    }

    @Test
    public void subscribedMethodsGetTheEventsWithArgumentsUntilDetached() {
        Receiver a = new Receiver("a");
        Receiver b = new Receiver("b");

        EventPublisher.instance().publish(501, "hi", 3);
        assertEquals(List.of("a:hi/3", "b:hi/3"), log);

        log.clear();
        a.leave();
        EventPublisher.instance().publish(502, "x", 1L);
        EventPublisher.instance().publish(503, "none", 1L);
        log.sort(null);
        assertEquals(List.of("b:any", "b:x/1"), log);

        // Arguments that do not fit the parameters skip that method; the others still run.
        log.clear();
        EventPublisher.instance().publish(502, 7, "wrong");
        assertEquals(List.of("b:any"), log);
        b.leave();
    }
}
