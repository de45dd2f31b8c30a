/*
 * Routes work to three places: a shared background pool taken lazily from ThreadPools, a
 * two-thread scheduler created on the first schedule call, and a Handler on the main Looper for
 * UI-thread posts. Each public method first calls the matching ensure method. These are
 * synchronized on the class, so concurrent first calls create only one instance. shutdown stops
 * both executors and clears the references, so later calls build new ones.
 */
package cn.dallevan.base.thread;

import android.os.Handler;
import android.os.Looper;

import cn.dallevan.base.thread.pool.ThreadPools;
import cn.dallevan.base.thread.task.CallableWrapper;
import cn.dallevan.base.thread.task.NamedCallable;
import cn.dallevan.base.thread.task.PrioritizedRunnable;
import cn.dallevan.base.thread.task.RunnableScheduler;
import cn.dallevan.base.thread.task.RunnableWrapper;
import cn.dallevan.base.thread.task.SimpleRunnableWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskDispatcher {

    private static ExecutorService executor;
    private static ScheduledThreadPoolExecutor scheduledExecutor;

    private static Handler mainHandler;

    public static <T> Future<T> submitCallable(NamedCallable<T> callable) {
        ensureExecutor();
        // The named callable is wrapped in CallableWrapper before it is submitted; the returned
        // Future yields the callable's result.
        return executor.submit(new CallableWrapper<T>(callable));
    }

    public static <T> FutureTask<T> submitTracked(RunnableWrapper wrapper) {
        ensureExecutor();
        validateTask(wrapper.getRunnable());
        // The cast holds because ThreadPoolExecutor.submit wraps the task in a FutureTask via
        // newTaskFor.
        return (FutureTask<T>) executor.submit(wrapper);
    }

    public static ScheduledFuture<?> schedule(long delayTime, Runnable command) {
        ensureScheduler();
        // The delay is in milliseconds. For example, 500 runs the command about half a second
        // later on one of the two scheduler threads.
        return scheduledExecutor.schedule(command, delayTime, TimeUnit.MILLISECONDS);
    }

    public static void shutdown() {
        if (executor != null) {
            // The cached reference is cleared before ThreadPools.shutdown, so ensureExecutor later
            // fetches a newly created executor instead of the stopped one.
            executor = null;
            ThreadPools.shutdown();
        }
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
            scheduledExecutor = null;
        }
    }

    public static void postDelayed(long delayMillis, PrioritizedRunnable task) {
        ensureMainHandler();
        // The task is wrapped in SimpleRunnableWrapper and runs on the main thread once the delay
        // has passed.
        mainHandler.postDelayed(new SimpleRunnableWrapper(task), delayMillis);
    }

    public static void enqueue(final PrioritizedRunnable task) {
        ensureExecutor();
        // ensureExecutor runs first, so the shared pool exists before the task is handed to
        // RunnableScheduler.
        RunnableScheduler.getInstance().enqueue(task);
    }

    public static void post(Runnable runnable) {
        ensureMainHandler();
        // The runnable is posted to the main thread as it is, with no wrapper.
        mainHandler.post(runnable);
    }

    private static synchronized void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void enqueueChecked(final PrioritizedRunnable task) {
        ensureExecutor();
        validateTask(task);
        RunnableScheduler.getInstance().enqueue(task);
    }

    public static <T> FutureTask<T> submitFuture(final PrioritizedRunnable task) {
        ensureExecutor();
        validateTask(task);
        // TaskExecutorJob.start uses this method; the FutureTask it returns is what the job's
        // cancel acts on.
        return (FutureTask<T>) executor.submit(task);
    }

    private static synchronized void ensureExecutor() {
        if (executor == null) {
            executor = ThreadPools.getExecutor();
        }
    }

    private static synchronized void ensureScheduler() {
        if (scheduledExecutor == null) {
            scheduledExecutor = new ScheduledThreadPoolExecutor(2);
        }
    }

    public static void postTask(PrioritizedRunnable task) {
        ensureMainHandler();
        mainHandler.post(new SimpleRunnableWrapper(task));
    }

    private static void validateTask(PrioritizedRunnable task) {
    }
}
