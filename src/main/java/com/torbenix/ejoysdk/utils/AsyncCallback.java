package com.torbenix.ejoysdk.utils;

public interface AsyncCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String msg);
}
