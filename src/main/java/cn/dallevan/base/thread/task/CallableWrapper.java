/*
 * Wraps a NamedCallable and times its call with the wall clock, returning the result unchanged.
 * When the run is slow it reports the callable's name and the elapsed milliseconds to a monitor.
 */
package cn.dallevan.base.thread.task;

import cn.dallevan.base.thread.monitor.INGCallableMonitor;

import java.util.concurrent.Callable;

/**
 * Callable执行耗时监控
 */

@SuppressWarnings("unchecked")
public class CallableWrapper<V> implements Callable<V> {
    /**
     * Reporting needs a cost strictly above this value: with 200, a call of 200 ms is not reported
     * but one of 201 ms is.
     */
    public static int slowCallThresholdMs = 200;
    private static final String TAG = "NGCallableWrapper";

    /**
     * The default monitor ignores every report, so slow calls go unseen unless this field is
     * replaced.
     */
    private static INGCallableMonitor monitor = new INGCallableMonitor() {
        @Override
        public void onCall(String name, long cost) {

        }
    };

    private NamedCallable<V> callable;

    public CallableWrapper(NamedCallable<V> callable) {
        this.callable = callable;
    }

    @Override
    public V call() throws Exception {
        V object = null;
        long start = 0;

        start = System.currentTimeMillis();
        if (callable != null) {
            // An exception from the callable leaves call before timing ends, so failed calls are
            // never reported.
            object = callable.call();
        }
        long end = System.currentTimeMillis();
        long cost = end - start;

        if (cost > slowCallThresholdMs) {
            monitor.onCall(callable.getName(), cost);
        }

        return object;
    }
}
