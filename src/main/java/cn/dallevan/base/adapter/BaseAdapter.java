package cn.dallevan.base.adapter;

import cn.dallevan.base.event.IEventPublisher;

/**
 * Base of the adapters: reports results by publishing numbered events.
 */
public abstract class BaseAdapter {

    protected IEventPublisher mEventPublisher;

    public BaseAdapter(IEventPublisher publisher) {
        mEventPublisher = publisher;
    }

    protected void publish(int eventId, Object... data) {
        if (mEventPublisher != null) {
            mEventPublisher.publish(eventId, data);
        }
    }
}
