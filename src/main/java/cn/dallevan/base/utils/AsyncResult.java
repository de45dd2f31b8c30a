package cn.dallevan.base.utils;

/**
 * Receives the result of an asynchronous operation.
 */
public interface AsyncResult<T> {

    void returnResult(T result);
}
