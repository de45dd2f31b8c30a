/*
 * Wraps a Future that start() is expected to assign to the public field. Until that happens,
 * isStarted, isCancelled and isDone return false and cancel does nothing. cancel passes false, so
 * a running job is not interrupted.
 */
package cn.dallevan.base.task;

import java.util.concurrent.Future;

public abstract class CancellableFuture {

	public Future<?> future;

	public boolean isStarted() {
		return future != null;
	}

	public abstract void start();

	public void cancel() {
		if (future == null) {
			return;
		}
		if (!future.isCancelled() && !future.isDone()) {
			future.cancel(false);
		}
	}

	public boolean isCancelled() {
		if (future == null) {
			return false;
		} else {
			return future.isCancelled();
		}
	}

	public boolean isDone() {
		if (future == null) {
			return false;
		} else {
			return future.isDone();
		}
	}
}
