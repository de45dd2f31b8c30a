package cn.dallevan.base.task;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChainTaskTest {
    private final List<String> log = new ArrayList<>();

    private Task step(String name, boolean ok) {
        return new Task(new Task.Callback<Object>() {
            @Override public void onSuccess(Object r) { log.add(name + ":ok"); }
            @Override public void onFailed(Object r) { log.add(name + ":failed"); }
        }) {
            @Override public void run() {
                if (ok) getCallback().onSuccess(null); else getCallback().onFailed(null);
            }
        };
    }

    private Task.Callback<Object> chainEnd() {
        return new Task.Callback<Object>() {
            @Override public void onSuccess(Object r) { log.add("chain:ok"); }
            @Override public void onFailed(Object r) { log.add("chain:failed"); }
        };
    }

    @Test
    public void plainFailureMovesOnAndStopWhenFailedEndsTheChain() {
        new ChainTask.Builder().append(step("a", false)).append(step("b", true))
                .setCallback(chainEnd()).build().run();
        assertEquals(List.of("a:failed", "b:ok", "chain:ok"), log);

        log.clear();
        ChainTask chain = new ChainTask.Builder().append(step("a", false)).stopWhenFailed()
                .append(step("b", true)).setCallback(chainEnd()).build();
        chain.run();
        assertEquals(List.of("a:failed", "chain:failed"), log);
        assertEquals(0, chain.remainingCount());
    }
}
