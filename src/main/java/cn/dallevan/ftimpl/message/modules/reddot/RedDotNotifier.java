package cn.dallevan.ftimpl.message.modules.reddot;

import cn.dallevan.base.utils.UIHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners of red-dot changes and tells them on the UI thread.
 */
public class RedDotNotifier {

    public interface RedDotNumChangeListener {
        /**
         * @param all    true when every badge may have changed
         * @param bizIds the changed windows and items when all is false; never null
         */
        void onRedDotNumChanged(boolean all, List<String> bizIds);
    }

    private final List<RedDotNumChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(RedDotNumChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RedDotNumChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged(final boolean all, List<String> bizIds) {
        final List<String> changed = bizIds != null ? new ArrayList<>(bizIds) : new ArrayList<String>();
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RedDotNumChangeListener listener : listeners) {
                    listener.onRedDotNumChanged(all, changed);
                }
            }
        });
    }
}
