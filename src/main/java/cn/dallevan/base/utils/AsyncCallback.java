package cn.dallevan.base.utils;

/**
 * Receives the outcome of an asynchronous operation: its data, or an error code and message.
 */
public interface AsyncCallback<T> {

    void onSuccess(T data);

    void onFail(int code, String msg);
}
