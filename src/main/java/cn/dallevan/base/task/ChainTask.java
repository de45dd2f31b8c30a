/*
 * Runs tasks one after another. Each run() takes the head of the list, puts the shared
 * ChainCallback in front of that task's own callback, and starts it. The task's result goes first
 * to its original callback and then calls run() again. When the list is empty, the chain's
 * callback gets onSuccess(null) and is released. A task marked through Builder.stopWhenFailed
 * halts the chain on failure: the rest of the list is cleared and the chain's callback gets
 * onFailed(null).
 */
package cn.dallevan.base.task;

import java.util.ArrayList;
import java.util.List;

public class ChainTask extends Task {
    private List<Task> tasks;
    private boolean stopped;
    private final ChainCallback chainCallback = new ChainCallback();

    private ChainTask(List<Task> tasks, Callback callback) {
        super(callback);
        this.tasks = tasks;
    }

    /**
     * Synchronized with stop() so polling and clearing the list do not interleave.
     */
    private synchronized Task pollTask() {
        if (!tasks.isEmpty()) {
            return tasks.remove(0);
        }
        return null;
    }

    private void runNext() {
        // This is recursive. When a task reports its result inside its own run(), each further
        // task adds stack frames instead of returning first.
        run();
    }

    /**
     * Drops the chain's callback and the references to the last task, so a finished chain notifies
     * nothing again.
     */
    private void release() {
        setCallback(null);
        chainCallback.reset();
    }

    /**
     * Counts only tasks not yet started; the running task has already been removed from the list.
     */
    public int remainingCount() {
        return tasks.size();
    }

    /**
     * Clears the pending tasks and sends onFailed(null) at most once, because the callback is set
     * to null afterwards; the run() that later finds the list empty then reports nothing.
     */
    public synchronized void stop() {
        if (stopped) {
            return;
        }
        tasks.clear();
        if (getCallback() != null) {
            getCallback().onFailed(null);
            setCallback(null);
        }
    }

    @Override
    public void run() {
        Task task = pollTask();
        if (task != null) {
            // Attach to the chain.
            chainCallback.attach(task);
            task.run();
        } else {
            // Once set, stopped makes ChainCallback stop advancing after it forwards a result.
            stopped = true;
            // There is no candidate remaining now.
            if (getCallback() != null) {
                getCallback().onSuccess(null);
                release();
            }
        }
    }

    private class ChainCallback implements Callback<Object> {
        private Task current;
        private Callback downstream;

        private void reset() {
            downstream = null;
            current = null;
        }

        public void attach(Task task) {
            current = task;
            downstream = current.getCallback();
            current.setCallback(this);
        }

        @Override
        public void onFailed(Object result) {
            // downstream is told first, so a task's own callback sees its result before the next
            // task starts.
            if (downstream != null) {
                //noinspection unchecked
                downstream.onFailed(result);
            }
            if (stopped) {
                return;
            }

            // The list holds the StopOnFailTask wrapper, so current is the wrapper. Only tasks
            // wrapped by stopWhenFailed can halt the chain; a failure of any other task moves on
            // to the next one.
            if (current instanceof StopOnFailTask) {
                StopOnFailTask stopOnFailTask = (StopOnFailTask) current;
                if (stopOnFailTask.isStopOnFail()) {
                    stop();
                    return;
                }
            }
            runNext();
        }

        @Override
        public void onSuccess(Object result) {
            if (downstream != null) {
                //noinspection unchecked
                downstream.onSuccess(result);
            }
            if (stopped) {
                return;
            }
            runNext();
        }
    }

    public static class Builder {
        private List<Task> tasks = new ArrayList<Task>();
        private Callback callback;
        private Task current;

        /**
         * Wraps the most recently appended task. current is cleared afterwards, so calling this
         * twice in a row throws IllegalAccessError.
         */
        public Builder stopWhenFailed() {
            if (current == null) {
                throw new IllegalAccessError("Must call append() before stopWhenFailed method.");
            }
            StopOnFailTask stopOnFailTask = new StopOnFailTask(current);
            stopOnFailTask.markStopOnFail();
            // The wrapper replaces the task in the same position, so the order is kept.
            tasks.set(tasks.size() - 1, stopOnFailTask);
            current = null;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder append(Task task) {
            if (tasks.contains(task)) {
                throw new IllegalArgumentException("Do not append the same task.");
            }
            current = task;
            tasks.add(current);
            return this;
        }

        public ChainTask build() {
            if (tasks.isEmpty()) {
                throw new IllegalAccessError("Must call append() before build method.");
            }
            ChainTask ret = new ChainTask(tasks, callback);
            // The built chain keeps the old list, and the builder starts a fresh one so it can be
            // reused.
            tasks = new ArrayList<Task>();
            current = null;
            return ret;
        }
    }

    /**
     * Adds only the stop flag; run and callback access go to the wrapped task through
     * DelegatingTask.
     */
    private static class StopOnFailTask extends DelegatingTask {
        private boolean stopOnFail;

        private StopOnFailTask(Task task) {
            super(task);
        }

        void markStopOnFail() {
            stopOnFail = true;
        }

        boolean isStopOnFail() {
            return stopOnFail;
        }
    }
}
