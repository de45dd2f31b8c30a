package cn.dallevan.permission.combatible;

import android.content.Context;

import java.io.File;

/**
 * Per-volume directories exist from API 19. ContextCompat calls this only at that level or above.
 */
class ExternalDirsCompat {

    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }

    public static File[] getObbDirs(Context context) {
        return context.getObbDirs();
    }

    public static File[] getExternalCacheDirs(Context context) {
        return context.getExternalCacheDirs();
    }
}
