/*
 * Receives the push library's message and notification callbacks and forwards each to
 * VendorSDK.onEvent as a named event with a JSON payload. Messages carry title, content and
 * messageid; notifications carry title, content and the parsed ext; removals carry only messageid.
 * onNotificationOpened runs the same checks as EjoyPopupActivity.onSysNoticeOpened to choose
 * between reporting EVT_ON_SERVER_NOTIFICATION_OPEN and opening the community page in
 * ShortcutWebViewActivity. Here the game counts as running on hasGameLaunch alone, the normal path
 * only reports the event and starts no activity, and nothing is finished afterwards. A
 * JSONException while building a payload is logged and that event is skipped.
 */
package com.torbenix.unisdk.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EjoySDKIntentService extends AliyunMessageIntentService {

    public static final String tag = "intent service push";
    private static final String EJOY_PREFIX = "ejoy:";

    /**
     * Despite its name, extraMap is the JSONObject already parsed from the extras string.
     */
    private void onNotificationOpenedNormalAction(String title, String summary, JSONObject extraMap) {
        LogUtil.i(tag, "onNotificationOpenedNormalAction, title: " + title + ", summary: " + summary);

        JSONObject data = new JSONObject();
        try {
            data.put("title", title);
            data.put("content", summary);
            // org.json's put with a null value removes the key, so a null ext leaves the payload
            // without an ext field.
            data.put("ext", extraMap);
            VendorSDK.onEvent("EVT_ON_SERVER_NOTIFICATION_OPEN", data);
        } catch (JSONException e) {
            LogUtil.e(tag, "onNotificationOpenedNormalAction error");
        }
    }

    @Override
    public void onMessage(Context context, CPushMessage message) {
        LogUtil.i(tag, "onMessage, messageId: " + message.getMessageId() + ", title: " + message.getTitle() + ", content:" + message.getContent());

        try {
            JSONObject data = new JSONObject();
            data.put("title", message.getTitle());
            data.put("content", message.getContent());
            // The lower-case messageid key matches the one used by onNotificationRemoved.
            data.put("messageid", message.getMessageId());
            VendorSDK.onEvent("EVT_ON_SERVER_MESSAGE", data);
        } catch (JSONException e) {
            LogUtil.e(tag, "onMessage error");
        }
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        LogUtil.i(tag, "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);

        try {
            JSONObject data = new JSONObject();
            data.put("title", title);
            data.put("content", summary);
            JSONObject ext = PushReceiverHelper.parseExtra(extraMap);
            data.put("ext", ext);
            VendorSDK.onEvent("EVT_ON_SERVER_NOTIFICATION", data);
        } catch (JSONException e) {
            LogUtil.e(tag, "onNotification error");
        }
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        LogUtil.i(tag, "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);

        try {
            JSONObject data = new JSONObject();
            data.put("title", title);
            data.put("content", summary);
            JSONObject ext = PushReceiverHelper.parseExtra(extraMap);
            data.put("ext", ext);
            VendorSDK.onEvent("EVT_ON_SERVER_NOTIFICATION_CLICKED_WITH_NOACTION", data);
        } catch (JSONException e) {
            LogUtil.e(tag, "onNotificationClickedWithNoAction error");
        }
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        LogUtil.i(tag, "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);

        // Parsed once up front; the same object feeds the checks, getBizData and the normal
        // action's payload.
        JSONObject ext = PushReceiverHelper.parseExtra(extraMap);

        // Each check below falls back to the normal action on failure, in the same order as the
        // popup activity.
        if(Build.VERSION.SDK_INT < 26) {
            //低于最小版本
            onNotificationOpenedNormalAction(title, summary, ext);
            return;
        }

        boolean isCommunityNotification = PushReceiverHelper.isCommunityNotification(ext);
        if(!isCommunityNotification) {
            //非社区通知
            onNotificationOpenedNormalAction(title, summary, ext);
            return;
        }

        boolean disableNotificationOpenCommunity = PushReceiverHelper.isDisableNotificationOpenCommunity(this);
        if(disableNotificationOpenCommunity) {
            //禁止通过通知打开社区
            onNotificationOpenedNormalAction(title, summary, ext);
            return;
        }

        boolean shortcutWebViewActivityClassExist = PushReceiverHelper.isShortcutWebViewActivityClassExist();
        if(!shortcutWebViewActivityClassExist) {
            //本地没有 ShortcutWebViewActivity
            onNotificationOpenedNormalAction(title, summary, ext);
            return;
        }

        boolean hasGameLaunch = PushReceiverHelper.hasGameLaunch();
        // Unlike the popup activity, no pid is compared here: hasGameLaunch alone sends the tap to
        // the normal action.
        if(hasGameLaunch) {
            //进程已经启动游戏
            onNotificationOpenedNormalAction(title, summary, ext);
            return;
        }

        // The intent is built on the callback's Context. FLAG_ACTIVITY_NEW_TASK is required when
        // an activity is started from a non-Activity context such as a service.
        Intent intent = new Intent(context,PushReceiverHelper.getShortcutWebViewActivityClass());
        intent.putExtra("id", "community");
        intent.putExtra("biz_type", "community");
        intent.putExtra("page_type", 1);

        // biz_data falls back to "{}" when getBizData finds nothing, and the same string goes to
        // notificationOpen below.
        JSONObject bizData = PushReceiverHelper.getBizData(ext);
        if(bizData != null) {
            intent.putExtra("biz_data", bizData.toString());
        }else {
            intent.putExtra("biz_data", "{}");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // If the page is already up, its notificationOpen is reached by reflection and called with
        // the SDK's game Activity as receiver and the same community values; failures are only
        // logged.
        boolean hasShortcutWebViewLaunch = PushReceiverHelper.hasShortcutWebViewLaunch();
        if(hasShortcutWebViewLaunch) {
            try {
                Class<?> cls = Class.forName("com.torbenix.unisdk.shortcut.ShortcutWebViewActivity");
                Method method = cls.getDeclaredMethod("notificationOpen", int.class, String.class, String.class, String.class);
                method.setAccessible(true);

                if(bizData != null) {
                    method.invoke(EjoySDK.getInstance().getCtx(), 1, "community", "community", bizData.toString());
                }else {
                    method.invoke(EjoySDK.getInstance().getCtx(), 1, "community", "community", "{}");
                }
            } catch (Exception e) {
                Log.e(tag, "onSysNoticeOpened, hasShortcutWebViewLaunch=true, openShortcutPage error");
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        LogUtil.i(tag, "onNotificationReceivedInApp, title: " + title + ", summary: "
                + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);

        try {
            JSONObject data = new JSONObject();
            data.put("title", title);
            data.put("content", summary);
            JSONObject ext = PushReceiverHelper.parseExtra(extraMap);
            data.put("ext", ext);
            VendorSDK.onEvent("EVT_ON_SERVER_NOTIFICATION_RECEIVED_INAPP", data);
        } catch (JSONException e) {
            LogUtil.e(tag, "onNotificationReceivedInApp error");
        }


    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        LogUtil.i(tag, "onNotificationRemoved");

        try {
            JSONObject data = new JSONObject();
            data.put("messageid", messageId);
            VendorSDK.onEvent("EVT_ON_SERVER_NOTIFICATION_REMOVED", data);
        } catch (JSONException e) {
            LogUtil.e(tag, "onNotificationRemoved error");
        }
    }
}
