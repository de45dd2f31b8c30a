package cn.dallevan.base.task;

import cn.dallevan.base.stream.InputStreamable;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.taskpool.FileTaskPool;
import cn.dallevan.base.utils.Check;

import java.io.InputStream;

/**
 * 流的解析任务抽象
 *
 * @param <Result> 解析结果类型
 */
public abstract class InputStreamTask<Result> extends Task {
	private InputStreamable source;

	public InputStreamTask(InputStreamable source, Callback<Result> callback) {
		super(callback);
		// The source is required; it is dereferenced on every run.
		Check.d(source != null);
		this.source = source;
	}

	protected abstract Result parse(InputStream is);

	/**
	 * By default a null result counts as failure.
	 */
	protected boolean isValid(Result result) {
		return result != null;
	}

	/**
	 * deliver sits in finally so the callback fires exactly once, even when opening or parsing
	 * throws. In that case result is null and onFailed is used. The stream, once opened, is
	 * closed whether or not parse returns normally.
	 */
	protected void process() {
		Result result = null;
		InputStream is = null;
		try {
			is = source.toInputStream();
            result = parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				StreamUtil.close(is);
			}
			deliver(result);
		}
	}

	protected void deliver(Result result) {
		final Callback<Result> callback = getCallback();
		if (callback == null) {
			return;
		}
		if (isValid(result)) {
			callback.onSuccess(result);
		} else {
			callback.onFailed(result);
		}
	}

	@Override
	public void run() {
		// Parsing and callback delivery happen on a FileTaskPool thread, not on the caller's
		// thread.
		FileTaskPool.execute(new Runnable() {
			@Override
			public void run() {
				process();
			}
		});
	}
}
