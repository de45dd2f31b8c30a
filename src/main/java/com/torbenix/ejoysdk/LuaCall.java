package com.torbenix.ejoysdk;

import com.torbenix.unisdk.SDKDelegate;

import org.json.JSONObject;

/**
 * Replies of async calls made by code that holds no SDKDelegate of its own. They go to the
 * game's delegate, which SDKProxyBase registers at init. The vendor is not known here: it is
 * passed as "", the game matches the reply by its callback id.
 */
public class LuaCall {

    private static volatile SDKDelegate sDelegate;

    public static void setDelegate(SDKDelegate delegate) {
        if (delegate != null) {
            sDelegate = delegate;
        }
    }

    public static void onAsyncCallResponse(int cbId, JSONObject json, byte[] data) {
        SDKDelegate delegate = sDelegate;
        if (delegate != null) {
            delegate.onAsyncCallResult("", cbId, json != null ? json.toString() : "{}", data);
        }
    }
}
