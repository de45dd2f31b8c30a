/*
 * Static holder for the application context, a separately supplied context and the Application,
 * plus the folder name, database name and version that the path and database classes read. An init
 * method must run before any accessor that goes through mAppContext, or those calls throw
 * NullPointerException.
 */
package com.torbenix.unisdk.airlinev2.history.db;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class AppContextHelper {
	private static Context mAppContext;
	private static Context mContext;
	private static Application mApplication;

	public static boolean DEBUG = false;
	public static String MAIN_FLOADER_NAME = "lingxihuyu";// 主目录
	public static int DB_VER = 2;
	public static String DB_NAME = "lingxihuyu";

	/**
	 * Also records the Application when the given context is one, so initApplication is not needed
	 * in that case.
	 */
	public static void initAppContext(Context appContext) {
		mAppContext = appContext;
		if (mAppContext instanceof Application) {
			mApplication = (Application) mAppContext;
		}
	}

	public static void initApplication(Application app) {
		mApplication = app;
	}

	/**
	 * An application context already set by initAppContext is kept; it is only filled from the
	 * given context when none is stored.
	 */
	public static void init(Context context) {
		mContext = context;
		if (mAppContext == null) {
			mAppContext = context.getApplicationContext();
		}
	}

	public static Context appContext() {
		return mAppContext;
	}

	public static Context context() {
		return mContext;
	}

	public static Application application() {
		return mApplication;
	}

	public static AssetManager assets() {
		return mAppContext.getAssets();
	}

	public static ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) mAppContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static TelephonyManager telephonyManager() {
		return (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static WifiManager wifiManager() {
		return (WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE);
	}

	public static ContentResolver contentResolver() {
		return mAppContext.getContentResolver();
	}
}
