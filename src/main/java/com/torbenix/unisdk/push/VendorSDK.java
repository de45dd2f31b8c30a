/*
 * Connects the Aliyun CloudPushService to a host SDK layer that calls in with string call types
 * and JSON payloads through jsonAsyncCall, jsonCast and jsonSyncCall. vendorInit must run first:
 * it stores the static SDKDelegate and then the push service, and until the service exists all
 * three dispatchers do nothing (the sync call returns an empty string). Async results go back
 * through the delegate as a JSON object with code and body keyed by the callback id. Events go
 * through the static onEvent, which holds them in a static queue until the Lua side sends
 * CAST_LUA_INIT_FINISH and then flushes them in order. Activity lifecycle hooks track foreground
 * state and turn taps on local notifications into EVT_ON_LOCAL_NOTIFICATION_OPEN events.
 */
package com.torbenix.unisdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase {
    /**
     * Event names sent to the host through onEvent; within this class only
     * EVT_ON_LOCAL_NOTIFICATION_OPEN is raised, and the rest are public for other callers of
     * onEvent.
     */
    public static final String EVT_ON_LOCAL_NOTIFICATION = "EVT_ON_LOCAL_NOTIFICATION";
    public static final String EVT_ON_LOCAL_NOTIFICATION_OPEN = "EVT_ON_LOCAL_NOTIFICATION_OPEN";
    public static final String EVT_ON_LOCAL_NOTIFICATION_RECEIVE_INAPP = "EVT_ON_LOCAL_NOTIFICATION_RECEIVE_INAPP";
    public static final String EVT_ON_SERVER_MESSAGE = "EVT_ON_SERVER_MESSAGE";
    public static final String EVT_ON_SERVER_NOTIFICATION = "EVT_ON_SERVER_NOTIFICATION";
    public static final String EVT_ON_SERVER_NOTIFICATION_CLICKED_WITH_NOACTION = "EVT_ON_SERVER_NOTIFICATION_CLICKED_WITH_NOACTION";
    public static final String EVT_ON_SERVER_NOTIFICATION_OPEN = "EVT_ON_SERVER_NOTIFICATION_OPEN";
    public static final String EVT_ON_SERVER_NOTIFICATION_RECEIVED_INAPP = "EVT_ON_SERVER_NOTIFICATION_RECEIVED_INAPP";
    public static final String EVT_ON_SERVER_NOTIFICATION_REMOVED = "EVT_ON_SERVER_NOTIFICATION_REMOVED";
    /**
     * Custom notification style id; it matches the literal 2 that
     * setNotBuildWhenAppInForegroundStyle passes to setCustomNotification.
     */
    private static final int NOT_BUILD_WHEN_IN_FOREGROUND_STYLE = 2;
    private static final String tag = "EjoySDK PUSH";
    private static final String vendor_name = "PUSH";
    /**
     * Call-type strings for the three dispatchers; the switch cases use the literal text, so
     * renaming a constant would not change what is dispatched.
     */
    private static final String ASYNC_CHECK_CHANNEL_STATUS = "ASYNC_CHECK_CHANNEL_STATUS";
    private static final String ASYNC_BIND_ACCOUNT = "ASYNC_BIND_ACCOUNT";
    private static final String ASYNC_UNBIND_ACCOUNT = "ASYNC_UNBIND_ACCOUNT";
    private static final String ASYNC_ADD_ALIAS = "ASYNC_ADD_ALIAS";
    private static final String ASYNC_REMOVE_ALIAS = "ASYNC_REMOVE_ALIAS";
    private static final String ASYNC_LIST_ALIASES = "ASYNC_LIST_ALIASES";
    private static final String ASYNC_BIND_TAG = "ASYNC_BIND_TAG";
    private static final String ASYNC_UNBIND_TAG = "ASYNC_UNBIND_TAG";
    private static final String ASYNC_LIST_TAGS = "ASYNC_LIST_TAGS";
    private static final String ASYNC_GET_TAG_LIST = "ASYNC_GET_TAG_LIST";
    private static final String CAST_LUA_INIT_FINISH = "CAST_LUA_INIT_FINISH";
    private static final String CAST_TURN_ON_PUSH = "CAST_TURN_ON_PUSH";
    private static final String CAST_TURN_OFF_PUSH = "CAST_TURN_OFF_PUSH";
    private static final String CAST_ADD_LOCAL_NOTIFICATION = "CAST_ADD_LOCAL_NOTIFICATION";
    private static final String CAST_REMOVE_LOCAL_NOTIFICATION = "CAST_REMOVE_LOCAL_NOTIFICATION";
    private static final String CAST_CLEAR_LOCAL_NOTIFICATION = "CAST_CLEAR_LOCAL_NOTIFICATION";
    private static final String SYNC_GET_DEVICE_INFO = "SYNC_GET_DEVICE_INFO";
    private static final String SYNC_IS_SUPPORT_GET_TAG_LIST = "SYNC_IS_SUPPORT_GET_TAG_LIST";
    /**
     * Static and set in vendorInit; every async result and every event is delivered through it, so
     * nothing can reach the host before init.
     */
    private static SDKDelegate mSDKDelegate;
    /**
     * Written by onResume and onPause; public so other push code can check whether an activity is
     * visible.
     */
    public static boolean isForeground = false;
    /**
     * Events raised before Lua init finished, kept in arrival order; onLuaInitFinish sends and
     * then clears them.
     */
    private static ArrayList<VendorSDK.Event> eventList = new ArrayList<>();
    /**
     * Once true, onEvent sends at once; nothing in this class sets it back to false.
     */
    private static boolean isLuaInitFinish = false;
    /**
     * Null until vendorInit; isPushServiceNotInit tests it so the dispatchers become no-ops before
     * then.
     */
    private CloudPushService mPushService;

    public VendorSDK() {
    }

    /**
     * The alias key is required; if the JSON does not parse or the key is missing, the stack trace
     * is printed and cbId never gets a result. On success the host gets code 0 with an empty body;
     * on failure it gets code -1 with error_code and error_msg.
     */
    private void addAlias(final int cbId, String json) {
        try {
            JSONObject data = new JSONObject(json);
            final String alias = data.getString("alias");
            this.mPushService.addAlias(alias, new CommonCallback() {
                public void onFailed(String errorCode, String errorMsg) {
                    LogUtil.i("EjoySDK PUSH", "addAlias fail, code: " + errorCode + " ,msg: " + errorMsg);
                    VendorSDK.this.onAsyncCallbackFail(cbId, errorCode, errorMsg);
                }

                public void onSuccess(String message) {
                    LogUtil.i("EjoySDK PUSH", "addAlias succ: " + message);
                    VendorSDK.this.onAsyncCallback(cbId, 0, new JSONObject());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the raw JSON and the application context to LocalNotificationManager; nothing is
     * parsed here.
     */
    private void addLocalNotification(String json) {
        LocalNotificationManager.addLocalNotification(this.getAppContext(), json);
    }

    /**
     * Same callback handling as addAlias, with the required key account.
     */
    private void bindAccount(final int cbId, String json) {
        try {
            JSONObject data = new JSONObject(json);
            final String account = data.getString("account");
            this.mPushService.bindAccount(account, new CommonCallback() {
                public void onFailed(String errorCode, String errorMsg) {
                    LogUtil.i("EjoySDK PUSH", "bindAccount fail, code: " + errorCode + " ,msg: " + errorMsg);
                    VendorSDK.this.onAsyncCallbackFail(cbId, errorCode, errorMsg);
                }

                public void onSuccess(String message) {
                    LogUtil.i("EjoySDK PUSH", "bindAccount succ: " + message);
                    VendorSDK.this.onAsyncCallback(cbId, 0, new JSONObject());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs an int target and a tags array, which is copied into a String[] one element at a time.
     * For example {"target":3,"tags":["a","b"],"alias":"x"} binds a and b with alias x. For any
     * other target the alias stays the empty string, and with target 3 and no alias key optString
     * also gives an empty string.
     */
    private void bindTag(final int cbId, String json) {
        try {
            JSONObject data = new JSONObject(json);
            int target = data.getInt("target");
            JSONArray tagsJson = data.getJSONArray("tags");
            String[] tags = new String[tagsJson.length()];

            for(int i = 0; i < tagsJson.length(); ++i) {
                tags[i] = tagsJson.getString(i);
            }

            String alias = "";
            if (target == 3) {
                alias = data.optString("alias");
            }

            this.mPushService.bindTag(target, tags, alias, new CommonCallback() {
                public void onFailed(String errorCode, String errorMsg) {
                    LogUtil.i("EjoySDK PUSH", "bindTag fail, code: " + errorCode + " ,msg: " + errorMsg);
                    VendorSDK.this.onAsyncCallbackFail(cbId, errorCode, errorMsg);
                }

                public void onSuccess(String message) {
                    LogUtil.i("EjoySDK PUSH", "bindTag succ: " + message);
                    VendorSDK.this.onAsyncCallback(cbId, 0, new JSONObject());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only extras with ejoysdk_notify set to true count as a local notification tap; intents with
     * no extras or without that flag are ignored.
     */
    private void checkLocalPushIntent(Intent intent) {
        Bundle bundlePushIntent = intent.getExtras();
        if (bundlePushIntent != null) {
            try {
                boolean isLocalNotify = bundlePushIntent.getBoolean("ejoysdk_notify");
                if (isLocalNotify) {
                    String title = bundlePushIntent.getString("title");
                    String content = bundlePushIntent.getString("content");
                    String ext = bundlePushIntent.getString("ext");
                    LogUtil.i("EjoySDK PUSH", "checkLocalPushIntent, title: " + title + " ,content: " + content + " ,ext: " + ext);
                    JSONObject data = new JSONObject();
                    data.put("title", title);
                    data.put("content", content);
                    // ext must be a JSON object string; otherwise construction throws, the catch
                    // prints it and no event is raised.
                    data.put("ext", new JSONObject(ext));
                    onEvent("EVT_ON_LOCAL_NOTIFICATION_OPEN", data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The failure body is built here and not through onAsyncCallbackFail, but it has the same
     * shape: code -1 with error_code and error_msg.
     */
    private void checkPushChannelStatus(final int cbId) {
        this.mPushService.checkPushChannelStatus(new CommonCallback() {
            public void onFailed(String errorCode, String errorMsg) {
                LogUtil.i("EjoySDK PUSH", "checkPushChannelStatus fail, code: " + errorCode + " ,msg: " + errorMsg);
                JSONObject obj = new JSONObject();

                try {
                    obj.put("error_code", errorCode);
                    obj.put("error_msg", errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                VendorSDK.this.onAsyncCallback(cbId, -1, obj);
            }

            public void onSuccess(String message) {
                LogUtil.i("EjoySDK PUSH", "checkPushChannelStatus succ: " + message);
                VendorSDK.this.onAsyncCallback(cbId, 0, new JSONObject());
            }
        });
    }

    /**
     * Resolves the icon by name at runtime and prefers game_notification_smallicon from the host
     * app over ejoysdk_notification_smallicon. getIdentifier returns 0 for an unknown name, so a
     * result of 0 means that neither drawable exists.
     */
    private int getSmallIconId() {
        Context context = this.getAppContext();
        int gameSmallIconId = context.getResources().getIdentifier("game_notification_smallicon", "drawable", context.getPackageName());
        LogUtil.i("EjoySDK PUSH", "gameSmallIconId: " + gameSmallIconId);
        if (gameSmallIconId != 0) {
            return gameSmallIconId;
        } else {
            int defaultSmallIconId = context.getResources().getIdentifier("ejoysdk_notification_smallicon", "drawable", context.getPackageName());
            return defaultSmallIconId;
        }
    }

    /**
     * Always lists tags for target 1. The result string is passed on as it is under tag_list,
     * without being parsed into an array.
     */
    private void getTagList(final int cbId) {
        try {
            this.mPushService.listTags(1, new CommonCallback() {
                public void onFailed(String errorCode, String errorMsg) {
                    LogUtil.i("EjoySDK PUSH", "listTags fail, code: " + errorCode + " ,msg: " + errorMsg);
                    VendorSDK.this.onAsyncCallbackFail(cbId, errorCode, errorMsg);
                }

                public void onSuccess(String message) {
                    LogUtil.i("EjoySDK PUSH", "listTags succ: " + message);

                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("tag_list", message);
                        VendorSDK.this.onAsyncCallback(cbId, 0, obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        VendorSDK.this.onAsyncCallbackFail(cbId, "-1", "listTags Exception");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isPushServiceNotInit() {
        if (this.mPushService == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The aliases come back as one message string and are passed on unparsed under aliases; a
     * failed put still sends code 0 with an empty body.
     */
    private void listAliases(final int cbId) {
        this.mPushService.listAliases(new CommonCallback() {
            public void onFailed(String errorCode, String errorMsg) {
                LogUtil.i("EjoySDK PUSH", "listAliases fail, code: " + errorCode + " ,msg: " + errorMsg);
                VendorSDK.this.onAsyncCallbackFail(cbId, errorCode, errorMsg);
            }

            public void onSuccess(String message) {
                LogUtil.i("EjoySDK PUSH", "listAliases succ: " + message);
                JSONObject obj = new JSONObject();

                try {
                    obj.put("aliases", message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                VendorSDK.this.onAsyncCallback(cbId, 0, obj);
            }
        });
    }

    /**
     * Needs an int target. On success the body is empty, so the tag text in message only appears
     * in the log.
     */
    private void listTags(final int cbId, String json) {
        try {
            JSONObject data = new JSONObject(json);
            int target = data.getInt("target");
            this.mPushService.listTags(target, new CommonCallback() {
                public void onFailed(String errorCode, String errorMsg) {
                    LogUtil.i("EjoySDK PUSH", "unbindTag fail, code: " + errorCode + " ,msg: " + errorMsg);
                    VendorSDK.this.onAsyncCallbackFail(cbId, errorCode, errorMsg);
                }

                public void onSuccess(String message) {
                    LogUtil.i("EjoySDK PUSH", "listTags succ: " + message);
                    VendorSDK.this.onAsyncCallback(cbId, 0, new JSONObject());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends every async result under the vendor name PUSH, shaped {"code":retCode,"body":data}; a
     * success, for example, becomes {"code":0,"body":{}}.
     */
    private void onAsyncCallback(int callbackId, int retCode, JSONObject data) {
        try {
            JSONObject result = new JSONObject();
            result.put("code", retCode);
            result.put("body", data);
            mSDKDelegate.onAsyncCallResult("PUSH", callbackId, result.toString(), (byte[])null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts the string error code and message from the push library under body, with code -1.
     */
    private void onAsyncCallbackFail(int callbackId, String errorCode, String errorMsg) {
        try {
            JSONObject result = new JSONObject();
            result.put("error_code", errorCode);
            result.put("error_msg", errorMsg);
            this.onAsyncCallback(callbackId, -1, result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static, so code that has no VendorSDK instance can raise events; they are delivered only
     * after the Lua init flag is set.
     */
    public static void onEvent(String eventName, JSONObject data) {
        if (isLuaInitFinish) {
            // data is turned into a string only when sent, so for a queued event any change made
            // to its JSONObject before the flush is what gets delivered.
            mSDKDelegate.onEvent("PUSH", eventName, data.toString(), (byte[])null);
        } else {
            // Queued until Lua reports it has finished initializing
            VendorSDK.Event event = new VendorSDK.Event();
            event.type = eventName;
            event.json = data;
            eventList.add(event);
        }

    }

    /**
     * The flag is set before the flush, so an event raised during the flush is sent directly
     * instead of being added to eventList while it is being iterated.
     */
    private void onLuaInitFinish() {
        LogUtil.i("EjoySDK PUSH", "Java vendor sdk onLuaInitFinish");
        isLuaInitFinish = true;
        if (eventList.size() > 0) {
            Iterator<VendorSDK.Event> iterator = eventList.iterator();

            while(iterator.hasNext()) {
                VendorSDK.Event event = iterator.next();
                mSDKDelegate.onEvent("PUSH", event.type, event.json.toString(), (byte[])null);
            }

            // Clearing after the loop means each queued event goes out once; a repeated
            // CAST_LUA_INIT_FINISH finds an empty list.
            eventList.clear();
        }

    }

    /**
     * The alias key is optional; without it null is passed to removeAlias. The result shape is the
     * same as in addAlias.
     */
    private void removeAlias(final int cbId, String json) {
        try {
            String alias = null;
            JSONObject data = new JSONObject(json);
            if (data.has("alias")) {
                alias = data.getString("alias");
            }

            this.mPushService.removeAlias(alias, new CommonCallback() {
                public void onFailed(String errorCode, String errorMsg) {
                    LogUtil.i("EjoySDK PUSH", "removeAlias fail, code: " + errorCode + " ,msg: " + errorMsg);
                    VendorSDK.this.onAsyncCallbackFail(cbId, errorCode, errorMsg);
                }

                public void onSuccess(String message) {
                    LogUtil.i("EjoySDK PUSH", "removeAlias succ: " + message);
                    VendorSDK.this.onAsyncCallback(cbId, 0, new JSONObject());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like addLocalNotification, passes the raw JSON through unparsed.
     */
    private void removeLocalNotification(String json) {
        LocalNotificationManager.removeLocalNotification(this.getAppContext(), json);
    }

    /**
     * Registers style 2 with the push library: notifications are not built while the app is in the
     * foreground, and the status bar icon is set only when getSmallIconId found a drawable.
     */
    private void setNotBuildWhenAppInForegroundStyle() {
        BasicCustomPushNotification custom = new BasicCustomPushNotification();
        int gameSmallIconId = this.getSmallIconId();
        if (gameSmallIconId != 0) {
            custom.setStatusBarDrawable(gameSmallIconId);
        }

        custom.setBuildWhenAppInForeground(false);
        CustomNotificationBuilder.getInstance().setCustomNotification(2, custom);
    }

    /**
     * The outcome is only logged; no result or event goes back to the host.
     */
    private void turnOffPush() {
        this.mPushService.turnOffPushChannel(new CommonCallback() {
            public void onFailed(String errorCode, String errorMsg) {
                LogUtil.i("EjoySDK PUSH", "turnOffPush onFailed, errorCode: " + errorCode + " ,errorMsg: " + errorMsg);
            }

            public void onSuccess(String message) {
                LogUtil.i("EjoySDK PUSH", "turnOffPush onSucccess: " + message);
            }
        });
    }

    /**
     * As with turnOffPush, success or failure only shows up in the log.
     */
    private void turnOnPush() {
        this.mPushService.turnOnPushChannel(new CommonCallback() {
            public void onFailed(String errorCode, String errorMsg) {
                LogUtil.i("EjoySDK PUSH", "turnOnPush onFailed, errorCode: " + errorCode + " ,errorMsg: " + errorMsg);
            }

            public void onSuccess(String message) {
                LogUtil.i("EjoySDK PUSH", "turnOnPush onSucccess: " + message);
            }
        });
    }

    /**
     * Takes no JSON; same result shape as addAlias.
     */
    private void unbindAcount(final int cbId) {
        this.mPushService.unbindAccount(new CommonCallback() {
            public void onFailed(String errorCode, String errorMsg) {
                LogUtil.i("EjoySDK PUSH", "unBindAccount fail, code: " + errorCode + " ,msg: " + errorMsg);
                VendorSDK.this.onAsyncCallbackFail(cbId, errorCode, errorMsg);
            }

            public void onSuccess(String message) {
                LogUtil.i("EjoySDK PUSH", "unBindAccount succ: " + message);
                VendorSDK.this.onAsyncCallback(cbId, 0, new JSONObject());
            }
        });
    }

    /**
     * Parses target, tags and alias the same way bindTag does, reading alias only for target 3.
     */
    private void unbindTag(final int cbId, String json) {
        try {
            JSONObject data = new JSONObject(json);
            int target = data.getInt("target");
            JSONArray tagsJson = data.getJSONArray("tags");
            String[] tags = new String[tagsJson.length()];

            for(int i = 0; i < tagsJson.length(); ++i) {
                tags[i] = tagsJson.getString(i);
            }

            String alias = "";
            if (target == 3) {
                alias = data.optString("alias");
            }

            this.mPushService.unbindTag(target, tags, alias, new CommonCallback() {
                public void onFailed(String errorCode, String errorMsg) {
                    LogUtil.i("EjoySDK PUSH", "unbindTag fail, code: " + errorCode + " ,msg: " + errorMsg);
                    VendorSDK.this.onAsyncCallbackFail(cbId, errorCode, errorMsg);
                }

                public void onSuccess(String message) {
                    LogUtil.i("EjoySDK PUSH", "unbindTag succ: " + message);
                    VendorSDK.this.onAsyncCallback(cbId, 0, new JSONObject());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getSDKName() {
        return "PUSH";
    }

    public String getSDKVersionName() {
        return "3.9.2.2";
    }

    /**
     * The base class always sees the call first. After that, a call made before vendorInit or with
     * an unknown type never produces a result for cbId.
     */
    public void jsonAsyncCall(String callType, int cbId, String json, byte[] data) {
        super.jsonAsyncCall(callType, cbId, json, data);
        if (this.isPushServiceNotInit()) {
            return;
        }

        LogUtil.i("EjoySDK PUSH", "jsonAsyncCall, callType: " + callType + " ,json: " + json);
        switch(callType) {
            case "ASYNC_CHECK_CHANNEL_STATUS":
                this.checkPushChannelStatus(cbId);
                break;
            case "ASYNC_BIND_ACCOUNT":
                this.bindAccount(cbId, json);
                break;
            case "ASYNC_UNBIND_ACCOUNT":
                this.unbindAcount(cbId);
                break;
            case "ASYNC_ADD_ALIAS":
                this.addAlias(cbId, json);
                break;
            case "ASYNC_REMOVE_ALIAS":
                this.removeAlias(cbId, json);
                break;
            case "ASYNC_LIST_ALIASES":
                this.listAliases(cbId);
                break;
            case "ASYNC_BIND_TAG":
                this.bindTag(cbId, json);
                break;
            case "ASYNC_UNBIND_TAG":
                this.unbindTag(cbId, json);
                break;
            case "ASYNC_LIST_TAGS":
                this.listTags(cbId, json);
                break;
            case "ASYNC_GET_TAG_LIST":
                this.getTagList(cbId);
                break;
            default:
                break;
        }

    }

    /**
     * CAST_LUA_INIT_FINISH is also blocked before init, so if it arrives before vendorInit it is
     * dropped and queued events wait for a later one.
     */
    public void jsonCast(String castType, String json, byte[] data) {
        super.jsonCast(castType, json, data);
        if (this.isPushServiceNotInit()) {
            return;
        }

        switch(castType) {
            case "CAST_LUA_INIT_FINISH":
                this.onLuaInitFinish();
                break;
            case "CAST_TURN_ON_PUSH":
                this.turnOnPush();
                break;
            case "CAST_TURN_OFF_PUSH":
                this.turnOffPush();
                break;
            case "CAST_ADD_LOCAL_NOTIFICATION":
                this.addLocalNotification(json);
                break;
            case "CAST_REMOVE_LOCAL_NOTIFICATION":
                this.removeLocalNotification(json);
                break;
            default:
                break;
        }

    }

    /**
     * Unlike the other two dispatchers, the base class is not consulted before init; the caller
     * just gets an empty string.
     */
    public String jsonSyncCall(String callType, String json, byte[] data) {
        if (this.isPushServiceNotInit()) {
            return "";
        }
        LogUtil.i("EjoySDK PUSH", "jsonSyncCall, callType: " + callType + " ,json: " + json);
        byte callIndex = -1;
        // Matches on the string hash and then confirms with equals, because different strings can
        // share a hash; any other type leaves callIndex at -1 and goes to super.
        switch(callType.hashCode()) {
            case -1638617587:
                if (callType.equals("SYNC_IS_SUPPORT_GET_TAG_LIST")) {
                    callIndex = 1;
                }
                break;
            case 1617243082:
                if (callType.equals("SYNC_GET_DEVICE_INFO")) {
                    callIndex = 0;
                }
        }

        switch(callIndex) {
            case 0:
                try {
                    // The device info must be a JSON object string; if parsing throws, the break
                    // leads to super.jsonSyncCall.
                    String value = new JSONObject(PushInitHelper.getDeviceInfo()).toString();
                    JSONObject ret0 = new JSONObject(value);
                    return ret0.toString();
                } catch (Throwable e) {
                    e.printStackTrace();
                    break;
                }
            // Always answers {"value":true}; only a JSONException here would fall through to
            // super.
            case 1:
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("value", true);
                    return ret.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        return super.jsonSyncCall(callType, json, data);
    }

    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Handles a cold start in which the activity was launched by tapping a local notification.
        this.checkLocalPushIntent(activity.getIntent());
    }

    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        // Handles a tap delivered to an activity that is already running.
        this.checkLocalPushIntent(intent);
    }

    public void onPause(Activity activity) {
        super.onPause(activity);
        isForeground = false;
    }

    public void onResume(Activity activity) {
        super.onResume(activity);
        isForeground = true;
    }

    /**
     * mSDKDelegate is set before mPushService, so when the dispatchers see the service as ready,
     * results already have a delegate to go to.
     */
    protected void vendorInit(Activity activity, JSONObject jsonParams, InitListener vendorInitListener, SDKDelegate sdkDelegate) {
        LogUtil.i("EjoySDK PUSH", "push vendorsdk init");
        PushInitHelper.registerPush();
        mSDKDelegate = sdkDelegate;
        this.mPushService = PushServiceFactory.getCloudPushService();
        this.mPushService.setLogLevel(0);
        this.setNotBuildWhenAppInForegroundStyle();
        // Success is reported with no check of the steps above; an exception from them would
        // propagate and this line would not run.
        this.onVendorInitSuccess();
    }

    /**
     * Queued event holding a name and payload until onLuaInitFinish sends them.
     */
    public static class Event {
        JSONObject json;
        String type;

        public Event() {
        }
    }
}
