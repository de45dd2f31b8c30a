/*
 * Runs the wrapped runnable directly, then calls onRunComplete, without the scheduler bookkeeping
 * that PriorityRunnableWrapper does; if the runnable throws, onRunComplete is skipped.
 */
package cn.dallevan.base.thread.task;

public class SimpleRunnableWrapper extends RunnableWrapper {

    public SimpleRunnableWrapper(PrioritizedRunnable runnable) {
        super(runnable);
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();

        if (runnable != null) {
            runnable.run();
        }

        onRunComplete(start);
    }
}
