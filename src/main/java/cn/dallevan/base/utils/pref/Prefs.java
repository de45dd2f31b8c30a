/*
 * Provides named SharedPreferences files as IPref objects, plus static typed get and put on the
 * file named after the app's package. Every access asks the application context for the file again
 * instead of keeping a reference.
 */
package cn.dallevan.base.utils.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.dallevan.base.utils.AppContextHelper;

public class Prefs {

	/**
	 * Backed by its own file, separate from the package-named file used by the static get and put.
	 */
	public static final IPref RESERVERD = new BasePref() {

		@Override
		public SharedPreferences target() {
			return getSharePreferences("cn.dallevan.pref");
		}

	};
	public static final IPref OF_VER = new BasePref() {

		@Override
		public SharedPreferences target() {
			return getSharePreferences("cn.dallevan.pref.ver");
		}
	};

	@SuppressWarnings("unchecked")
	public static final <T> T get(String key, T defaultValue) {
		SharedPreferences sharedPreferences = getSharePreferences(AppContextHelper.appContext().getPackageName());
		T value = null;
		if(defaultValue instanceof String){
			String val = sharedPreferences.getString(key, String.valueOf(defaultValue));
			return (T) val;
		}else if(defaultValue instanceof Boolean){
			boolean val = sharedPreferences.getBoolean(key, (Boolean)defaultValue);
			value = (T) Boolean.valueOf(val);
		}else if(defaultValue instanceof Long){
			long val = sharedPreferences.getLong(key, (Long)defaultValue);
			value = (T) Long.valueOf(val);
		}else if(defaultValue instanceof Integer){
			int val = sharedPreferences.getInt(key, (Integer)defaultValue);
			value = (T) Integer.valueOf(val);
		}
		return value;
	}

	private static SharedPreferences getSharePreferences(String prefName) {
		int flag = Context.MODE_PRIVATE;
		if (Build.VERSION.SDK_INT >= 11) {
			flag = Context.MODE_MULTI_PROCESS;
		}
		return AppContextHelper.appContext().getSharedPreferences(prefName, flag);
	}

	public static final <T> void put(String key, T value) {
		SharedPreferences sharedPreferences = getSharePreferences(AppContextHelper.appContext().getPackageName());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// A value of any other type is not written, but commit still runs.
		if(value instanceof String){
			String val = String.valueOf(value);
			editor.putString(key, val);
		}else if(value instanceof Boolean){
			editor.putBoolean(key, (Boolean)value);
		}else if(value instanceof Long){
			editor.putLong(key, (Long)value);
		}else if(value instanceof Integer){
			editor.putInt(key,(Integer)value);
		}
		editor.commit();
	}
}
