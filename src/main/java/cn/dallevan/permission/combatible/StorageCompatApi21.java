package cn.dallevan.permission.combatible;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Calls that exist from API 21. ContextCompat calls this only at that level or above.
 */
class StorageCompatApi21 {

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }

    public static File getNoBackupFilesDir(Context context) {
        return context.getNoBackupFilesDir();
    }

    public static File getCodeCacheDir(Context context) {
        return context.getCodeCacheDir();
    }
}
