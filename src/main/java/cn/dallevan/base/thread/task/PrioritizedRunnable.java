/*
 * Base for runnables that carry a tag, a type and a priority, with NORMAL used when no priority is
 * given. comparePriority subtracts the priority weights, and compareTo exposes that to sorted
 * queues; PriorityRunnableWrapper delegates to it for RunnableScheduler's queue. getType and
 * getPriorityName turn the enums into display strings.
 */
package cn.dallevan.base.thread.task;

import java.lang.reflect.Method;

public abstract class PrioritizedRunnable implements Comparable, Runnable {

    private String tag = "";
    private NGRunnableEnum type = NGRunnableEnum.OTHER;
    private NGRunnablePriority priority = NGRunnablePriority.NORMAL;

    public PrioritizedRunnable(NGRunnableEnum type) {
        this(type, NGRunnablePriority.NORMAL);
    }

    public PrioritizedRunnable(NGRunnableEnum type, NGRunnablePriority priority) {
        this.type = type;
        this.priority = priority;
    }

    public PrioritizedRunnable(Class<?> clazz, NGRunnableEnum type) {
        this(clazz, type, NGRunnablePriority.NORMAL);
    }

    public PrioritizedRunnable(Class<?> clazz, NGRunnableEnum type, NGRunnablePriority priority) {
        this.type = type;
        this.priority = priority;
    }

    public PrioritizedRunnable(String tag, NGRunnableEnum type) {
        this(tag, type, NGRunnablePriority.NORMAL);
    }

    public PrioritizedRunnable(String tag, NGRunnableEnum type, NGRunnablePriority priority) {
        this.tag = tag;
        this.type = type;
        this.priority = priority;
    }

    /**
     * Returns the method() value of the first declared method carrying NGRunnableAnnotation, or an
     * empty string; getDeclaredMethods has no fixed order, so with several annotated methods which
     * one wins is not defined.
     */
    private String findAnnotatedName(Class<?> clazz) {
        Method[] methods = clazz.getDeclaredMethods();

        if (null != methods) {

            int length = methods.length;
            for (int i = 0; i < length; i++) {

                if (methods[i].isAnnotationPresent(NGRunnableAnnotation.class)) {
                    return methods[i].getAnnotation(NGRunnableAnnotation.class).method();
                }
            }
        }
        return "";
    }

    public int comparePriority(PrioritizedRunnable another) {
        // A null argument ranks below this one, so the result is positive.
        if (another == null) {
            return 1;
        }

        // Positive when this weight is larger: HIGHER against LOWER gives 3 - 1 = 2, and equal
        // priorities give 0.
        return this.priority.value() - another.priority.value();
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return NGRunnableEnum.toString(this.type);
    }

    public String getPriorityName() {
        return NGRunnablePriority.toString(this.priority);
    }

    @Override
    public int compareTo(Object another) {
        // An argument that is not a PrioritizedRunnable throws ClassCastException.
        return comparePriority((PrioritizedRunnable) another);
    }
}
