package cn.dallevan.base.param;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简易版数据容器，推荐给各渠道使用
 * 例如：
 * <p>SDKParams params = new SDKParams();<br>
 * params.put("k1", "v1");<br>
 * params.put("k2", 123456);<br>
 * params.put("k3", true);<br>
 * String v1 = params.get("k1", "");<br>
 * int v2 = params.get("k2", 0);<br>
 * boolean v3 = params.get("k3", false);<br>
 * SDKDebugLog.d(params.toString());//输出
 */
public class SDKParams implements Iterable<Map.Entry<String, Object>> {
	/**
	 * Public so callers can read the map directly; values are stored as passed, and null values
	 * are allowed.
	 */
	public Map<String, Object> mContainer = new HashMap<String, Object>();

	public SDKParams() {
	}

	public SDKParams(SDKParams p) {
		if (p == null || p.isEmpty()) {
			return;
		}

		// Shallow copy: nested SDKParams and other mutable values stay shared with the source.
		this.mContainer.putAll(p.mContainer);
	}

	/**
	 * 创建 SDKParams 对象时传入一个 key - value参数对
	 * <p>可以点进此方法内部查看 value 类型，请不要传递自定义对象，否则会导致json，内存泄露等问题
	 * @param key
	 * @param value
	 */
	public SDKParams(String key, Object value) {
		this.mContainer.put(key, value);
	}

	/**
	 * 用 JSONObject 构建 SDKParams，嵌套的 JSONObject 也转换为 SDKParams
	 * @param json
	 */
	public SDKParams(JSONObject json){
		if(json == null){
			return;
		}
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Object value = json.opt(key);
			// Nested objects become SDKParams recursively; JSONArray values keep their org.json
			// type.
			if(value instanceof JSONObject){
				value = new SDKParams((JSONObject) value);
			}
			this.mContainer.put(key, value);
		}
	}

	//-----------------------------------------------------
	//- 获取动作组 -->START
	//-----------------------------------------------------
	/**
	 * 该静态方法等同于 sdkparams.get("hello", "");
	 * 如果 sdkparams == null 返回 defaultValue
	 * 一般用于，CP给SDK传递参数，而参数为null时，导致的崩溃，而防止这种空指针异常
	 * <p>例 ：pramas.get("isInit", false);
	 * @param sdkparams
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static<T> T get(SDKParams sdkparams, String key, T defaultValue) {
		return (sdkparams == null) ? defaultValue : sdkparams.get(key, defaultValue);
	}

	/**
	 * 判断是否包含指定的key
	 * @param key
	 * @return
	 */
	public boolean contains(String key){
		return this.mContainer.containsKey(key);
	}
	/**
	 * 例 ：pramas.get("isInit", false);
	 * <p>boolean isInit = pramas.get("isInit", false);
	 * <p>int isInit = pramas.get("isInit", 0);
	 * <p>String isInit = pramas.get("isInit", "");
	 * <p>......
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public<T> T get(String key, T defaultValue) {
		Object value = this.mContainer.get(key);
		// A missing key and a stored null both give defaultValue. The cast is unchecked, so
		// put("k", 5) then String s = get("k", "") throws ClassCastException at the caller.
		return (value == null) ? defaultValue : (T) value;
	}

	/**
	 * 获取组中包含元素转换成 JSONObject （org.json.JSONObject）
	 * @return
	 */
	public JSONObject getJSONObject(){
		JSONObject jobj = new JSONObject();
		for (String key : mContainer.keySet()) {
			Object value = mContainer.get(key);
			// Nested SDKParams are turned back into JSONObject, the reverse of the JSONObject
			// constructor.
			if(value instanceof SDKParams){
				value = ((SDKParams)value).getJSONObject();
			}
			try {
				// If put throws, that key is left out and the remaining keys are still converted.
				jobj.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jobj;
	}
	//-----------------------------------------------------
	//- 获取动作组 -->END
	//-----------------------------------------------------

	//-----------------------------------------------------
	//- 存储组 -->START
	//-----------------------------------------------------
	/**
	 * 判断组中是否包含元素
	 * @return
	 */
	public boolean isEmpty() {
		return mContainer.isEmpty();
	}

	/**
	 * 获取键值对的迭代器
	 * @return 可能为null
	 */
	public Iterator<Map.Entry<String, Object>> iterator() {
		// mContainer is public and non-final, so it may have been set to null.
		return (mContainer!=null) ? mContainer.entrySet().iterator() : null ;
	}

	/**
	 * 存入一个key value键值对
	 * <p>可以点进此方法内部查看 value 类型，请不要传递自定义对象，否则会导致json，内存泄露等问题
	 * @param key
	 * @param vlaue
	 * @return
	 */
	public SDKParams put(String key, Object vlaue) {
		mContainer.put(key, vlaue);
		// Returns this so put calls can be chained.
		return this;
	}

	public void remove(String key){
		mContainer.remove(key);
	}
	//-----------------------------------------------------
	//- 存储组 -->END
	//-----------------------------------------------------

	@Override
	public String toString() {
		return mContainer.toString();
	}
}
