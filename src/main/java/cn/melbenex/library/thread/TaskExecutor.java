package cn.melbenex.library.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for delayed tasks. After shutdown it accepts no more tasks.
 */
public final class TaskExecutor {
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskExecutor");
            t.setDaemon(true);
            return t;
        }
    });

    private TaskExecutor() {
    }

    public static void scheduleTask(long delayMs, Runnable task) {
        try {
            EXECUTOR.schedule(task, delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            // shut down: the task is dropped
        }
    }

    public static void shutdown() {
        EXECUTOR.shutdownNow();
    }
}
