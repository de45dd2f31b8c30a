/*
 * Builds a JSONObject holding one key/value pair; a JSONException from put is printed, then
 * rethrown as a RuntimeException.
 */
package cn.dallevan.channel.aligame.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	public static JSONObject createJSON(String key, Object value) {
		JSONObject json = new JSONObject();
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return json;
	}
}
