/*
 * Handles the alarm broadcast that LocalNotificationManager schedules, using the title, content,
 * ext and id extras. It either raises an in-app event for the game, or raises a separate event and
 * posts a system notification on PushInitHelper's channel. Tapping that notification opens the
 * app's launch intent carrying the same data. Which path runs depends on VendorSDK.isForeground
 * and the notify_in_foreground extra.
 */
package com.torbenix.unisdk.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;
import com.torbenix.ejoysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String tag = "push LocalReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(tag, "onReceive notification, intent: " + intent.toString());
        String title = intent.getStringExtra(LocalNotificationManager.INTENT_KEY_TITLE);
        String content = intent.getStringExtra(LocalNotificationManager.INTENT_KEY_CONTENT);
        String ext = intent.getStringExtra(LocalNotificationManager.INTENT_KEY_EXT);
        // 0 is the default for a missing extra; LocalNotificationManager never sends 0, so such a
        // broadcast is dropped.
        int notifyId = intent.getIntExtra(LocalNotificationManager.CONFIG_KEY_NOTIFYID, 0);
        if(notifyId == 0){
            Log.e(tag, "error, notifyId is 0");
            return;
        }

        LogUtil.i(tag, "notifyId: " + notifyId);
        boolean notifyInForeground = intent.getBooleanExtra(LocalNotificationManager.CONFIG_KEY_NOTIFY_IN_FOREGROUND, false);

        // These extras reach the activity opened when the notification is tapped.
        Intent launchIntent = EjoySDKPrivacyManager.getLaunchIntentForPackage(context.getPackageManager(), context.getPackageName());
        launchIntent.putExtra(LocalNotificationManager.INTENT_KEY_TITLE, title);
        launchIntent.putExtra(LocalNotificationManager.INTENT_KEY_CONTENT, content);
        launchIntent.putExtra(LocalNotificationManager.INTENT_KEY_EXT, ext);
        launchIntent.putExtra("ejoysdk_notify", true);
        // In the foreground without notify_in_foreground, only the in-app event is raised and
        // nothing is posted; otherwise the event is raised and a system notification is posted.
        if (VendorSDK.isForeground && !notifyInForeground) {
            onLocalNotificatonInApp(title, content, ext);
        } else {
            //show系统通知
            onLocalNotification(title, content, ext);

            Notification.Builder builder = new Notification.Builder(context);
            // From Android O a notification without a channel is dropped: post it on the push channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(PushInitHelper.getChannelId());
            }
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setAutoCancel(true);
            try {
                // getIdentifier returns 0 for a missing drawable. The game's small icon wins, the
                // SDK's is the fallback, and with neither, no small icon is set.
                int id = context.getResources().getIdentifier("game_notification_smallicon", "drawable", context.getPackageName());
                LogUtil.i(tag, "gameSmallIconId: " + id);
                if (id == 0) {
                    id = context.getResources().getIdentifier("ejoysdk_notification_smallicon", "drawable", context.getPackageName());
                }
                if (id != 0) {
                    builder.setSmallIcon(id);
                }

                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                int icon = packageInfo.applicationInfo.icon;
                // Only a BitmapDrawable app icon becomes the large icon; another drawable type or
                // a failed lookup throws into the catch, which keeps the small icon already set.
                Drawable drawable = context.getResources().getDrawable(icon);
                if (drawable != null) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    builder.setLargeIcon(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            // Using notifyId as the request code gives each id its own content intent;
            // FLAG_UPDATE_CURRENT refreshes its extras when an id is reused.
            PendingIntent intent1 = PendingIntent.getActivity(context, notifyId, launchIntent, flag);
            builder.setContentIntent(intent1);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification.Builder.build() exists from Jelly Bean on; notifying with an id that is
            // already shown replaces that notification.
            if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                nm.notify(notifyId, builder.build());
            }
        }
    }

    /**
     * Raised when a system notification is posted. ext is sent parsed, or as {} when null; if ext
     * is not valid JSON, the exception is caught and no event is sent.
     */
    private void onLocalNotification(String title, String content, String ext) {
        try {
            JSONObject param = new JSONObject();
            param.put("title", title);
            param.put("content", content);
            param.put("ext", ext != null ? new JSONObject(ext) : new JSONObject());
            VendorSDK.onEvent("EVT_ON_LOCAL_NOTIFICATION", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as onLocalNotification, raised when the notification is consumed inside the app
     * instead of being shown.
     */
    private void onLocalNotificatonInApp(String title, String content, String ext) {
        try {
            JSONObject param = new JSONObject();
            param.put("title", title);
            param.put("content", content);
            param.put("ext", ext != null ? new JSONObject(ext) : new JSONObject());
            VendorSDK.onEvent("EVT_ON_LOCAL_NOTIFICATION_RECEIVE_INAPP", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
