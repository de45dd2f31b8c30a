package cn.dallevan.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory figures for the runtime snapshot of the stat logs.
 */
public class MemoryUtil {

    /**
     * @return the free RAM of the device, formatted like StorageUtil.formatStorage; "" when unknown
     */
    public static String getAvailableRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return StorageUtil.formatStorage(info.availMem);
    }
}
