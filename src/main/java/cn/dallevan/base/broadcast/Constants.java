/*
 * Shared strings for the local broadcast path: the intent actions, the extras keys that
 * BroadcastManager reads and writes, and function names grouped by channel.
 */
package cn.dallevan.base.broadcast;

public interface Constants {
    /**
     * 用于广播界面定义，定义的对象将由cn.dallevan.base.broadcast.BroadcastManager处理。
     */
    String INTENT_FILTER_EJOYSDK_BROADCAST_EXTERNAL = "com.torbenix.ejoysdk.broadcast.external";
    /**
     * 内部处理请求，相应等流程均处于：String INTENT_FILTER_EJOYSDK_BROADCAST中
     * 方法的回调均处于此
     */
    String INTENT_FILTER_EJOYSDK_BROADCAST = "com.torbenix.ejoysdk.broadcast";

    /**
     * The sender writes channel and callback_id. The receiver reads function and callback_id to
     * choose and match a callback.
     */
    String INTENT_EXTRAS_KEY_CHANNEL = "channel";
    String INTENT_EXTRAS_KEY_FUNCTION = "function";
    String INTENT_EXTRAS_KEY_CALLBACK_ID = "callback_id";

    interface security {
        /**
         * Lower-case here, but BroadcastManager upper-cases every channel before sending.
         */
        String CHANNEL = "security";
        String VALUE_FUNCTION_GET_WUAINFO = "GET_WUAINFO";
        String VALUE_FUNCTION_GET_WUAINFO_RESULT = "GET_WUAINFO_RESULT";
        String VALUE_FUNCTION_ON_FC_PROCESS = "ON_FC_PROCESS";
        String VALUE_FUNCTION_ON_FC_PROCESS_RESULT = "ON_FC_PROCESS_RESULT";
    }
}
