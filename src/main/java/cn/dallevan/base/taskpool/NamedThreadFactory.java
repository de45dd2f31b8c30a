/*
 * Creates worker threads for the task pools, each with a numbered name, non-daemon status, normal
 * priority and an optional uncaught-exception handler taken from a provider when the thread is
 * made.
 */
package cn.dallevan.base.taskpool;

import cn.dallevan.base.utils.Check;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义线程工厂
 */
public class NamedThreadFactory implements ThreadFactory {

    /**
     * This counter is shared by every factory, so each pool gets its own number. For example, the
     * first factory built yields ft-file-pool-1-thread-1 and a second yields
     * ft-net-pool-2-thread-1.
     */
    private static final AtomicInteger poolCount = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadCount = new AtomicInteger(1);
    private final String namePrefix;
    private CrashHandlerProvider crashHandlerProvider;


    NamedThreadFactory(String prefix,CrashHandlerProvider crashHandlerProvider) {
        this.crashHandlerProvider = crashHandlerProvider;
        Check.d(crashHandlerProvider != null);

        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        namePrefix = prefix+ poolCount.getAndIncrement()+"-thread-";
    }

    public Thread newThread(Runnable r) {
        // A stack size of 0 lets the JVM choose. A new thread inherits daemon status and priority
        // from the thread that creates it, which is why both are reset below.
        Thread t = new Thread(group, r, namePrefix + threadCount.getAndIncrement(), 0);
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);

        // The provider is asked on every new thread; when it returns null, the thread keeps the
        // default uncaught-exception handling.
        if (crashHandlerProvider.getExceptionHandler() != null) {
            t.setUncaughtExceptionHandler(crashHandlerProvider.getExceptionHandler());
        }
        return t;
    }
}
