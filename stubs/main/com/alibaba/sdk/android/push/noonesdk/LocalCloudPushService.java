// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): the Aliyun push channel of this
// device. It answers registration and the alias, account and tag calls from what it is given and
// keeps that state in memory; the device id is made once per install and kept in preferences.
// There is no push server: deliver(...) is how a test or the example hands it a server message
// or notification, which it passes to the registered message service with an intent, as the
// channel does.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class LocalCloudPushService implements CloudPushService {
    private static final String TAG = "LocalCloudPushService";
    private static final String PREFS = "aliyun_push_standin";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final int TARGET_DEVICE = 1;
    private static final int TARGET_ACCOUNT = 2;
    private static final int TARGET_ALIAS = 3;

    private final Context context;
    private Class<? extends AliyunMessageIntentService> serviceClass;
    private boolean registered;
    private boolean channelOn = true;
    private int logLevel;
    private String account;
    private final Set<String> aliases = new LinkedHashSet<>();
    private final Set<String> deviceTags = new LinkedHashSet<>();
    private final Set<String> accountTags = new LinkedHashSet<>();
    private final Set<String> aliasTags = new LinkedHashSet<>();

    LocalCloudPushService(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void setPushIntentService(Class<? extends AliyunMessageIntentService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    @Override
    public void register(Context ctx, CommonCallback callback) {
        if (ctx == null) {
            callback.onFailed("INVALID_CONTEXT", "context is null");
            return;
        }
        synchronized (this) {
            registered = true;
        }
        callback.onSuccess("register success, deviceId: " + getDeviceId());
    }

    @Override
    public synchronized String getDeviceId() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    @Override
    public synchronized void setLogLevel(int level) {
        logLevel = level;
    }

    @Override
    public void addAlias(String alias, CommonCallback callback) {
        String error = checkRegistered();
        if (error == null && TextUtils.isEmpty(alias)) {
            error = "alias is empty";
        }
        if (error == null) {
            synchronized (this) {
                aliases.add(alias);
            }
        }
        answer(callback, error, "");
    }

    /**
     * A null alias removes every alias of the device.
     */
    @Override
    public void removeAlias(String alias, CommonCallback callback) {
        String error = checkRegistered();
        if (error == null) {
            synchronized (this) {
                if (alias == null) {
                    aliases.clear();
                } else if (!aliases.remove(alias)) {
                    error = "alias not bound: " + alias;
                }
            }
        }
        answer(callback, error, "");
    }

    @Override
    public void listAliases(CommonCallback callback) {
        String error = checkRegistered();
        String list;
        synchronized (this) {
            list = TextUtils.join(",", aliases);
        }
        answer(callback, error, list);
    }

    @Override
    public void bindAccount(String account, CommonCallback callback) {
        String error = checkRegistered();
        if (error == null && TextUtils.isEmpty(account)) {
            error = "account is empty";
        }
        if (error == null) {
            synchronized (this) {
                if (!account.equals(this.account)) {
                    accountTags.clear();
                }
                this.account = account;
            }
        }
        answer(callback, error, "");
    }

    @Override
    public void unbindAccount(CommonCallback callback) {
        String error = checkRegistered();
        if (error == null) {
            synchronized (this) {
                if (account == null) {
                    error = "no account bound";
                }
                account = null;
                accountTags.clear();
            }
        }
        answer(callback, error, "");
    }

    @Override
    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        String error = checkTagCall(target, tags, alias);
        if (error == null) {
            synchronized (this) {
                Set<String> set = target == TARGET_DEVICE ? deviceTags : target == TARGET_ACCOUNT ? accountTags : aliasTags;
                for (String tag : tags) {
                    set.add(tag);
                }
            }
        }
        answer(callback, error, "");
    }

    @Override
    public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        String error = checkTagCall(target, tags, alias);
        if (error == null) {
            synchronized (this) {
                Set<String> set = target == TARGET_DEVICE ? deviceTags : target == TARGET_ACCOUNT ? accountTags : aliasTags;
                for (String tag : tags) {
                    set.remove(tag);
                }
            }
        }
        answer(callback, error, "");
    }

    /**
     * Only the device's own tags can be listed.
     */
    @Override
    public void listTags(int target, CommonCallback callback) {
        String error = checkRegistered();
        if (error == null && target != TARGET_DEVICE) {
            error = "only device tags can be listed, target: " + target;
        }
        String list;
        synchronized (this) {
            list = TextUtils.join(",", deviceTags);
        }
        answer(callback, error, list);
    }

    @Override
    public void checkPushChannelStatus(CommonCallback callback) {
        String error = checkRegistered();
        boolean on;
        synchronized (this) {
            on = channelOn;
        }
        answer(callback, error, on ? "on" : "off");
    }

    @Override
    public void turnOnPushChannel(CommonCallback callback) {
        setChannel(true, callback);
    }

    @Override
    public void turnOffPushChannel(CommonCallback callback) {
        setChannel(false, callback);
    }

    /**
     * Hands a server message or notification (type: one of AliyunMessageIntentService.TYPE_*) to
     * the registered message service, started from the given context. Nothing is delivered before registration, without a
     * service or while the channel is off; the result tells whether it was handed on.
     */
    public boolean deliver(Context from, String type, String messageId, String title, String content, Map<String, String> extras) {
        Class<? extends AliyunMessageIntentService> target;
        synchronized (this) {
            if (!registered || !channelOn || serviceClass == null) {
                Log.w(TAG, "deliver dropped, registered: " + registered + ", channelOn: " + channelOn);
                return false;
            }
            target = serviceClass;
        }
        Intent intent = new Intent(from, target);
        intent.setAction(AliyunMessageIntentService.ACTION_RECEIVE);
        intent.putExtra(AliyunMessageIntentService.EXTRA_TYPE, type);
        intent.putExtra(AliyunMessageIntentService.EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(AliyunMessageIntentService.EXTRA_TITLE, title);
        intent.putExtra(AliyunMessageIntentService.EXTRA_CONTENT, content);
        if (extras != null) {
            intent.putExtra(AliyunMessageIntentService.EXTRA_EXTRAS, new JSONObject(extras).toString());
        }
        return from.startService(intent) != null;
    }

    private void setChannel(boolean on, CommonCallback callback) {
        String error = checkRegistered();
        if (error == null) {
            synchronized (this) {
                channelOn = on;
            }
        }
        answer(callback, error, on ? "on" : "off");
    }

    private synchronized String checkRegistered() {
        return registered ? null : "device not registered";
    }

    private String checkTagCall(int target, String[] tags, String alias) {
        String error = checkRegistered();
        if (error != null) {
            return error;
        }
        if (tags == null || tags.length == 0) {
            return "tags are empty";
        }
        synchronized (this) {
            if (target == TARGET_ACCOUNT && account == null) {
                return "no account bound";
            }
            if (target == TARGET_ALIAS && (TextUtils.isEmpty(alias) || !aliases.contains(alias))) {
                return "alias not bound: " + alias;
            }
        }
        return target >= TARGET_DEVICE && target <= TARGET_ALIAS ? null : "invalid target: " + target;
    }

    private void answer(CommonCallback callback, String error, String response) {
        if (logLevel > 0) {
            Log.d(TAG, "answer error: " + error + ", response: " + response);
        }
        if (error == null) {
            callback.onSuccess(response);
        } else {
            callback.onFailed("PUSH_CALL_FAILED", error);
        }
    }
}
