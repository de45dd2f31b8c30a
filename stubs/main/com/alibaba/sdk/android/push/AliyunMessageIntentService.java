// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): the service that the push
// channel wakes with each server message or notification. The stand-in channel
// (noonesdk.LocalCloudPushService.deliver*) starts it with an intent; onStartCommand hands the
// intent's content to the callback that its type names.
package com.alibaba.sdk.android.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AliyunMessageIntentService extends Service {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String EXTRA_TYPE = "push_type";
    public static final String EXTRA_MESSAGE_ID = "push_message_id";
    public static final String EXTRA_TITLE = "push_title";
    public static final String EXTRA_CONTENT = "push_content";
    public static final String EXTRA_EXTRAS = "push_extras";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_NOTIFICATION_OPENED = "notification_opened";
    public static final String TYPE_NOTIFICATION_CLICKED_NO_ACTION = "notification_clicked_no_action";
    public static final String TYPE_NOTIFICATION_IN_APP = "notification_in_app";
    public static final String TYPE_NOTIFICATION_REMOVED = "notification_removed";

    public abstract void onMessage(Context context, CPushMessage message);

    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            dispatch(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void dispatch(Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        String messageId = intent.getStringExtra(EXTRA_MESSAGE_ID);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String extras = intent.getStringExtra(EXTRA_EXTRAS);
        if (extras == null) {
            extras = "{}";
        }
        if (TYPE_MESSAGE.equals(type)) {
            onMessage(this, new CPushMessage(messageId, title, content));
        } else if (TYPE_NOTIFICATION.equals(type)) {
            onNotification(this, title, content, toMap(extras));
        } else if (TYPE_NOTIFICATION_OPENED.equals(type)) {
            onNotificationOpened(this, title, content, extras);
        } else if (TYPE_NOTIFICATION_CLICKED_NO_ACTION.equals(type)) {
            onNotificationClickedWithNoAction(this, title, content, extras);
        } else if (TYPE_NOTIFICATION_IN_APP.equals(type)) {
            onNotificationReceivedInApp(this, title, content, toMap(extras), 1, null, null);
        } else if (TYPE_NOTIFICATION_REMOVED.equals(type)) {
            onNotificationRemoved(this, messageId);
        }
    }

    static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, obj.getString(key));
            }
        } catch (JSONException e) {
            // not JSON object text: no extras
        }
        return map;
    }
}
