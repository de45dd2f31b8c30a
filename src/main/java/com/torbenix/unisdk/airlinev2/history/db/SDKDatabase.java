/*
 * Opens two databases named after AppContextHelper.DB_NAME, one under the SDK data folder and one
 * under the external storage folder, after making sure each db directory exists. The paths are
 * fixed when the class loads, so the app context must already be set by then. getExternal checks
 * the write permission on every call.
 */
package com.torbenix.unisdk.airlinev2.history.db;

import android.Manifest;

import com.torbenix.ejoysdk.EjoyPermissionHelper;
import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.unisdk.airlinev2.history.sqlite.Database;
import cn.dallevan.base.utils.Check;

import java.io.File;

public class SDKDatabase {

	private static final String INTERNAL_DB_FILE_PATH = PathUtil.getSdkDataPath() + "/db";
	private static final String EXTERNAL_DB_FILE_PATH = PathUtil.getSdkSDCardPath() + "/db";
	private static final String[] DATABASE_FILE_PATH = { INTERNAL_DB_FILE_PATH,
			EXTERNAL_DB_FILE_PATH };
	/**
	 * These indices address both DATABASE_FILE_PATH and mDatabase.
	 */
	public static final int INTERNAL = 0;
	public static final int EXTERNAL = 1;

	private Database[] mDatabase;

	private SDKDatabase() {
		// Directories are created first, so each database path handed to Database already has its
		// parent folder.
		ensureDir();
		initDb();
	}
	
	private void ensureDir() {
		for(int i = 0 ; i < size() ; i++) {
			ensureDir(DATABASE_FILE_PATH[i]);
		}
	}
	
	private void initDb() {
		mDatabase = new Database[size()];
		for(int i = 0 ; i < size() ; i++) {
			Path path = new Path(DATABASE_FILE_PATH[i]);
			mDatabase[i] = new Database(path.slash(AppContextHelper.DB_NAME + ".db").toString(),
					AppContextHelper.DB_VER);
		}
	}
	
	public int size() {
		return DATABASE_FILE_PATH.length;
	}
	
	public static SDKDatabase instance() {
		return InstanceHolder.INSTANCE;
	}
	
	public Database getInternal() {
		return mDatabase[INTERNAL];
	}
	
	// falls back to the internal database without the external storage permission
	public Database getExternal() {
		if (!EjoyPermissionHelper.checkPermission(EjoySDK.getInstance().getCtx(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return getInternal();
		}
		return mDatabase[EXTERNAL];
	}
	
	public Database[] getAll() {
		return mDatabase;
	}
	
	public static void ensureDir(String filePath) {
		File file = new File(filePath);
		// An existing directory is kept; a plain file with the same name is deleted so mkdirs can
		// replace it, and the mkdirs result is passed to Check.d.
		if (file.exists() && (!file.isFile()) ) {
			return;
		}
		if (file.exists() && file.isFile()) {
			file.delete();
		}
		boolean success = file.mkdirs();
		Check.d(success, file);
	}

	private static class InstanceHolder {
		private static SDKDatabase INSTANCE = new SDKDatabase();
	}

}
