/*
 * Pairs a background action with an optional result callback. start submits the background action
 * through TaskDispatcher.submitFuture and stores its return value. It then posts the result
 * callback to the main thread through TaskDispatcher.postTask. The Builder only copies the actions
 * and thread type into a new job. Nothing runs until start is called, and cancel acts only on the
 * future that start recorded.
 */
package cn.dallevan.base.thread;

import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.thread.task.PrioritizedRunnable;

import java.util.concurrent.FutureTask;

/**
 * 异步任务分为两部分:
 * 1.耗时的动作,比如网络连接/IO耗时任务等,可在后台执行
 * 2.接受结果的动作,这个操作可以执行在主线程上
 * 本类可设置上面两个动作
 *
 * @param <JobResult> 任务结果
 */
public class TaskExecutorJob<JobResult> {

    private AsyncAction asyncAction;//后台执行
    private AsyncResultAction resultAction;//主线程执行

    /**
     * Written by run on a pool thread, then read by the callback on the main thread.
     */
    private JobResult result;

    private NGRunnableEnum threadType;

    private FutureTask future;


    public void start() {
        if (asyncAction != null) {

            // A null thread type defaults to IO, so a job built without withThreadType runs as an
            // IO task.
            if (threadType == null) {
                threadType = NGRunnableEnum.IO;
            }

            // Without an async action, start does nothing and the result action never fires.
            future = (FutureTask) TaskDispatcher.submitFuture(new PrioritizedRunnable(threadType) {
                @Override
                public void run() {
                    // Delivery comes after executeJob in the same runnable, so the callback is
                    // posted only when executeJob returns without throwing.
                    result = (JobResult) asyncAction.executeJob();
                    deliverResult();
                }
            });
        }
    }

    public void cancel() {
        if (asyncAction != null) {
            if (future != null) {
                try {
                    // Passing true interrupts the worker if the task is running. Before start, the
                    // future is null and cancel does nothing.
                    future.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void deliverResult() {
        if (resultAction != null) {
            // Posted through the main Handler, so onResult runs on the main thread with the stored
            // result.
            TaskDispatcher.postTask(new PrioritizedRunnable(NGRunnableEnum.UI) {
                @Override
                public void run() {
                    resultAction.onResult(result);
                }
            });
        }
    }

    //在io线程中执行的任务
    public interface AsyncAction<JobResult> {
        JobResult executeJob();//在io线程中执行
    }

    //在ui 线程中执行的任务
    public interface AsyncResultAction<JobResult> {
        void onResult(JobResult result);//在UI 线程中执行
    }

    public AsyncAction getAsyncAction() {
        return asyncAction;
    }

    public AsyncResultAction getResultAction() {
        return resultAction;
    }

    public static class Builder<JobResult> {
        private AsyncAction<JobResult> asyncAction;
        private AsyncResultAction resultAction;
        private NGRunnableEnum threadType;

        public Builder<JobResult> withAsyncAction(AsyncAction<JobResult> asyncAction) {
            this.asyncAction = asyncAction;
            return this;
        }

        public Builder<JobResult> withResultAction(AsyncResultAction<JobResult> resultAction) {
            this.resultAction = resultAction;
            return this;
        }

        public Builder<JobResult> withThreadType(NGRunnableEnum threadType) {
            this.threadType = threadType;
            return this;
        }

        public TaskExecutorJob<JobResult> build() {
            // Each build call returns a new job holding the builder's current values.
            TaskExecutorJob<JobResult> executor = new TaskExecutorJob<>();
            executor.setAsyncAction(asyncAction);
            executor.setResultAction(resultAction);
            executor.setThreadType(threadType);
            return executor;
        }
    }

    public void setAsyncAction(AsyncAction asyncAction) {
        this.asyncAction = asyncAction;
    }

    public void setResultAction(AsyncResultAction resultAction) {
        this.resultAction = resultAction;
    }

    public void setThreadType(NGRunnableEnum threadType) {
        this.threadType = threadType;
    }


    public interface OnBackgroundJob {
        void doOnBackground();
    }

    public interface OnMainThreadJob {
        void doInUIThread();
    }


}
