/*
 * run() and postCancel() only queue work on the UI handler; subclasses do the actual work in
 * deliver and onCancel.
 */
package cn.dallevan.base.task;

import cn.dallevan.base.utils.UIHandler;

/**
 * 只负责消息投递的任务
 */
public abstract class UiCallbackTask extends Task {

	public UiCallbackTask(Callback callback) {
		super(callback);
	}

	protected abstract void deliver(Callback callback);

	public void postCancel() {
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				onCancel();
			}
		});
	}

	protected abstract void onCancel();

	@Override
	public void run() {
		UIHandler.post(new Runnable() {

			@Override
			public void run() {
				// Reads the callback field when the posted Runnable runs, not when run() was
				// called.
				deliver(callback);
			}
		});
	}
}
