/*
 * Keeps a most-recent-first list of weak references to TargetActivity instances, so a listed
 * activity can still be garbage collected. push adds at the front; peek and findByClassName read
 * the list. removeIfTop pops only when the given activity is on top, and finishAll finishes
 * entries from the front. Entries whose activity was collected stay in the list until finishAll
 * meets them at the front.
 */
package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/***
 * 代理Activity堆栈
 */
public final class ProxyActivityStack
{
    /**
     * Cleared references are enqueued here; draining it discards the queued references but does
     * not remove their list entries.
     */
    private final ReferenceQueue<Activity> referenceQueue = new ReferenceQueue<Activity>();
    private final LinkedList<WeakReference<TargetActivity>> activities = new LinkedList<WeakReference<TargetActivity>>();
    public static Context appContext;

    public ProxyActivityStack()
    {
    }

    private void clearReferenceQueue()
    {
        if (referenceQueue != null) {
            while (referenceQueue.poll() != null) ;
        }
    }

    /**
     * className must be non-null. Cleared entries are skipped, and the first match from the front
     * (the most recently pushed) is returned.
     */
    public TargetActivity findByClassName(String className)
    {
        Iterator<WeakReference<TargetActivity>> it = activities.iterator();
        synchronized (activities) {
            while (it.hasNext()) {
                TargetActivity activity = it.next().get();
                if (activity != null) {
                    if (className.equals(activity.getClassName())) {
                        return activity;
                    }
                }
            }
        }
        return null;
    }

    public void finishAll()
    {
        // The loop ends only when the list is empty, so each live front activity's finish must pop
        // it, as TargetActivity.finish does through removeIfTop, or the same entry is finished
        // again.
        while (true) {
            WeakReference<TargetActivity> weakReference = activities.peekFirst();
            if (weakReference == null) {
                break;
            }
            TargetActivity activity = weakReference.get();
            if (activity != null) {
                activity.finish();
            } else {
                activities.removeFirst();
            }
        }
    }

    public void push(TargetActivity targetActivity)
    {
        WeakReference<TargetActivity> reference = new WeakReference<>(targetActivity, referenceQueue);
        synchronized (activities) {
            activities.addFirst(reference);
        }
    }

    public TargetActivity peek()
    {
        WeakReference<TargetActivity> reference;
        synchronized (activities) {
            reference = activities.peekFirst();
        }
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    /**
     * Compares by identity and does nothing unless the activity is on top, so finishing a non-top
     * activity leaves its entry in place.
     */
    public void removeIfTop(TargetActivity activity)
    {
        synchronized (activities) {
            if (!activities.isEmpty()) {
                WeakReference<TargetActivity> reference = activities.peekFirst();
                if (reference.get() == activity) {
                    activities.removeFirst();
                }
            }
        }
        clearReferenceQueue();
    }
}
