package cn.dallevan.base.timer;

import cn.dallevan.base.utils.UIHandler;

/**
 * Runs one task after a delay; scheduling again replaces the pending task.
 */
public interface TimerScheduler {

    /**
     * @param delayMillis delay in milliseconds
     */
    void schedule(long delayMillis, Runnable task);

    /**
     * Drops the pending task, if any.
     */
    void cancel();

    /**
     * Runs the task on the main thread.
     */
    class DefaultScheduler implements TimerScheduler {

        private Runnable pending;

        @Override
        public synchronized void schedule(long delayMillis, final Runnable task) {
            cancel();
            pending = new Runnable() {
                @Override
                public void run() {
                    synchronized (DefaultScheduler.this) {
                        if (pending != this) {
                            return;
                        }
                        pending = null;
                    }
                    task.run();
                }
            };
            UIHandler.postDelayed(pending, delayMillis);
        }

        @Override
        public synchronized void cancel() {
            if (pending != null) {
                UIHandler.removeCallbacks(pending);
                pending = null;
            }
        }
    }
}
