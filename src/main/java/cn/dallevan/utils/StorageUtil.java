package cn.dallevan.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

/**
 * Free storage figures for the runtime snapshot of the stat logs.
 */
public class StorageUtil {

    /**
     * Formats a byte count with binary units, e.g. 1536 gives "1.50KB".
     */
    public static String formatStorage(long size) {
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + units[0] : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * @return free bytes of the app's internal data storage, 0 when it cannot be read
     */
    public static long getInternalStorage(Context context) {
        return availableBytes(context.getFilesDir());
    }

    /**
     * @return free bytes of the external storage, 0 when it is not mounted or cannot be read
     */
    public static long getExternalStorage(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return availableBytes(Environment.getExternalStorageDirectory());
    }

    /**
     * @return the state of the external storage, e.g. "mounted"
     */
    public static String getSdCardState() {
        return Environment.getExternalStorageState();
    }

    private static long availableBytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getAbsolutePath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }
}
