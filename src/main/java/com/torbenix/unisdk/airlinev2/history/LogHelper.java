/*
 * Forwards messages to LogUtil at info, debug, error or warning level, all under one fixed tag so
 * history logs can be filtered together.
 */
package com.torbenix.unisdk.airlinev2.history;

import com.torbenix.ejoysdk.utils.LogUtil;

public class LogHelper {

    private static final String TAG = "AIRLINE_V2#history";

    public static void i(String message) {
        LogUtil.i(TAG, message);
    }


    public static void d(String message) {
        LogUtil.d(TAG, message);

    }


    public static void e(String message) {
        LogUtil.e(TAG, message);

    }


    public static void w(String message) {
        LogUtil.w(TAG, message);

    }
}
