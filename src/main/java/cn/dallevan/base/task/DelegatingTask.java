/*
 * Passes run and callback access through to a wrapped task, so setting a callback on the wrapper
 * replaces the wrapped task's callback; the wrapper's own field stays null.
 */
package cn.dallevan.base.task;

/**
 * 委托{@link Task}
 * <p>
 * 用于给已有{@link Task}实例挂靠新的{@link Callback}
 * </p>
 */
abstract class DelegatingTask extends Task {

	private Task wrapped;

	public DelegatingTask(Task wrapped) {
		super(null);
		this.wrapped = wrapped;
	}

	@Override
	public Callback getCallback() {
		return wrapped.getCallback();
	}

	@Override
	void setCallback(Callback callback) {
		wrapped.setCallback(callback);
	}

	@Override
	public void run() {
		wrapped.run();
	}
}
