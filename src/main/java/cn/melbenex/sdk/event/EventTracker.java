package cn.melbenex.sdk.event;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dallevan.base.log.LogHelper;

/**
 * One event with its fields; commit writes it to the SDK's log.
 */
public class EventTracker {
    private final String name;
    private final JSONObject fields = new JSONObject();

    private EventTracker(String name) {
        this.name = name;
    }

    public static EventTracker create(String name) {
        return new EventTracker(name);
    }

    public EventTracker add(String key, String value) {
        try {
            fields.put(key, value);
        } catch (JSONException e) {
            // a null key is dropped
        }
        return this;
    }

    public void commit() {
        LogHelper.i("EventTracker", name + " " + fields);
    }
}
