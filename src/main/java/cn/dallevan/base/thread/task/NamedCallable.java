/*
 * Callable that carries a name given at construction; CallableWrapper reports this name when a
 * call runs slowly.
 */
package cn.dallevan.base.thread.task;

import java.util.concurrent.Callable;

/**带名称的Callable
 *
 */

public abstract class NamedCallable<V> implements Callable<V> {

    private String name;

    public NamedCallable(String referrer) {
        name = referrer;
    }

    public String getName() {
        return name;
    }
}
