/*
 * Base class for business handlers. Each is built with an event publisher and a success/failure
 * listener, and runs its work through execute.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;

import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;

public abstract class BizHandler {
    protected IEventPublisher eventPublisher;
    protected Listener listener;
    /**
     * Both fields are assigned before the null check, so a null argument throws
     * IllegalArgumentException after assignment and the object is never usable.
     */
    public BizHandler(IEventPublisher eventPublisher, Listener listener) {
        this.eventPublisher = eventPublisher;
        this.listener = listener;

        if (this.eventPublisher == null || this.listener == null) {
            throw new IllegalArgumentException("IEventPublisher & Listener cannot be null.");
        }
    }

    /**
     * Subclasses report their outcome through listener, passing an SDKParams result to onSuccess
     * or onFailed.
     */
    protected abstract void execute(Activity activity, SDKParams params);

    /**
     * Callbacks receive the handler's result or error parameters; the adapters read keys such as
     * token, reason or desc from them.
     */
    public static interface Listener {
        void onSuccess(SDKParams params);
        void onFailed(SDKParams params);
    }
}
