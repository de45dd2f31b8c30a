// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): the Aliyun push channel of this
// device. It keeps the aliases and the device tags it is given in memory and refuses to list any
// other tags; the other calls succeed. The device id is made once per install and kept in
// preferences. There is no push server: deliver(...) is how a test or the example hands it a
// server message or notification, which it passes to the registered message service with an
// intent, as the channel does.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class LocalCloudPushService implements CloudPushService {
    private static final String PREFS = "aliyun_push_standin";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final int TARGET_DEVICE = 1;

    private final Context context;
    private Class<? extends AliyunMessageIntentService> serviceClass;
    private final Set<String> aliases = new LinkedHashSet<>();
    private final Set<String> deviceTags = new LinkedHashSet<>();

    LocalCloudPushService(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void setPushIntentService(Class<? extends AliyunMessageIntentService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    @Override
    public void register(Context ctx, CommonCallback callback) {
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
    public void setLogLevel(int level) {
    }

    @Override
    public void addAlias(String alias, CommonCallback callback) {
        synchronized (this) {
            aliases.add(alias);
        }
        callback.onSuccess("");
    }

    /**
     * A null alias removes every alias of the device.
     */
    @Override
    public void removeAlias(String alias, CommonCallback callback) {
        synchronized (this) {
            if (alias == null) {
                aliases.clear();
            } else {
                aliases.remove(alias);
            }
        }
        callback.onSuccess("");
    }

    @Override
    public void listAliases(CommonCallback callback) {
        String list;
        synchronized (this) {
            list = TextUtils.join(",", aliases);
        }
        callback.onSuccess(list);
    }

    @Override
    public void bindAccount(String account, CommonCallback callback) {
        callback.onSuccess("");
    }

    @Override
    public void unbindAccount(CommonCallback callback) {
        callback.onSuccess("");
    }

    /**
     * Only the device's own tags are kept.
     */
    @Override
    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (target == TARGET_DEVICE) {
            synchronized (this) {
                deviceTags.addAll(Arrays.asList(tags));
            }
        }
        callback.onSuccess("");
    }

    @Override
    public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (target == TARGET_DEVICE) {
            synchronized (this) {
                deviceTags.removeAll(Arrays.asList(tags));
            }
        }
        callback.onSuccess("");
    }

    /**
     * Only the device's own tags can be listed.
     */
    @Override
    public void listTags(int target, CommonCallback callback) {
        if (target != TARGET_DEVICE) {
            callback.onFailed("PUSH_CALL_FAILED", "only device tags can be listed, target: " + target);
            return;
        }
        String list;
        synchronized (this) {
            list = TextUtils.join(",", deviceTags);
        }
        callback.onSuccess(list);
    }

    @Override
    public void checkPushChannelStatus(CommonCallback callback) {
        callback.onSuccess("on");
    }

    @Override
    public void turnOnPushChannel(CommonCallback callback) {
        callback.onSuccess("on");
    }

    @Override
    public void turnOffPushChannel(CommonCallback callback) {
        callback.onSuccess("off");
    }

    /**
     * Hands a server message or notification (type: one of AliyunMessageIntentService.TYPE_*) to
     * the registered message service, started from the given context. Nothing is delivered before
     * a message service is set; the result tells whether it was handed on.
     */
    public boolean deliver(Context from, String type, String messageId, String title, String content, Map<String, String> extras) {
        Class<? extends AliyunMessageIntentService> target;
        synchronized (this) {
            if (serviceClass == null) {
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
}
