/*
 * Offers Context helpers that choose an implementation by Build.VERSION.SDK_INT. When the device
 * is new enough, each method calls the newer API through a small per-level helper class. Otherwise
 * it falls back to older Context or Resources calls, or to paths built by hand under the data
 * directory or external storage. Two private helpers serve those fallbacks: buildPath joins path
 * segments, and ensureDirectory creates a directory or yields null. Where no fallback exists below
 * the needed level, methods return null or false.
 */
package cn.dallevan.permission.combatible;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;

/**
 *  A compat helper class to get platform-specific Context features.
 *      File system.
 */
public class ContextCompat {

    private static final String ANDROID_FOLDER = "Android";

    private static final String OBB_FOLDER = "obb";

    private static final String TAG = "ContextCompat";

    /**
     * Reused by the pre-16 branch of getDrawable and guarded by lock, so it is allocated only
     * once.
     */
    private static TypedValue typedValue;

    private static final Object lock = new Object();

    protected ContextCompat() {
    }

    public static final Drawable getDrawable(Context context, int resId) {
        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = StorageCompatApi21.getDrawable(context, resId);
        } else if (Build.VERSION.SDK_INT >= 16) {
            drawable = context.getResources().getDrawable(resId);
        } else {
            // getValue with resolveRefs true follows resource references to the final resource id;
            // the shared TypedValue is filled and read inside lock so that concurrent callers
            // cannot overwrite each other's result.
            synchronized(lock) {
                if (typedValue == null) {
                    typedValue = new TypedValue();
                }
                context.getResources().getValue(resId, typedValue, true);
                resId = typedValue.resourceId;
            }
            drawable = context.getResources().getDrawable(resId);
        }
        return drawable;
    }

    public static File getDataDir(Context context) {
        if (ApiLevelCheck.isAtLeastN()) {
            File dir = StorageCompat.getDataDirectory(context);
            return dir;
        } else {
            String dataDir = context.getApplicationInfo().dataDir;
            // Null when the application info carries no dataDir.
            return dataDir != null?new File(dataDir):null;
        }
    }

    private static synchronized File ensureDirectory(File file) {
        // The second exists check covers mkdirs failing because the directory appeared in the
        // meantime, for example when another thread created it; null is returned only if it still
        // does not exist.
        if (!file.exists() && !file.mkdirs() && !file.exists()) {
            file = null;
        }

        return file;
    }

    /**
     * A null base makes the first segment start a relative path, and null segments are skipped;
     * e.g. base /sdcard with Android, obb, pkg gives /sdcard/Android/obb/pkg.
     */
    private static File buildPath(File base, String ... segments) {
        File cur = base;

        for (String segment : segments) {
            if (cur == null) {
                cur = new File(segment);
            } else if (segment != null) {
                cur = new File(cur, segment);
            }
        }

        return cur;
    }

    public static void startActivityCompat(Context context, Intent intent, Bundle options) {
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityCompatApi16.startActivity(context, intent, options);
        } else {
            context.startActivity(intent);
        }
    }

    public static boolean startActivitiesCompat(Context context, Intent[] intents) {
        return startActivitiesWithOptions(context, intents, null);
    }

    public static boolean startActivitiesWithOptions(Context context, Intent[] intents, Bundle options) {
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityCompatApi16.startActivities(context, intents, options);
            return true;
        } else if (Build.VERSION.SDK_INT >= 11) {
            // On API 11 to 15 the options Bundle is dropped.
            ObbCompat.startActivities(context, intents);
            return true;
        } else {
            // Below API 11 nothing is started, and false tells the caller so.
            return false;
        }
    }

    public static File[] getExternalFilesDirs(Context context, String type) {
        // Below API 19 the result is a one-element array holding only the primary external
        // directory, which may be null.
        return Build.VERSION.SDK_INT >= 19?ExternalDirsCompat.getExternalFilesDirs(context, type):(new File[]{context.getExternalFilesDir(type)});
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        } else {
            // Checks against this process's own pid and uid; the result is
            // PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
    }

    public static final ColorStateList getColorStateList(Context context, int resId) {
        return Build.VERSION.SDK_INT >= 23?ColorCompatApi23.getColorStateList(context, resId):context.getResources().getColorStateList(resId);
    }

    public static File[] getObbDirs(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            return ExternalDirsCompat.getObbDirs(context);
        } else {
            // The pre-11 branch only builds the external-storage path Android/obb/<package> and
            // does not create it.
            File dir = Build.VERSION.SDK_INT >= 11?ObbCompat.getObbDirectory(context):buildPath(Environment.getExternalStorageDirectory(), new String[]{ANDROID_FOLDER, OBB_FOLDER, context.getPackageName()});
            return new File[]{dir};
        }
    }

    public static final int getColor(Context context, int resId) {
        return Build.VERSION.SDK_INT >= 23?ColorCompatApi23.getColor(context, resId):context.getResources().getColor(resId);
    }

    public static File[] getExternalCacheDirs(Context context) {
        return Build.VERSION.SDK_INT >= 19?ExternalDirsCompat.getExternalCacheDirs(context):(new File[]{context.getExternalCacheDir()});
    }

    public static final File getNoBackupFilesDir(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            return StorageCompatApi21.getNoBackupFilesDir(context);
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Below API 21 a no_backup directory is created under dataDir, and null is returned if it
        // cannot be created.
        return ensureDirectory(new File(applicationInfo.dataDir, "no_backup"));
    }

    public static File getCodeCacheDir(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            return StorageCompatApi21.getCodeCacheDir(context);
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return ensureDirectory(new File(applicationInfo.dataDir, "code_cache"));
    }

    public static Context getDeviceProtectedContext(Context context) {
        // Below N there is no device-protected context, so null is returned.
        return ApiLevelCheck.isAtLeastN()?StorageCompat.createDeviceProtectedContext(context):null;
    }

    public static boolean isDeviceProtectedStorage(Context context) {
        return ApiLevelCheck.isAtLeastN()?StorageCompat.isDeviceProtected(context):false;
    }
}
