package com.torbenix.unisdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.noonesdk.LocalCloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;

import example.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushVendorTest {
    private final List<String> out = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private VendorSDK push;

    @Before
    public void setUp() throws Exception {
        // The event queue is process-wide: start each test with Lua init not yet finished.
        Field finished = VendorSDK.class.getDeclaredField("isLuaInitFinish");
        finished.setAccessible(true);
        finished.set(null, false);
        Host.registerLauncher(Activity.class); // the tap opens the app's launcher
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        push = new VendorSDK();
        push.init(activity, new JSONObject(), new InitListener() {
            public void onInitSuccess(String vendor) { out.add("init " + vendor); }
            public void onInitFailed(String vendor, String msg) { out.add("init failed " + msg); }
        }, new SDKDelegate() {
            public void onAsyncCallResult(String vendor, int cbId, String json, byte[] data) { out.add(cbId + " " + json); }
            public void onEvent(String vendor, String event, String json, byte[] data) { out.add(event + " " + json); }
        });
    }

    @Test
    public void initRegistersAndAliasTagCallsAnswer() throws Exception {
        JSONObject info = new JSONObject(push.jsonSyncCall("SYNC_GET_DEVICE_INFO", "{}", null));
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), info.getString("device_id"));
        assertTrue(info.getJSONObject("init_result").getBoolean("succ"));

        push.jsonAsyncCall("ASYNC_ADD_ALIAS", 1, "{\"alias\":\"hero\"}", null);
        push.jsonAsyncCall("ASYNC_LIST_ALIASES", 2, "{}", null);
        push.jsonAsyncCall("ASYNC_BIND_TAG", 3, "{\"target\":1,\"tags\":[\"vip\"]}", null);
        push.jsonAsyncCall("ASYNC_GET_TAG_LIST", 4, "{}", null);
        push.jsonAsyncCall("ASYNC_LIST_TAGS", 5, "{\"target\":2}", null);
        push.jsonAsyncCall("ASYNC_ADD_ALIAS", 6, "{}", null);

        assertEquals(List.of("init PUSH", "1 {\"code\":0,\"body\":{}}",
                "2 {\"code\":0,\"body\":{\"aliases\":\"hero\"}}", "3 {\"code\":0,\"body\":{}}",
                "4 {\"code\":0,\"body\":{\"tag_list\":\"vip\"}}"), out.subList(0, 5));
        assertEquals(6, out.size());
        JSONObject refused = new JSONObject(out.get(5).substring(2));
        assertEquals(-1, refused.getInt("code"));
        assertTrue(refused.getJSONObject("body").has("error_msg"));
    }

    @Test
    public void localNotificationFiresOpensAndIsRemoved() throws Exception {
        push.jsonCast("CAST_LUA_INIT_FINISH", "{}", null);
        String add = "{\"title\":\"Energy\",\"content\":\"full\",\"calendar\":{\"mode\":\"delay\",\"second\":30},"
                + "\"config\":{\"notify_id\":42},\"ext\":{\"k\":\"v\"}}";
        push.onPause(activity);
        push.jsonCast("CAST_ADD_LOCAL_NOTIFICATION", add, null);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 25000);
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(42);
        assertEquals("Energy", shadowOf(n).getContentTitle().toString());
        assertEquals("EJOYSDK_ALIYUN_CHANNEL_1001", n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        push.onNewIntent(activity, tap);

        push.jsonCast("CAST_REMOVE_LOCAL_NOTIFICATION", "{\"notify_id\":42}", null);
        assertNull(shadowOf(nm).getNotification(42));

        // With the game in front the alarm only tells the game.
        push.onResume(activity);
        push.jsonCast("CAST_ADD_LOCAL_NOTIFICATION", add.replace("\"ext\":{\"k\":\"v\"}", "\"ext\":{}"), null);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
        assertEquals(List.of("init PUSH",
                "EVT_ON_LOCAL_NOTIFICATION {\"title\":\"Energy\",\"content\":\"full\",\"ext\":{\"k\":\"v\"}}",
                "EVT_ON_LOCAL_NOTIFICATION_OPEN {\"title\":\"Energy\",\"content\":\"full\",\"ext\":{\"k\":\"v\"}}",
                "EVT_ON_LOCAL_NOTIFICATION_RECEIVE_INAPP {\"title\":\"Energy\",\"content\":\"full\",\"ext\":{}}"), out);
    }

    @Test
    public void serverMessagesReachTheGameAfterLuaInitFinish() throws Exception {
        LocalCloudPushService channel = (LocalCloudPushService) PushServiceFactory.getCloudPushService();
        Map<String, String> extras = new HashMap<>();
        extras.put("ejoy:level", "3");
        extras.put("msgid", "internal");
        assertTrue(channel.deliver(app, AliyunMessageIntentService.TYPE_MESSAGE, "m1", "Hi", "hello", null));
        assertTrue(channel.deliver(app, AliyunMessageIntentService.TYPE_NOTIFICATION, "m2", "Gift", "open", extras));
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(EjoySDKIntentService.class, started).create().startCommand(0, 1);
        }
        assertEquals(List.of("init PUSH"), out);

        push.jsonCast("CAST_LUA_INIT_FINISH", "{}", null);
        assertEquals(List.of("init PUSH",
                "EVT_ON_SERVER_MESSAGE {\"title\":\"Hi\",\"content\":\"hello\",\"messageid\":\"m1\"}",
                "EVT_ON_SERVER_NOTIFICATION {\"title\":\"Gift\",\"content\":\"open\",\"ext\":{\"level\":\"3\"}}"), out);
    }

    @Test
    public void eachNotificationTapCarriesItsOwnExtras() throws Exception {
        push.jsonCast("CAST_LUA_INIT_FINISH", "{}", null);
        push.onPause(activity);
        for (String id : new String[] {"51", "52"}) {
            push.jsonCast("CAST_ADD_LOCAL_NOTIFICATION", "{\"title\":\"T" + id
                    + "\",\"calendar\":{\"mode\":\"delay\",\"second\":5},\"config\":{\"notify_id\":" + id + "}}", null);
        }
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            shadowOf(alarms).fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : new int[] {51, 52}) {
            Intent tap = shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
            assertEquals("T" + id, tap.getStringExtra(LocalNotificationManager.INTENT_KEY_TITLE));
        }
    }
}
