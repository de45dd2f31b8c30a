/*
 * Base for wrappers that run a PrioritizedRunnable. Subclasses call onRunComplete with the start
 * time once the run ends, and that hook does nothing here.
 */
package cn.dallevan.base.thread.task;

import cn.dallevan.base.thread.monitor.INGRunnableMonitor;

/**RunnableWrapper
 *
 */

public abstract class RunnableWrapper implements Runnable {
    public static int slowRunThresholdMs = 200;
    private static final String TAG = "NGRunnableWrapper";

    /**
     * Shared by all wrappers; the default ignores every report.
     */
    protected static INGRunnableMonitor monitor = new INGRunnableMonitor() {
        @Override
        public void onRun(String taskName, String type, long cost) {

        }
    };

    protected PrioritizedRunnable runnable;

    public RunnableWrapper(PrioritizedRunnable runnable) {
        this.runnable = runnable;
    }

    public PrioritizedRunnable getRunnable() {
        return this.runnable;
    }

    /**
     * Receives the start time in milliseconds from the subclass's run.
     */
    protected void onRunComplete(long start) {
    }
}
