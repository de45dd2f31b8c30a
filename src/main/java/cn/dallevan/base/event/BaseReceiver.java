package cn.dallevan.base.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the events of {@link EventPublisher}. It attaches itself when created and stays
 * attached until {@link #detach()}. By default an event runs each method of the subclass whose
 * {@link Subscribe} lists its id, with the event's arguments.
 */
public abstract class BaseReceiver {

    private List<Method> mSubscribers;

    public BaseReceiver() {
        EventPublisher.instance().attach(this);
    }

    /**
     * @return true when at least one handler ran
     */
    protected boolean handle(int eventId, Object... eventData) {
        boolean handled = false;
        for (Method method : subscribers()) {
            for (int id : method.getAnnotation(Subscribe.class).event()) {
                if (id == eventId) {
                    handled |= new EventDispatcher(this, method).dispatch(eventData);
                    break;
                }
            }
        }
        return handled;
    }

    protected void detach() {
        EventPublisher.instance().detach(this);
    }

    private synchronized List<Method> subscribers() {
        if (mSubscribers == null) {
            List<Method> methods = new ArrayList<>();
            for (Class<?> c = getClass(); c != null && c != BaseReceiver.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.isAnnotationPresent(Subscribe.class)) {
                        methods.add(m);
                    }
                }
            }
            mSubscribers = methods;
        }
        return mSubscribers;
    }
}
