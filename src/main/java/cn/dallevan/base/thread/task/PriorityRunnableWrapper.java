/*
 * Queue element for RunnableScheduler: it orders by the wrapped runnable's priority and, after
 * running it, tells the scheduler that one slot is free.
 */
package cn.dallevan.base.thread.task;

public class PriorityRunnableWrapper extends RunnableWrapper implements Comparable {

    public PriorityRunnableWrapper(PrioritizedRunnable runnable) {
        super(runnable);
    }

    public int compare(RunnableWrapper another) {
        if (another == null) {
            return 1;
        }

        // Ordering comes wholly from the wrapped runnables' priority weights.
        return this.runnable.comparePriority(another.runnable);
    }

    @Override
    public int compareTo(Object another) {
        return this.compare((RunnableWrapper) another);
    }

    @Override
    public void run() {
        try {
            long start = System.currentTimeMillis();
            if (runnable != null) {
                runnable.run();
            }

            // Skipped when the runnable throws; the exception still propagates after finally.
            onRunComplete(start);
        } finally {
            // In finally so the scheduler's running count drops even when the task throws;
            // otherwise a failed task would keep one of the five slots taken.
            RunnableScheduler.getInstance().onTaskFinished();
        }
    }
}
