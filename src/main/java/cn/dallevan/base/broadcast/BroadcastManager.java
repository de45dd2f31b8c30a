/*
 * Sends local broadcasts on one fixed action and routes replies arriving on that same action to
 * callbacks registered per request. A caller runs init once with a context to register the
 * IntentReceiver. Requests then go through sendBroadcastWithCallback (or the plain or JSON
 * variants), which stores the callback in a shared map under an id written into the extras. On
 * arrival the receiver reads the function and callback id, looks the callback up, calls onSuccess
 * only if the callback lists that function, and removes it. release unregisters the receiver.
 */
package cn.dallevan.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dallevan.base.compat.LocalBroadcastCompat;
import cn.dallevan.base.log.LogHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 管理针对ejoysdk推送的本地广播
 * 调用者发出请求之后，按callback id分发回调响应，回调函数不匹配则不响应。
 */
public class BroadcastManager {
    private static final String TAG = "BroadcastManager";
    /**
     * Fallback used when no callback is stored for an id. Its function list is empty, so
     * isMatchFunction is false for every name and such broadcasts only produce the "not match"
     * log.
     */
    private static Callback defaultCallback = new Callback(new String[0]) {
        @Override
        public void onSuccess(Bundle bundle) {

        }

        @Override
        public void onFailed(int errCode, String errMsg, Throwable throwable) {

        }
    };

    /**
     * Base for per-request callbacks. The function names given at construction decide which
     * incoming broadcasts it accepts: a callback built with {"GET_WUAINFO_RESULT"} fires for a
     * broadcast whose function extra is exactly that string and ignores all others.
     */
    public abstract static class Callback {
        protected List<String> matchFunctions;

        public Callback(String[] functions) {
            matchFunctions = Arrays.asList(functions);
        }

        public abstract void onSuccess(Bundle bundle);

        public abstract void onFailed(int errCode, String errMsg, Throwable throwable);

        public boolean isMatchFunction(String func) {
            if (matchFunctions != null) {
                return matchFunctions.contains(func);
            }
            return false;
        }
    }

    /**
     * Registered by init for the shared action. Because sendBroadcastWithCallback sends on that
     * same action, outgoing requests reach this receiver too, and they are dispatched only if
     * their function extra is in the callback's list.
     */
    static class IntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null ||
                    !intent.getAction().equals(Constants.INTENT_FILTER_EJOYSDK_BROADCAST) ||
                    intent.getExtras() == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            LogHelper.i(TAG, "onBroadcastReceiver bundle=" + bundle);

            final String function = bundle.getString(Constants.INTENT_EXTRAS_KEY_FUNCTION);
            // getInt yields 0 when the extra is absent, so a broadcast sent without a callback
            // normally finds no entry and falls through to defaultCallback.
            final int callbackId = bundle.getInt(Constants.INTENT_EXTRAS_KEY_CALLBACK_ID);

            Callback callback = BroadcastManager.instance().getCallback(callbackId);
            if (callback == null) {
                callback = defaultCallback;
                LogHelper.w(TAG, "onBroadcastReceiver callback is empty");
            }
            // Success removes the entry, so each registered callback fires at most once. A
            // broadcast whose function is not listed leaves the callback in the map for a later
            // one.
            if (callback.isMatchFunction(function)) {
                callback.onSuccess(bundle);
                BroadcastManager.instance().removeCallback(callbackId);
            } else {
                LogHelper.w(TAG, "onBroadcastReceiver callback not match");
            }
        }
    }


    /**
     * Holder idiom: INSTANCE is created on the first call to instance(), and class initialization
     * makes that construction happen once across threads.
     */
    private static class InstanceHolder {
        private static final BroadcastManager
                INSTANCE = new BroadcastManager();
    }

    /**
     * 获取唯一单例
     * @return BroadcastManager instance
     */
    public static final BroadcastManager instance() {
        return InstanceHolder.INSTANCE;
    }

    private Context context;
    private IntentReceiver receiver;
    /**
     * Pending callbacks keyed by the id placed in the request extras. It is a concurrent map so
     * that sends and the receiver can add and remove entries from different threads.
     */
    private Map<Integer, Callback> callbacks = new ConcurrentHashMap<>();

    private BroadcastManager() {}

    /**
     * 从callback id获取Callback对象
     * @param id  callback id
     * @return 返回广播注册的回调
     */
    public Callback getCallback(int id) {
        return callbacks.get(id);
    }

    /**
     * 删除一个注册的callback
     */
    public void removeCallback(int id) {
        callbacks.remove(id);
    }

    /**
     * 注册一个广播监听
     * @param ctx  sdk初始化时需要使用的context对象
     */
    public void init(Context ctx) {
        this.context = ctx;
        this.receiver = new IntentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.INTENT_FILTER_EJOYSDK_BROADCAST);
        // A second init overwrites the stored receiver reference without unregistering the old
        // one, so release should come first.
        LocalBroadcastCompat.register(context, receiver, filter);
    }

    /**
     * 发送广播
     * @param channel 频道，有需要可以扩展
     * @param params  请求参数
     * @return 发送结果
     * 请看getCallbackFromBundle和removeCallback函数
     */
    public boolean sendBroadcast(String channel, Bundle params) {
        // Same as the callback variant with no callback, so no callback_id extra is written.
        return sendBroadcastWithCallback(channel, params, null);
    }

    /**
     * 发送广播
     * @param channel   频道，有需要可以扩展
     * @param params    请求参数
     * @param callback  回调函数，参考Callback类
     * @return 发送结果
     */
    public boolean sendBroadcastWithCallback(String channel, Bundle params, Callback callback) {
        // The caller's Bundle is reused and mutated: channel and, with a callback, callback_id are
        // added to it.
        if (params == null) {
            params = new Bundle();
        }
        if (TextUtils.isEmpty(channel)) {
            channel = "";
        }
        // A null or empty channel becomes "" and every channel is upper-cased, so
        // Constants.security.CHANNEL "security" goes out as "SECURITY".
        channel = channel.toUpperCase();
        Intent intent = new Intent();
        intent.setAction(Constants.INTENT_FILTER_EJOYSDK_BROADCAST);
        params.putString(Constants.INTENT_EXTRAS_KEY_CHANNEL, channel);
        if (callback != null) {
            // 将callback与callback id对应起来
            int callbackId = callback.hashCode();
            // The id is the callback's hashCode, so sending the same callback object twice reuses
            // one entry. The entry stays until a matching broadcast arrives or removeCallback
            // runs.
            callbacks.put(callbackId, callback);
            params.putInt(Constants.INTENT_EXTRAS_KEY_CALLBACK_ID, callbackId);
        }
        intent.putExtras(params);
        // Uses the context stored by init, so init must have been called before any send.
        return LocalBroadcastCompat.send(context, intent);
    }

    /**
     * 发送广播
     * @param json 整体作为"params"发送，其中的channel字段作为频道
     * @return 发送结果
     */
    public boolean sendBroadcastJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        // The whole JSON text goes under the "params" key. The channel comes from the JSON's
        // channel field, and optString gives "" when that field is missing.
        bundle.putString("params", json.toString());
        return sendBroadcast(json.optString(Constants.INTENT_EXTRAS_KEY_CHANNEL), bundle);
    }

    /**
     * 获取注册的回调
     * @param bundle    callback id放在了bundle中
     * @return Callback 或者 null
     */
    public Callback getCallbackFromBundle(Bundle bundle) {
        // Same lookup as getCallback, but the id is read from a received Bundle; a missing id
        // reads as 0.
        int callback_id = bundle.getInt(Constants.INTENT_EXTRAS_KEY_CALLBACK_ID);
        return callbacks.get(callback_id);
    }

    public void release() {
        // The null check turns a second release into a no-op. init must run again before further
        // sends.
        if (context != null) {
            LocalBroadcastCompat.unregister(context, receiver);
            context = null;
        }
    }
}
