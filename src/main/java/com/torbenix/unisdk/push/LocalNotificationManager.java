/*
 * Schedules local notifications and removes posted ones. addLocalNotification parses a JSON
 * request and turns a "delay" calendar into a wall-clock time. It then sets a wake-up alarm whose
 * broadcast carries title, content, ext and a notification id to LocalNotificationReceiver, which
 * posts the notification when the alarm fires. The id comes either from the request's config or
 * from a counter kept in private shared preferences, and removeLocalNotification takes that same
 * id.
 */
package com.torbenix.unisdk.push;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.torbenix.ejoysdk.utils.LogUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class LocalNotificationManager {
    private static final String tag = "local push";
    /**
     * Preference file and key that hold the next generated notification id.
     */
    private static String SP_FILE = "ejoysdk_local_push";
    private static String SP_KEY_NOTIFY_ID = "notify_id";

    public static final String INTENT_KEY_TITLE = "title";
    public static final String INTENT_KEY_CONTENT = "content";
    public static final String INTENT_KEY_CALENDAR = "calendar";
    public static final String INTENT_KEY_CONFIG = "config";
    public static final String INTENT_KEY_EXT = "ext";

    public static final String CALENDAR_KEY_MODE = "mode"; //本地推送的触发模式
    private static final String MODE_DELAY = "delay";//延时触发

    public static final String CALENDAR_KEY_DAY = "day"; //本地推送的动作触发日期,根据该值和另外一个时间数字决定
    public static final String CALENDAR_KEY_HOUR = "hour"; //本地推送的动作触发小时, 根据该值和另外一个时间数字决定
    public static final String CALENDAR_KEY_MINUTE = "minute"; //本地推送的动作触发分钟, 根据该值和另外一个时间数字决定
    public static final String CALENDAR_KEY_SECOND = "second"; //本地推送的动作触发秒, 根据该值和另外一个时间数字决定

    public static final String CONFIG_KEY_NOTIFYID = "notify_id"; //本地推送的id, 移动设备上应该是唯一的.
    public static final String CONFIG_KEY_NOTIFY_IN_FOREGROUND = "notify_in_foreground";//游戏在前台时是否显示本地推送，true--显示，false--不显示
    public static final String CONFIG_KEY_UPDATEABLE = "updateable";//该推送id是否支持更新，即重复id的本地推送会覆盖原推送的动作或更新原推送的内容

    /**
     * Generated ids run from MIN_NOTIFY_ID to MAX_NOTIFY_ID inclusive and wrap back to
     * MIN_NOTIFY_ID.
     */
    private static final int MAX_NOTIFY_ID = 2147333647;
    private static final int MIN_NOTIFY_ID = 2147323647;

    /**
     * Needs a "calendar" object with a "mode" string; title and content default to "". A parse
     * error, such as a missing calendar or mode or an "ext" that is not a JSON object, is caught
     * and printed, and then no alarm is set. Modes other than "delay" do nothing.
     */
    public static void addLocalNotification(Context context, String json) {
        LogUtil.i(tag, "addLocalNotification json: " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.optString(INTENT_KEY_TITLE);
            String content = jsonObject.optString(INTENT_KEY_CONTENT);
            JSONObject jsonCalendar = jsonObject.getJSONObject(INTENT_KEY_CALENDAR);
            JSONObject jsonConfig = null;
            String ext = null;
            if (jsonObject.has(INTENT_KEY_CONFIG)) {
                jsonConfig = jsonObject.optJSONObject(INTENT_KEY_CONFIG);
            }
            if (jsonObject.has(INTENT_KEY_EXT)) {
                ext = jsonObject.getJSONObject(INTENT_KEY_EXT).toString();
            }

            String mode = jsonCalendar.getString(CALENDAR_KEY_MODE);
            if (TextUtils.equals(mode, MODE_DELAY)) {
                // Absent offsets count as 0. They are added to the current time in turn, so
                // {"day":1,"hour":2,"minute":30} fires 26 h 30 min later, and "minute":90 carries
                // over into 1 h 30 min.
                int day = jsonCalendar.optInt(CALENDAR_KEY_DAY);
                int hour = jsonCalendar.optInt(CALENDAR_KEY_HOUR);
                int minute = jsonCalendar.optInt(CALENDAR_KEY_MINUTE);
                int second = jsonCalendar.optInt(CALENDAR_KEY_SECOND);
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, day);
                calendar.add(Calendar.HOUR, hour);
                calendar.add(Calendar.MINUTE, minute);
                calendar.add(Calendar.SECOND, second);

                LogUtil.i(tag, "day: " + day + " ,hour: " + calendar.get(Calendar.HOUR) + " ,minute: " + calendar.get(Calendar.MINUTE));
                Intent intent = new Intent(context, LocalNotificationReceiver.class);
                intent.putExtra(INTENT_KEY_TITLE, title);
                intent.putExtra(INTENT_KEY_CONTENT, content);
                if (ext != null) {
                    intent.putExtra(INTENT_KEY_EXT, ext);
                }

                int notifyId = 0;
                boolean updateable = true;
                if (jsonConfig != null) {
                    notifyId = jsonConfig.optInt(CONFIG_KEY_NOTIFYID);
                    boolean notifyInForeground = jsonConfig.optBoolean(CONFIG_KEY_NOTIFY_IN_FOREGROUND);
                    // The extra is written only when true; the receiver defaults it to false, so
                    // absent and false act alike.
                    if (notifyInForeground) {
                        intent.putExtra(CONFIG_KEY_NOTIFY_IN_FOREGROUND, notifyInForeground);
                    }
                    if (jsonConfig.has(CONFIG_KEY_UPDATEABLE)) {
                        updateable = jsonConfig.optBoolean(CONFIG_KEY_UPDATEABLE);
                    }
                }

                // Id 0 means none was given, even when 0 is passed explicitly. The stored counter
                // is used and the next value saved; for example, a stored MAX_NOTIFY_ID is used
                // now and MIN_NOTIFY_ID is saved. The receiver drops id 0, so this keeps every
                // alarm deliverable.
                if (notifyId == 0) {
                    notifyId = getNotifyId(context);
                    if (notifyId + 1 > MAX_NOTIFY_ID) {
                        setNotifyId(context, MIN_NOTIFY_ID);
                    } else {
                        setNotifyId(context, notifyId + 1);
                    }
                }
                intent.putExtra(CONFIG_KEY_NOTIFYID, notifyId);
                LogUtil.i("tag", "updateable: " + updateable);

                PendingIntent pendingIntent;
                // The id is the request code, so a request with an id already in use matches the
                // earlier PendingIntent. FLAG_UPDATE_CURRENT replaces its extras, and setting an
                // alarm with a matching PendingIntent replaces the old alarm. With FLAG_ONE_SHOT
                // instead, an existing match keeps its old extras.
                if (updateable) {
                    pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                }
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // From KitKat on, set() may be deferred and batched by the system, so setExact is
                // used there; RTC_WAKEUP fires even while the device sleeps.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an integer "notify_id" at the top level; otherwise the error is caught and nothing
     * happens. The posted notification with that id is removed through NotificationManager.
     */
    public static void removeLocalNotification(Context context, String json) {
        LogUtil.i(tag, "removeLocalNotification json: " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int notifyId = jsonObject.getInt(CONFIG_KEY_NOTIFYID);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(notifyId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getNotifyId(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).getInt(SP_KEY_NOTIFY_ID, MIN_NOTIFY_ID);
    }

    /**
     * apply() saves in the background but updates the in-memory value at once, so the next
     * getNotifyId in this process already sees it.
     */
    private static void setNotifyId(Context context, int notifyId) {
        context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit().putInt(SP_KEY_NOTIFY_ID, notifyId).apply();
    }
}
