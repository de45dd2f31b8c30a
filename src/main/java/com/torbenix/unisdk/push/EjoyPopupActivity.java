/*
 * Handles a tap on a system-channel push notification. onSysNoticeOpened runs a fixed sequence of
 * checks: API 26 or higher, a community notification, community opening not disabled,
 * ShortcutWebViewActivity present, and the game not already running in this same process. The
 * first check that fails sends the tap to onSysNoticeOpenedNormalAction, which reports
 * EVT_ON_SERVER_NOTIFICATION_OPEN and brings the game forward. If all pass, it opens the community
 * page in ShortcutWebViewActivity and, when that page is already up, also calls its
 * notificationOpen by reflection. Both paths call finishAndRemoveTask, or finish below API 21, as
 * their last step.
 */
package com.torbenix.unisdk.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.EjoySDKPrivacyManager;
import com.torbenix.ejoysdk.utils.EjoyUtils;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class EjoyPopupActivity extends AndroidPopupActivity {

    private static final String tag = "EjoyPopupActivity";
    private static final String EJOY_PREFIX = "ejoy:";

    /**
     * The payload is {title, content, ext}, with ext parsed from the extras map.
     */
    private void onSysNoticeOpenedNormalAction(String title, String summary, Map<String, String> extraMap) {
        Log.i(tag, "onSysNoticeOpenedNormalAction, title: " + title + " ,summary: " + summary + ", extraMap:" + extraMap);
        try {
            JSONObject data = new JSONObject();
            data.put("title", title);
            data.put("content", summary);
            JSONObject ext = PushReceiverHelper.parseExtra(extraMap);
            data.put("ext", ext);
            VendorSDK.onEvent("EVT_ON_SERVER_NOTIFICATION_OPEN", data);

            Intent launchIntent = EjoySDKPrivacyManager.getLaunchIntentForPackage(getPackageManager(), getPackageName());
            if(launchIntent != null && launchIntent.getComponent() != null) {
                Log.i(tag, "EjoyPopupActivity start intent for: " + launchIntent.getComponent().getClassName());
            }

            // With no game launched yet, the app's launcher activity is started fresh.
            boolean isGameLaunch = PushReceiverHelper.hasGameLaunch();
            if(!isGameLaunch) {
                startActivity(launchIntent);
            }else {
                // The class to look for is the launcher activity named in the intent, or else the
                // class of the SDK's current game Activity.
                Class<?> cls = null;

                if(launchIntent != null && launchIntent.getComponent() != null) {
                    cls = Class.forName(launchIntent.getComponent().getClassName());
                }else {
                    cls = EjoySDK.getInstance().getCtx().getClass();
                }

                // When a task with that main activity exists, an intent for the class at the top
                // of that task is sent through a PendingIntent built on the game Activity. This
                // targets the screen the player left rather than the launcher activity.
                ActivityManager.RunningTaskInfo task = EjoyUtils.getExistMainActivityTask(this, cls);
                if(cls == null || task == null) {
                    startActivity(launchIntent);
                }else {
                    Activity ctx = EjoySDK.getInstance().getCtx();
                    cls = Class.forName(task.topActivity.getClassName());
                    Intent intent = new Intent(this, cls);
                    // FLAG_IMMUTABLE meets the rule, from API 31, that every PendingIntent state
                    // its mutability.
                    PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    pi.send();
                }
            }

            if (Build.VERSION.SDK_INT >= 21) {
                // finishAndRemoveTask also drops this popup's task from recents; below API 21 only
                // finish exists.
                finishAndRemoveTask();
            }else {
                finish();
            }
        } catch (Exception e) {
            Log.e(tag, "onSysNoticeOpenedNormalAction error");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(tag, "onCreate");
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        Log.i(tag, "onSysNoticeOpened, title: " + title + " ,summary: " + summary + ", extraMap:" + extraMap);
        // ext is parsed once here for the community checks; the normal action parses the extras
        // again.
        JSONObject ext = PushReceiverHelper.parseExtra(extraMap);

        if (Build.VERSION.SDK_INT < 26) {
            //低于最小版本
            onSysNoticeOpenedNormalAction(title, summary, extraMap);
            return;
        }

        boolean isCommunityNotification = PushReceiverHelper.isCommunityNotification(ext);
        if (!isCommunityNotification) {
            //非社区通知
            onSysNoticeOpenedNormalAction(title, summary, extraMap);
            return;
        }

        boolean disableNotificationOpenCommunity = PushReceiverHelper.isDisableNotificationOpenCommunity(this);
        if (disableNotificationOpenCommunity) {
            Log.i(tag, "disableNotificationOpenCommunity = true");
            //禁止通过通知打开社区
            onSysNoticeOpenedNormalAction(title, summary, extraMap);
            return;
        }

        boolean shortcutWebViewActivityClassExist = PushReceiverHelper.isShortcutWebViewActivityClassExist();
        if(!shortcutWebViewActivityClassExist) {
            Log.i(tag, "isShortcutWebViewActivityClassExist = false");
            //本地没有 ShortcutWebViewActivity
            onSysNoticeOpenedNormalAction(title, summary, extraMap);
            return;
        }

        try {
            int pid = android.os.Process.myPid();
            boolean isGameLaunch = PushReceiverHelper.hasGameLaunch();
            // Unlike the intent service, this also requires the running pid to match
            // EjoySDK.currentPid, so the game counts as running only when it was started in this
            // very process.
            if (isGameLaunch && pid == EjoySDK.currentPid && pid > 0) {
                Log.i(tag, "hasGameLaunch, pid: "+ pid);
                //进程已经启动游戏
                onSysNoticeOpenedNormalAction(title, summary, extraMap);
                return;
            }
        }catch (Throwable e) {
            //EjoySDK 版本过旧，没有 currentPid
            Log.i(tag, "EjoySDK.currentPid need new version");
            // An older EjoySDK without currentPid falls back to the normal action.
            onSysNoticeOpenedNormalAction(title, summary, extraMap);
            return;
        }

        Log.d(tag, "onSysNoticeOpened, all condition check succ, will launch shortcutWebViewActivity");

        // The extras tell the page to open the community view: id and biz_type "community",
        // page_type 1, and biz_data as a JSON string, which is "{}" when getBizData finds nothing.
        Intent intent = new Intent(this.getApplicationContext(), PushReceiverHelper.getShortcutWebViewActivityClass());
        intent.putExtra("id", "community");
        intent.putExtra("biz_type", "community");
        intent.putExtra("page_type", 1);

        JSONObject bizData = PushReceiverHelper.getBizData(ext);
        if (bizData != null) {
            Log.d(tag, "onSysNoticeOpened, bizDataStr=" + bizData.toString());
            intent.putExtra("biz_data", bizData.toString());
        } else {
            Log.d(tag, "onSysNoticeOpened, bizDataStr={}");
            intent.putExtra("biz_data", "{}");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // When the web page is already up, notificationOpen is also called with the same values.
        // getDeclaredMethod plus setAccessible reaches it even if it is private, and the SDK's
        // game Activity is passed as the receiver.
        boolean hasShortcutWebViewLaunch = PushReceiverHelper.hasShortcutWebViewLaunch();
        if (hasShortcutWebViewLaunch) {
            try {
                Class<?> cls = Class.forName("com.torbenix.unisdk.shortcut.ShortcutWebViewActivity");
                Method method = cls.getDeclaredMethod("notificationOpen", int.class, String.class, String.class, String.class);
                method.setAccessible(true);

                if (bizData != null) {
                    method.invoke(EjoySDK.getInstance().getCtx(), 1, "community", "community", bizData.toString());
                } else {
                    method.invoke(EjoySDK.getInstance().getCtx(), 1, "community", "community", "{}");
                }
            } catch (Exception e) {
                Log.e(tag, "onSysNoticeOpened, hasShortcutWebViewLaunch=true, openShortcutPage error");
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}
