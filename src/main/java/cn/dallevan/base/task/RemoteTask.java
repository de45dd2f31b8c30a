/*
 * Sends an async request to the endpoint, with params if any were set, and reports the typed
 * response to the task callback. It calls onSuccess when isSuccessful accepts the response and
 * onFailed otherwise. Subclasses can override isSuccessful to change that rule.
 */
package cn.dallevan.base.task;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.remote.RemoteResponse;

/**
 * 远程请求任务
 */
public class RemoteTask<T extends RemoteResponse> extends Task {
	private String endpoint;
	private Class<T> responseClass;
	private SDKParams params;

	public RemoteTask(String endpoint, Class<T> responseClass, Callback<T> callback) {
		super(callback);
		this.endpoint = endpoint;
		this.responseClass = responseClass;
	}

	public void setParams(SDKParams params) {
		this.params = params;
	}

	protected boolean isSuccessful(T response) {
		return response.success();
	}

	@Override
	public void run() {
		// Both onResponse and done send the response through the same isSuccessful check.
		RemoteObject.<T>create(endpoint, responseClass, params).requestAsync(new RemoteObject.GetCallback<T>() {

			public void onResponse(T response) {
				if (isSuccessful(response)) {
					callback.onSuccess(response);
				} else {
					callback.onFailed(response);
				}
			}

			public void done(T response) {
				onResponse(response);
			}
		});
	}

	@Override
	public String toString() {
		// Example: endpoint "login" gives "{Remote:login}".
		String ret = "";
		ret += "{";
		ret += "Remote:" + endpoint;
		ret += "}";
		return ret;
	}
}
