package com.torbenix.ejoysdk.utils.tasks;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background executors of the plug-ins.
 */
public class TaskPool {

    private static final ExecutorService sFileLowExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable r) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    r.run();
                }
            }, "ejoy-file-low");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Runs file work one task at a time on a low-priority thread. */
    public static void postFileTaskLow(Runnable task) {
        sFileLowExecutor.execute(task);
    }
}
