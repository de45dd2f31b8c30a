/*
 * Holds one reply to a page call and turns it into the JSON text handed to the page callback. It
 * starts as code 200, message success and an empty data object, so a handler changes only what
 * differs. toString nests code and message under error, next to data.
 */
package cn.dallevan.ftimpl.h5.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js 返回参数格式
 * {
 * 	"error": {
 * 		"code": 200,
 * 		"message": "success/失败信息"
 *        },
 * 	"data": { }
 * }
 */
public class JsResponse {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAIL = -1;
    public static final String MESSAGE_SUCCESS = "success";
    public static final String MESSAGE_FAIL = "fail";
    private int code = CODE_SUCCESS;
    private String message = MESSAGE_SUCCESS;
    private JSONObject data = new JSONObject();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        JSONObject errorObject = new JSONObject();
        try {
            errorObject.put("code", code);
            errorObject.put("message", message);
            jsonObject.put("error", errorObject);
            // org.json omits a key whose value is null, so a null data or message drops that key.
            // The default reply is {"error":{"code":200,"message":"success"},"data":{}}.
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
