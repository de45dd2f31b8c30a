package cn.dallevan.base.thread.monitor;

/**
 * Told of runnables that ran long.
 */
public interface INGRunnableMonitor {

    void onRun(String taskName, String type, long cost);
}
