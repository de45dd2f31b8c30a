/*
 * Checks through StatFs whether the filesystem that holds a directory has at least a requested
 * number of free bytes.
 */
package cn.dallevan.downloadlib.task;

import android.os.Build;
import android.os.StatFs;

import cn.dallevan.downloadlib.core.Logger;

import java.io.File;

public class FreeSpaceChecker {
    private static final Logger LOG = Logger.getLogger(FreeSpaceChecker.class .getName());
    public static long minFreeSpace = 10 * 1024 * 1024;

    long reservedBytes;

    /**
     * Free bytes are available blocks times block size. API 18 and later use the long getters, and
     * older releases widen the int result to long before multiplying. Any exception, for example a
     * path StatFs cannot read, is logged and yields -1.
     */
    private static long availableBytes(File dir) {
        try {
            StatFs stats = new StatFs(dir.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
            } else {
                //noinspection deprecation
                return (long) stats.getAvailableBlocks() * stats.getBlockSize();
            }
        } catch (Exception e) {
            LOG.errorThrowable(e);
        }

        return -1;
    }

    synchronized boolean hasEnoughSpace(File cacheDir, long size) {
        long availableBytes = availableBytes(cacheDir);

        // An unknown amount of free space does not block the download.
        if (availableBytes == -1) {
            return true;
        }

        // Example: with 5 MB free and a 6 MB request, the directory is logged and the result is
        // false; equal amounts pass.
        if (availableBytes < size) {
            LOG.error("Download#not enough free space in the filesystem rooted at: " + cacheDir);
            return false;
        }

        return true;
    }
}
