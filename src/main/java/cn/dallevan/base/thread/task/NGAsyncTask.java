/*
 * Runs background tasks in the style of AsyncTask. executeOnExecutor calls onPreExecute on the
 * caller's thread and hands the FutureTask to an executor. On a pool thread the worker runs
 * doInBackground, then sends the result through a handler on the main Looper, where finish calls
 * onPostExecute or onCancelled and marks the task FINISHED. publishProgress takes the same handler
 * path to onProgressUpdate. Each phase is timed and reported to the monitor when it reaches its
 * warn threshold.
 */
package cn.dallevan.base.thread.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import cn.dallevan.base.thread.monitor.INGAsyncTaskMonitor;
import cn.dallevan.base.thread.pool.ThreadPools;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NGAsyncTask<Params, Progress, Result> {

    private static final String LOG_TAG = "NGAsyncTask";

    /**
     * Tells InternalHandler whether a message carries a finished result or a progress update.
     */
    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;
    /**
     * Captured once at class load, unlike SerialExecutor, which looks the pool up on every
     * dispatch.
     */
    public static final Executor THREAD_POOL_EXECUTOR = ThreadPools.getExecutor();
    /**
     * Runs commands one at a time, in submission order, on the shared pool of the moment, so a
     * pool built after ThreadPools.shutdown takes over.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    /**
     * Bound to the main Looper, so finish, onPostExecute, onCancelled and onProgressUpdate all run
     * on the main thread, whichever thread posted the message.
     */
    private static final InternalHandler sHandler = new InternalHandler(Looper.getMainLooper());

    /**
     * Target of both execute(Params...) and the static execute(Runnable); volatile so a value
     * written on one thread is seen by the others.
     */
    private volatile static Executor mDefaultExecutor = SERIAL_EXECUTOR;
    private static INGAsyncTaskMonitor monitor = new INGAsyncTaskMonitor() {
        @Override
        public void onPreExecute(String taskName, long costTime) {

        }

        @Override
        public void onDoInBackground(String taskName, long costTime) {

        }

        @Override
        public void onPostExecute(String taskName, long costTime) {

        }

        @Override
        public void onRejectedExecution(String taskName, long queueCount) {

        }
    };

    /**
     * A phase lasting at least this many milliseconds is reported: with 200, a doInBackground of
     * exactly 200 ms is reported, whereas CallableWrapper needs more than its threshold.
     */
    public static int doInBackgroundWarnMs = 200;
    public static int preExecuteWarnMs = 200;
    public static int postExecuteWarnMs = 200;

    static {
        ((ThreadPoolExecutor) THREAD_POOL_EXECUTOR).setRejectedExecutionHandler(new RejectedExecutionLogger());
    }

    private final FutureTask<Result> mFuture;

    /**
     * PENDING until executeOnExecutor, RUNNING from then on, and FINISHED only after finish runs
     * on the main thread; executeOnExecutor reads it to refuse a second start.
     */
    private volatile Status mStatus = Status.PENDING;

    /**
     * Set by cancel and read by finish and publishProgress; it stays true once set.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Records that the worker started, so done() can tell whether a result message is still owed.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    private final TaskCallable<Params, Result> mWorker = new TaskCallable<Params, Result>() {
        @Override
        public Result call() throws Exception {
            // Marked before any work, so if the task is cancelled while running, done() sees the
            // flag and skips its null result, leaving postResult's message as the only one.
            mTaskInvoked.set(true);
            // Lowers this pool thread to Android's background priority so long work yields to the
            // main thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            long startTime = System.currentTimeMillis();
            Result result = doInBackground(mParams);
            long costTime = System.currentTimeMillis() - startTime;
            if (costTime >= doInBackgroundWarnMs) {
                monitor.onDoInBackground(mTaskName, costTime);
            }

            // postResult both queues the result for the main thread and returns it, so the
            // FutureTask also holds it for get().
            return postResult(result);
        }
    };

    private String mTaskName;

    public NGAsyncTask() {
        mTaskName = this.getClass().getName();
        // done() runs on whichever thread completes or cancels the future.
        mFuture = new FutureTask<Result>(mWorker) {
            @Override
            protected void done() {
                try {
                    // After a normal run mTaskInvoked is already true, so nothing is posted here;
                    // this only acts when the future ended without the worker running.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    Log.w(LOG_TAG, e);
                } catch (ExecutionException e) {
                    // An exception from doInBackground is rethrown from done() inside a
                    // RuntimeException with the original cause; no result reaches the main thread
                    // in that case.
                    throw new RuntimeException("An error occured while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // Example: cancel(false) on a queued task calls done(), get throws
                    // CancellationException, mTaskInvoked is false, so null is posted and the main
                    // thread runs onCancelled(null), then sets FINISHED.
                    postResultIfNotInvoked(null);
                }
            }

            @Override
            public String toString() {
                // Lets the rejection report and the serial queue show the task's class name
                // instead of FutureTask's default text.
                return mTaskName;
            }
        };
    }

    private void postResultIfNotInvoked(Result result) {
        final boolean wasTaskInvoked = mTaskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    private Result postResult(Result result) {
        // AsyncResult wraps the single result in a one-element array, which InternalHandler reads
        // back as data[0].
        @SuppressWarnings("unchecked")
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
                new AsyncResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    private void finish(Result result) {
        // Cancellation wins even if doInBackground completed: the result then goes to onCancelled,
        // and only onPostExecute is timed.
        if (isCancelled()) {
            onCancelled(result);
        } else {
            long startTime = System.currentTimeMillis();
            onPostExecute(result);
            long costTime = System.currentTimeMillis() - startTime;
            if (costTime >= postExecuteWarnMs) {
                monitor.onPostExecute(mTaskName, costTime);
            }
        }
        // Set after the callback, so getStatus still reads RUNNING inside onPostExecute.
        mStatus = Status.FINISHED;
    }

    public final Status getStatus() {
        return mStatus;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * By default this forwards to the no-argument onCancelled, so a subclass may override either
     * one.
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set first so finish and publishProgress already see it when done() fires; it
        // is set even when mFuture.cancel returns false because the work had already ended.
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    /**
     * Waits if necessary for the computation to complete, and then
     * retrieves its result.
     *
     * @return The computed result.
     * @throws java.util.concurrent.CancellationException           If the computation was cancelled.
     * @throws java.util.concurrent.ExecutionException              If the computation threw an exception.
     * @throws InterruptedException If the current thread was interrupted
     *                              while waiting.
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    /**
     * Waits if necessary for at most the given time for the computation
     * to complete, and then retrieves its result, if available.
     *
     * @param timeout The maximum time to wait
     * @param unit    The time unit of the timeout argument
     * @return The computed result.
     * @throws java.util.concurrent.CancellationException           If the computation was cancelled.
     * @throws java.util.concurrent.ExecutionException              If the computation threw an exception.
     * @throws InterruptedException If the current thread was interrupted
     *                              while waiting.
     * @throws java.util.concurrent.TimeoutException                If the wait timed out.
     */
    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    /**
     * 执行异步任务，使用{@link #executeOnExecutor(Executor, Object[])}可以指定线程池
     */
    public final NGAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(mDefaultExecutor, params);
    }
    /**
     * 执行异步任务,可以使用自定义线程池
     *
     * @param exec   An Executor to execute this task in
     * @param params The parameters of the task.
     * @return This instance of NGAsyncTask.
     * @throws IllegalStateException If {@link #getStatus()} returns either
     *                               {@link Status#RUNNING} or {@link Status#FINISHED}.
     * @see #execute(Object[])
     */
    public final NGAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                         Params... params) {
        // The switch has no PENDING case, so any other status throws and each instance can start
        // only once.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        // Status changes before onPreExecute runs, so a second call made from inside onPreExecute
        // fails with the RUNNING message.
        mStatus = Status.RUNNING;
        Log.d(LOG_TAG, String.format("start execute task [%s]", mTaskName));
        long startTime = System.currentTimeMillis();
        // Runs synchronously on the calling thread before the task is queued; its duration is
        // compared with preExecuteWarnMs.
        onPreExecute();
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime >= preExecuteWarnMs) {
            monitor.onPreExecute(mTaskName, costTime);
        }
        // Params must be stored before the future reaches exec, since the worker reads them on
        // another thread.
        mWorker.mParams = params;
        exec.execute(mFuture);

        return this;
    }

    protected final void publishProgress(Progress... values) {
        // Progress after cancel is dropped; the values array is sent as it is and handed whole to
        // onProgressUpdate on the main thread.
        if (!isCancelled()) {
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new AsyncResult<Progress>(this, values)).sendToTarget();
        }
    }

    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link NGAsyncTask#onPostExecute(Object)} has finished.
         */
        FINISHED,
    }

    /**
     * Carries the params from executeOnExecutor to the pool thread that runs call.
     */
    private static abstract class TaskCallable<Params, Result> implements Callable<Result> {
        Params[] mParams;
    }

    /**
     * 使用默认的串行执行器执行任务
     */
    public static void execute(Runnable command) {
        // Runs any Runnable on the default executor, which starts as SERIAL_EXECUTOR, so the
        // command waits behind earlier serial tasks.
        mDefaultExecutor.execute(command);
    }


    /**
     * Pairs the sending task with its payload so the one static handler can call back into the
     * right instance.
     */
    private static class AsyncResult<Data> {
        final NGAsyncTask task;
        final Data[] data;

        AsyncResult(NGAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            AsyncResult result = (AsyncResult) msg.obj;
            // Codes other than the two known ones are ignored.
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }


    private static class SerialExecutor implements Executor {
        /**
         * Holds the wrapped commands in submission order; active is the one handed to the pool, or
         * null when none is running.
         */
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        public synchronized void execute(final Runnable r) {
            // The wrapper calls scheduleNext in finally, so the next command is released whether r
            // returns or throws; toString forwards to r so the rejection report shows r's own
            // text.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }

                @Override
                public String toString() {
                    return r.toString();
                }
            });
            // The chain starts only when idle; otherwise the running wrapper's finally pulls this
            // command later. Example: A then B are submitted, A goes to the pool, and B waits
            // until A's run ends.
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                ThreadPools.getExecutor().execute(active);
            }
        }
    }

    /**
     * Installed on THREAD_POOL_EXECUTOR when the class loads. super drops the oldest queued
     * runnable and retries r unless the pool is shut down; the remaining queue is then listed with
     * one toString per line and reported with its size.
     */
    private static class RejectedExecutionLogger extends ThreadPoolExecutor.DiscardOldestPolicy {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            super.rejectedExecution(r, executor);
            //增加线程池满的监控
            StringBuilder builder = new StringBuilder();
            for (Runnable run : executor.getQueue()) {
                builder.append(run.toString()).append("\n");
            }
            monitor.onRejectedExecution(builder.toString(), executor.getQueue().size());
        }
    }
}
