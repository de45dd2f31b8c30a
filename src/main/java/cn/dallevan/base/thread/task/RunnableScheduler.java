/*
 * Singleton that feeds prioritized runnables to TaskDispatcher with at most MAX_CONCURRENT in
 * flight. enqueue wraps each runnable and adds it to a PriorityBlockingQueue. A thread started by
 * the constructor takes the head, then either submits and counts it or puts it back when five are
 * running. PriorityRunnableWrapper decrements the count when its task ends.
 */
package cn.dallevan.base.thread.task;

import cn.dallevan.base.thread.TaskDispatcher;

import java.util.concurrent.PriorityBlockingQueue;

public class RunnableScheduler implements Runnable {
    private static RunnableScheduler sInstance;
    private volatile int running = 0;
    private static final int MAX_CONCURRENT = 5;
    private PriorityBlockingQueue<PriorityRunnableWrapper> queue;
    private Thread thread;

    private RunnableScheduler() {
        queue = new PriorityBlockingQueue<PriorityRunnableWrapper>();
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Synchronized on the class, so only one instance, and so only one dispatch thread, is
     * created.
     */
    public synchronized static RunnableScheduler getInstance() {
        if (null == sInstance) {
            sInstance = new RunnableScheduler();
        }

        return sInstance;
    }

    public void enqueue(PrioritizedRunnable runnable) {
        if (null == runnable) {
            return;
        }

        queue.offer(new PriorityRunnableWrapper(runnable));
    }

    public synchronized void onTaskStarted() {
        ++running;
    }

    public synchronized void onTaskFinished() {
        --running;
    }

    @Override
    public void run() {
        // The loop never exits: any exception, interruption of take included, is caught and the
        // loop goes on.
        while (true) {
            try {
                // Blocks until an element exists; the head is the least element under
                // PriorityRunnableWrapper.compareTo.
                PriorityRunnableWrapper runnable = queue.take();
                if (null == runnable) {
                    continue;
                }

                if (running < MAX_CONCURRENT) {
                    TaskDispatcher.submitTracked(runnable);
                    onTaskStarted();
                } else {
                    // Put back when five are running; the loop then takes the head again straight
                    // away and retries until a slot frees.
                    queue.offer(runnable);
                }
            } catch (Exception e) {
            }
        }
    }
}
