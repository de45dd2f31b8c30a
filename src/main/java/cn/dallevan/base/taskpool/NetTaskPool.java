/*
 * Runs network tasks on a pool of up to ten threads fed by an unbounded first-in first-out queue.
 * The pool is built at class load, with the same thread factory and crash-handler provider pattern
 * as the file pool. submitTask, execute and submit each check that the pool exists and is not shut
 * down. Otherwise they return the task unchanged, do nothing, or return null, until createExecutor
 * rebuilds the pool. Idle threads time out and are recreated on demand, so new threads pick up
 * whatever handler setCrashHandler last stored.
 */
package cn.dallevan.base.taskpool;

import cn.dallevan.base.crash.ICrashHandler;
import cn.dallevan.base.task.CancellableFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetTaskPool {

    private static final int corePoolSize = 2;
    private static final int maxPoolSize = 10;
    private static final long keepAliveSeconds = 60;
    private static ExecutorService executor;

    private static Thread.UncaughtExceptionHandler exceptionHandler;

    static {
        createExecutor();
    }

    /**
     * 提交网络相关的任务
     */
    public static CancellableFuture submitTask(final CancellableFuture task) {
        if (!isRunning()) {
            return task;
        }
        // The Future is stored on the task so the caller can cancel it; the task's start runs on a
        // pool thread.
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
            // maxPoolSize is passed as both the core and the maximum size, so up to ten tasks run
            // at once and further tasks wait in the queue.
            ThreadPoolExecutor tpe = new ThreadPoolExecutor(
                    maxPoolSize,
                    maxPoolSize,
                    keepAliveSeconds,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("ft-net-pool-", new CrashHandlerProvider() {
                        @Override
                        public Thread.UncaughtExceptionHandler getExceptionHandler() {
                            return exceptionHandler;
                        }
                    }));

            // Lets even the core threads exit after 60 s idle, so an idle pool holds no
            // threads.
            tpe.allowCoreThreadTimeOut(true);
            executor = tpe;
        }
    }

    public static void setCrashHandler(ICrashHandler crashHandler) {
        if(crashHandler != null){
            // A null argument is ignored, so the handler set before stays in place.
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
            // Dropping the reference makes isRunning false, which lets createExecutor build a new
            // pool.
            executor = null;
        }
    }

    private static boolean isRunning() {
        return executor != null && !executor.isShutdown();
    }
}
