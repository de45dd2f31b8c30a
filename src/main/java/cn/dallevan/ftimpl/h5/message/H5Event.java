package cn.dallevan.ftimpl.h5.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * js 调用参数格式：一个调用对象，或调用对象的数组
 * {
 * 	"methodName": "msg_env_parameter_get",
 * 	"callbackId": 1,
 * 	"params": { },
 * 	"body": { }
 * }
 * 结果经 NativeApp.onCallback(callbackId, '{JsResponse}') 返回
 */
public class H5Event {
    public static final String KEY_METHOD_NAME = "methodName";
    public static final String KEY_CALLBACK_ID = "callbackId";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_BODY = "body";

    private final String raw;
    private final List<H5CloseEvent> protocolList = new ArrayList<H5CloseEvent>();

    /**
     * Text that is not a call object or an array of them gives an empty list.
     */
    public H5Event(String json) {
        this.raw = json;
        if (json == null) {
            return;
        }
        try {
            String text = json.trim();
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        protocolList.add(new H5CloseEvent(item));
                    }
                }
            } else {
                protocolList.add(new H5CloseEvent(new JSONObject(text)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<H5CloseEvent> getProtocolList() {
        return protocolList;
    }

    @Override
    public String toString() {
        return "H5Event{" + raw + "}";
    }

    /**
     * One call from the page.
     */
    public static class H5CloseEvent {
        private final String methodName;
        private final int callbackId;
        private final JSONObject params;
        private final JSONObject body;

        public H5CloseEvent(JSONObject json) {
            methodName = json.optString(KEY_METHOD_NAME);
            callbackId = json.optInt(KEY_CALLBACK_ID);
            JSONObject p = json.optJSONObject(KEY_PARAMS);
            params = p != null ? p : new JSONObject();
            JSONObject b = json.optJSONObject(KEY_BODY);
            body = b != null ? b : new JSONObject();
        }

        public String getMethodName() {
            return methodName;
        }

        public int getCallbackId() {
            return callbackId;
        }

        /**
         * Never null: an absent "params" is an empty object.
         */
        public JSONObject getParams() {
            return params;
        }

        /**
         * Never null: an absent "body" is an empty object.
         */
        public JSONObject getBody() {
            return body;
        }

        @Override
        public String toString() {
            return "H5CloseEvent{methodName=" + methodName + ", callbackId=" + callbackId
                    + ", params=" + params + ", body=" + body + "}";
        }
    }
}
