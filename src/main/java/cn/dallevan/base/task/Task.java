/*
 * Base unit of work. run() does the job and reports through a Callback held in a mutable field;
 * classes in the same package can swap that callback through setCallback. SimpleCallback ignores
 * both outcomes.
 */
package cn.dallevan.base.task;

public abstract class Task implements Runnable {
	protected Callback callback;

	public Task(Callback callback) {
		this.callback = callback;
	}

	public static interface Callback<T> {
		public void onSuccess(T result);
		public void onFailed(T result);
	}

	protected Callback getCallback() {
		return callback;
	}

	void setCallback(Callback callback) {
		this.callback = callback;
	}

	public static class SimpleCallback<T> implements Callback<T> {

        @Override
        public void onFailed(T result) {}

        @Override
        public void onSuccess(T result) {}
    }
}
