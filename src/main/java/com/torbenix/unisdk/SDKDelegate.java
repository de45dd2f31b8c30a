package com.torbenix.unisdk;

/**
 * Carries a plug-in's results back to the game: the replies of jsonAsyncCall and the events a
 * plug-in raises on its own. The game hands one delegate to every plug-in at init.
 */
public interface SDKDelegate {
    /** Reply to jsonAsyncCall(callType, cbId, ..): json is {"code":..,"body":{..}}. */
    void onAsyncCallResult(String vendor, int cbId, String json, byte[] data);

    /** An event the plug-in raises by itself. */
    void onEvent(String vendor, String event, String json, byte[] data);
}
