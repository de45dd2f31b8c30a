package cn.dallevan.base.event;

import cn.dallevan.base.log.LogHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The event bus. Every published event goes to every attached receiver, in the order they were
 * attached. Receivers are held until they detach themselves.
 */
public class EventPublisher implements IEventPublisher {

    private static final String TAG = "EventPublisher";

    private static final EventPublisher INSTANCE = new EventPublisher();

    // Iterating takes a snapshot, so receivers may attach or detach while an event is delivered.
    private final CopyOnWriteArrayList<BaseReceiver> mReceivers = new CopyOnWriteArrayList<>();

    private EventPublisher() {
    }

    public static EventPublisher instance() {
        return INSTANCE;
    }

    void attach(BaseReceiver receiver) {
        mReceivers.addIfAbsent(receiver);
    }

    void detach(BaseReceiver receiver) {
        mReceivers.remove(receiver);
    }

    @Override
    public void publish(int id, Object... data) {
        for (BaseReceiver receiver : mReceivers) {
            try {
                receiver.handle(id, data);
            } catch (Exception e) {
                LogHelper.w(TAG, "event " + id + " failed in " + receiver.getClass().getName() + ": " + e);
            }
        }
    }
}
