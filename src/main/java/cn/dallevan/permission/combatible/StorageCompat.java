/*
 * Direct calls to the API 24 Context methods for the data directory and device-protected storage;
 * ContextCompat reaches them only behind its ApiLevelCheck.isAtLeastN() guard.
 */
package cn.dallevan.permission.combatible;

import android.content.Context;

import java.io.File;

class StorageCompat {

    public static File getDataDirectory(Context context) {
        return context.getDataDir();
    }

    public static Context createDeviceProtectedContext(Context credentialProtectedContext) {
        return credentialProtectedContext.createDeviceProtectedStorageContext();
    }

    public static boolean isDeviceProtected(Context context) {
        return context.isDeviceProtectedStorage();
    }
}
