package com.torbenix.ejoysdk.utils;

public class OAIDUtil {

    public interface OnOaidListener {
        void onSuccess(String oaid);
    }
}
