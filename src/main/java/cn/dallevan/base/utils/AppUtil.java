package cn.dallevan.base.utils;

import android.content.pm.PackageInfo;

import cn.dallevan.base.utils.pref.Prefs;

/**
 * Tells a fresh install or an overwrite install apart from an ordinary start, by the package's
 * update time and the one recorded by {@link #saveUpLastTime()}.
 */
public class AppUtil {

    private static final String KEY_UP_LAST_TIME = "cn.dallevan.pref.up_last_time";

    /**
     * @return true on the first start after a new install: nothing recorded yet and the package
     * never updated
     */
    public static boolean isFirstStartNewInstall() {
        PackageInfo info = packageInfo();
        return info != null && !Prefs.RESERVERD.contains(KEY_UP_LAST_TIME)
                && info.firstInstallTime == info.lastUpdateTime;
    }

    /**
     * @return true on the first start after the package was installed over an older one
     */
    public static boolean isFirstStartAfterOverWrite() {
        PackageInfo info = packageInfo();
        if (info == null) {
            return false;
        }
        if (!Prefs.RESERVERD.contains(KEY_UP_LAST_TIME)) {
            return info.firstInstallTime != info.lastUpdateTime;
        }
        return Prefs.RESERVERD.get(KEY_UP_LAST_TIME, 0L) != info.lastUpdateTime;
    }

    /**
     * Records the package's current update time, so the next start counts as ordinary.
     */
    public static void saveUpLastTime() {
        PackageInfo info = packageInfo();
        if (info != null) {
            Prefs.RESERVERD.put(KEY_UP_LAST_TIME, info.lastUpdateTime);
        }
    }

    private static PackageInfo packageInfo() {
        try {
            return AppContextHelper.packageManager().getPackageInfo(AppContextHelper.packageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
