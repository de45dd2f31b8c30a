package com.brinovio.common.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for short work. The type names the caller's kind of work; all kinds share
 * one pool.
 */
public final class ThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    public static void execute(int type, Runnable task) {
        POOL.execute(task);
    }
}
