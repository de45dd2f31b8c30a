package cn.dallevan.base.thread.monitor;

/**
 * Told of NGAsyncTask phases that ran long, and of rejected executions.
 */
public interface INGAsyncTaskMonitor {

    void onPreExecute(String taskName, long costTime);

    void onDoInBackground(String taskName, long costTime);

    void onPostExecute(String taskName, long costTime);

    void onRejectedExecution(String taskName, long queueCount);
}
