/*
 * Runs file and IO work on a single worker thread made by NamedThreadFactory. Its queue is
 * unbounded and first-in first-out, so tasks run one at a time in the order they are submitted.
 * The executor is built when the class loads. After shutdown, every submit method does nothing or
 * returns null until createExecutor is called again. The crash handler is read through a provider
 * each time a thread is created, so setCrashHandler only affects threads started after the call.
 */
package cn.dallevan.base.taskpool;

import cn.dallevan.base.crash.ICrashHandler;
import cn.dallevan.base.task.CancellableFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 文件线程池。仅限于文件操作,如IO等操作
 */
public class FileTaskPool {

    private static ExecutorService executor;
    private static Thread.UncaughtExceptionHandler exceptionHandler;

    static {
        createExecutor();
    }

    /**
     * 提交任务并记录其 Future
     */
    public static CancellableFuture submitTask(final CancellableFuture task) {
        // When the pool is stopped, the task comes back without a future, and its start is never
        // called.
        if (!isRunning()) {
            return task;
        }
        // The Future is stored on the task before it is returned, so the caller can cancel it;
        // start runs on the pool thread.
        task.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                task.start();
            }
        });

        return task;
    }

    public static void createExecutor() {
        if (!isRunning()) {
            // One core and one maximum thread with zero keep-alive: the thread is created for the
            // first task and then stays.
            executor = new ThreadPoolExecutor(1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("ft-file-pool-", new CrashHandlerProvider() {
                        @Override
                        public Thread.UncaughtExceptionHandler getExceptionHandler() {
                            return exceptionHandler;
                        }
                    }));
        }
    }

    public static void setCrashHandler(ICrashHandler crashHandler) {
        // A null argument is ignored, so the handler set before stays in place.
        if(crashHandler != null){
            exceptionHandler = crashHandler.getUncaughtExceptionHandler();
        }
    }

    public static void execute(Runnable command) {
        if (isRunning()) executor.execute(command);
    }

    public static Future<?> submit(Runnable task) {
        return isRunning() ? executor.submit(task) : null;
    }

    public static void shutdown() {
        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            // Clearing the reference makes isRunning false, which lets createExecutor build a
            // fresh pool.
            executor = null;
        }
    }

    private static boolean isRunning() {
        return executor != null && !executor.isShutdown();
    }
}
