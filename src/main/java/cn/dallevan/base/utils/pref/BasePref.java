/*
 * Implements IPref over a SharedPreferences file that the subclass picks through target(), which
 * every operation calls again. Each write opens its own editor and commits synchronously, so every
 * put costs one write. getEditor lets a caller batch several changes and commit them itself.
 */
package cn.dallevan.base.utils.pref;

import android.content.SharedPreferences;

abstract class BasePref implements IPref {

	@Override
	public void clear() {
		target().edit().clear().commit();
	}

	@Override
	public boolean contains(String key) {
		return target().contains(key);
	}

	@Override
	public float get(String key, float defaultValue) {
		return target().getFloat(key, defaultValue);
	}

	@Override
	public int get(String key, int defaultValue) {
		return target().getInt(key, defaultValue);
	}

	@Override
	public long get(String key, long defaultValue) {
		return target().getLong(key, defaultValue);
	}

	@Override
	public String get(String key, String defaultValue) {
		return target().getString(key, defaultValue);
	}

	@Override
	public boolean get(String key, boolean defaultValue) {
		return target().getBoolean(key, defaultValue);
	}

	@Override
	public SharedPreferences.Editor getEditor() {
		return target().edit();
	}

	public abstract SharedPreferences target();

	@Override
	public void increase(String key) {
		// A missing key counts as 0, so the first call stores 1, and a stored 4 becomes 5.
		int val = get(key, 0);
		put(key, val + 1);
	}

	@Override
	public void increaseIfExist(String key) {
		// -1 marks a missing key, so a key that really holds -1 is also left unchanged; a stored 3
		// becomes 4.
		int val = get(key, -1);
		if (val != -1) {
			put(key, val + 1);
		}
	}

	@Override
	public void put(String key, float value) {
		target().edit().putFloat(key, value).commit();
	}

	@Override
	public void put(String key, int value) {
		target().edit().putInt(key, value).commit();
	}

	@Override
	public void put(String key, long value) {
		target().edit().putLong(key, value).commit();
	}

	@Override
	public void put(String key, String value) {
		target().edit().putString(key, value).commit();
	}

	@Override
	public void put(String key, boolean value) {
		target().edit().putBoolean(key, value).commit();
	}

	@Override
	public void remove(String key) {
		target().edit().remove(key).commit();
	}

}
