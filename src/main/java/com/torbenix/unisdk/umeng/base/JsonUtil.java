/*
 * Wraps org.json reads, writes and parses so that a null object, an empty key or a JSONException
 * never reaches the caller. Reads fall back to a given default, writes are silently skipped, and
 * parses return an empty container. Every typed put method funnels into pubObject, so its null and
 * empty-key guard applies to each of them.
 */
package com.torbenix.unisdk.umeng.base;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * 通过所给的Key值, 从JSONObject中找到对应的字符串值
	 */
	public static String getString(JSONObject jsonObject, String key,
			String defValue) {
		// A null object or an empty key returns defValue without touching the JSON.
		if (jsonObject == null || TextUtils.isEmpty(key)) {
			return defValue;
		}
		try {
			// A missing key makes getString throw, which lands in the catch and also yields
			// defValue.
			return jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
			return defValue;
		}
	}

	public static void pubObject(JSONObject jsonObject, String key, Object value) {
		if (jsonObject == null || TextUtils.isEmpty(key)) {
			return;
		}
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putInt(JSONObject jsonObject, String key, int value) {
		pubObject(jsonObject, key, value);
	}

	public static void putJSONObject(JSONObject jsonObject, String key,
			JSONObject jsonValue) {
		pubObject(jsonObject, key, jsonValue);
	}

	public static void putLong(JSONObject jsonObject, String key, long value) {
		pubObject(jsonObject, key, value);
	}

	public static void putString(JSONObject jsonObject, String key, String value) {
		pubObject(jsonObject, key, value);
	}

	public static JSONArray toJSONArray(String jsonString) {
		JSONArray jsonArray = new JSONArray();
		// A null or empty string returns the fresh empty array without parsing. Malformed text
		// also ends with that empty array, because the assignment inside the try never completes.
		if (TextUtils.isEmpty(jsonString)) {
			return jsonArray;
		}
		try {
			jsonArray = new JSONArray(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	public static JSONObject toJSONObject(String jsonString) {
		JSONObject jsonObject = new JSONObject();
		// The same rule as toJSONArray holds here: empty or unparseable input gives an empty
		// JSONObject, never null.
		if (TextUtils.isEmpty(jsonString)) {
			return jsonObject;
		}
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
