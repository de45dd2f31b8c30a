/*
 * Builds the SDK's file-system locations by string concatenation. The base is a main folder named
 * by AppContextHelper, under either the app data directory or the external storage root, with
 * fixed subfolders and database files beneath it. The asset methods instead return bare relative
 * names with no storage prefix, such as "res" followed by the default channel folder.
 */
package com.torbenix.unisdk.airlinev2.history.db;

import java.io.File;

public class PathUtil {
	private static final String CONFIG = "config";
	private static final String CONFIG_WIDGET = "widget";
	private static final String RES = "res";
	private static final String CACHE = "cache";
	private static final String HTML = "html";
	private static final String NATIVE = "lib";
	private static final String MODULES = "modules";

	public static final String DEFAULT_CHANNEL_DIR_NAME = "UC";

	public static String getMainFolderName() {
		return AppContextHelper.MAIN_FLOADER_NAME;
	}

	/**
	 * Storage gives an empty prefix when no writable card is mounted, so the result is then only
	 * the separator and the folder name.
	 */
	public static String getSdkSDCardPath() {
		return Storage.getSDCardPath() + File.separator + getMainFolderName();
	}

	/**
	 * Storage.getDataPath reads AppContextHelper.appContext(), so every data-path method here
	 * needs that context set first.
	 */
	public static String getSdkDataPath() {
		return Storage.getDataPath() + File.separator + getMainFolderName();
	}

	public static String getConfigPath() {
		return getSdkDataPath() + File.separator + CONFIG;
	}

	public static String getModulesPath() {
		return getSdkDataPath() + File.separator + MODULES;
	}

	public static String getResPath() {
		return getSdkDataPath() + File.separator +  RES;
	}	

	public static String getCachePath() {
		return getSdkDataPath() + File.separator + CACHE;
	}	

	public static String getCachePath(String filename) {
		return getCachePath() + File.separator + filename;
	}

	public static String getHtmlPath() {
		return getSdkDataPath() + File.separator + HTML;
	}

	public static String getNativePath() {
		return getSdkDataPath() + File.separator + NATIVE;
	}

	// assets relative method
	public static String getAssetConfigPath(String channelDirName) {
		return getAssetConfigPath() + File.separator + channelDirName;
	}

	public static String getAssetDefaultConfigPath() {
		return getAssetConfigPath(DEFAULT_CHANNEL_DIR_NAME);
	}

	public static String getAssetDefaultResPath() {
		return getAssetsResPath() + File.separator + DEFAULT_CHANNEL_DIR_NAME;
	}

	public static String getDatabasePath() {
		return getSdkDataPath() + File.separator + "db" + File.separator
				+ "ucgame_sdk.db";
	}

	public static String getSdDatabasePath() {
		return getSdkSDCardPath() + File.separator + "db" + File.separator
				+ "ucgame_sdk.db";
	}

	public static String getAssetConfigPath() {
		return CONFIG;
	}
	
	public static String getAssetHtmlPath() {
		return HTML;
	}
	
	public static String getAssetWidgetConfigPath() {
		return CONFIG_WIDGET;
	}

	// assets relative method end
	public static String getAssetsResPath() {
		return RES;
	}
}
