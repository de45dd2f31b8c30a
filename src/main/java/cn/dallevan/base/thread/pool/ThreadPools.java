/*
 * Holds one lazily created general-purpose ThreadPoolExecutor sized from the CPU count.
 * getExecutor creates it on the first call and returns that same instance afterward. shutdown
 * stops it and clears the reference, so the next getExecutor builds a new one. shutdown reads the
 * executor without a null check, so it must follow a getExecutor call. Both methods are
 * synchronized on the class.
 */
package cn.dallevan.base.thread.pool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * For example, with 4 processors the core size is 5 and the maximum is 9.
     */
    private static final int corePoolSize = cpuCount + 1;
    private static final int maxPoolSize = 2 * cpuCount + 1;

    /**
     * The queue is unbounded, so tasks beyond the core threads wait here. It is a single static
     * instance, so an executor recreated after shutdown gets this same queue object.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Idle threads above the core count are kept for one second before they exit.
     */
    private static final int keepAliveSeconds = 1;

    private static ExecutorService executor;

    public synchronized static ExecutorService getExecutor() {
        if (executor == null) {
            executor = createExecutor();
        }
        return executor;
    }

    public synchronized static void shutdown() {
        executor.shutdown();
        executor = null;
    }

    private static ExecutorService createExecutor() {
        // DiscardOldestPolicy drops the oldest queued task and retries the new one when the
        // executor rejects it. Once the executor is shut down, it drops the new task without an
        // error.
        return new ThreadPoolExecutor(
                corePoolSize, maxPoolSize,
                keepAliveSeconds, TimeUnit.SECONDS,
                workQueue,
                new PoolThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    static class PoolThreadFactory implements ThreadFactory {
        /**
         * These two counters are shared by all factories; the total counts threads created across
         * every pool.
         */
        private static final AtomicInteger poolIdCounter = new AtomicInteger(1);
        private static final AtomicInteger totalThreadCounter = new AtomicInteger(1);
        private final AtomicInteger threadIdCounter = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        PoolThreadFactory() {
            final SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "pool-id-" + poolIdCounter.getAndIncrement();
        }

        public Thread newThread(Runnable r) {
            // For example, the first thread of the first factory is named
            // pool-id-1-thread-id-1-total-thread-num-1.
            final Thread t = new Thread(group, r,
                    namePrefix + "-thread-id-" + threadIdCounter.getAndIncrement() + "-total-thread-num-" + totalThreadCounter.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here.
            if (t.isDaemon()) t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
