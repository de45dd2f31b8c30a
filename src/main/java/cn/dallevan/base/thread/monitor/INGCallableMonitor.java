package cn.dallevan.base.thread.monitor;

/**
 * Told of calls that ran long.
 */
public interface INGCallableMonitor {

    void onCall(String name, long cost);
}
