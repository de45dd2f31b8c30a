/*
 * Reports app-private directory paths and the external storage path, and measures free space on
 * them in bytes or megabytes. Every free-space figure comes from calcAvailableSpaceByte, which
 * builds a StatFs for a path and multiplies available blocks by block size; the megabyte variants
 * divide that by 1024 * 1024. The "enough" checks compare a caller's requirement against those
 * figures, and the external-storage checks first require the storage to be mounted and writable.
 * App directories come from the application context returned by AppContextHelper, so that context
 * must be available before these methods run.
 */
package cn.dallevan.base.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储相关工具类
 */
public class StorageUtil {
	public static final int INTERNAL = 1;
	public static final int SDCARD = 2;
	
	// 应用数据存储路径：/data/data/[应用到包名]/
	public static String getDataPath() {
		File file = AppContextHelper.appContext().getFilesDir();
		// The parent of the files directory is the app's data root, e.g.
		// /data/data/<package>/files gives /data/data/<package>.
		return file.getParent();
	}

	/**
	 * 应用私有文件目录（但不是缓存的文件）:Application.getFilesDir()
	 */
	public static String getFileDir() {
		return AppContextHelper.appContext().getFilesDir().getAbsolutePath();
	}

	/**
	 * 应用缓存目录.
	 * xxx/cache 获取context.getCacheDir().getPath();
	 */
	public static String getCacheDir() {
		return AppContextHelper.appContext().getCacheDir().getAbsolutePath();
	}

	//获取sd卡路径
	public static String getSDCardPath(){
		File path = Environment.getExternalStorageDirectory();
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return path.getAbsolutePath();
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static long sdCardLeftSpaceByte() {
		return calcAvailableSpaceByte(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
	public static double sdCardLeftSpaceMb() {
		return calcAvailableSpaceMb(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	public static boolean sdcardEnoughByte(long space) {
		boolean result = false;
		if (isSDCardMouted()) {
			// Strict comparison: a request equal to the free byte count returns false, and
			// unmounted or read-only storage returns false without querying StatFs.
			result = space < sdCardLeftSpaceByte();
		}
		return result;
	}
	
	public static boolean sdcardEnoughMb(int space) {
		boolean result = false;
		if (isSDCardMouted()) {
			// The int megabyte count is compared with a fractional figure, e.g. a request of 100
			// passes at 100.5 MB free but fails at exactly 100.0.
			result = space < sdCardLeftSpaceMb();
		}
		return result;
	}

	/**
	 * 判断SDCard是否已挂载且可写
	 */
	public static boolean isSDCardMouted() {
		File externalDirectory = Environment.getExternalStorageDirectory();
		boolean result = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& externalDirectory.canWrite();
		return result;
	}

	private static double calcAvailableSpaceMb(String path) {
		final double MB = 1024.0 * 1024.0;
		return (double)(calcAvailableSpaceByte(path)) / MB;
	}

	@SuppressWarnings("deprecation")
	private static long calcAvailableSpaceByte(String path) {
		StatFs stat = new StatFs(path);
		//Android 4.3以下
		if(android.os.Build.VERSION.SDK_INT < 18){
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		}else{
			//Android 4.3以上
			long blockSize = stat.getBlockSizeLong();
			long availableBlocks = stat.getAvailableBlocksLong();
			return availableBlocks * blockSize;
		}
	}

	public static boolean isSdCardLeftSpaceEnough(int space) {
		File externalDirectory = Environment.getExternalStorageDirectory();
		boolean result = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& externalDirectory.canWrite() && space < getSdCardLeftSpace();
		return result;
	}

	public static boolean isAppDataDirLeftSpaceEnough(int space) {
		// Measures the filesystem holding getFileDir, in megabytes; true only when free space is
		// strictly greater than space.
		boolean result = getDataDirLeftSpace() > space;
		return result;
	}

	private static double getAvailableSpace(String path) {
		final double mb = 1024.0 * 1024.0;
		return ((double)calcAvailableSpaceByte(path) / mb);
	}

	public static double getSdCardLeftSpace() {
		return getAvailableSpace(getSDCardPath());
	}

	public static double getDataDirLeftSpace() {
		return  getAvailableSpace(getFileDir());
	}


	public static boolean internalEnough(int space) {
		// Same strict megabyte test on the files directory, computed through calcAvailableSpaceMb
		// instead of getAvailableSpace.
		return internalLeftSpace() > space;
	}

	public static double internalLeftSpace() {
		return calcAvailableSpaceMb(getFileDir());
	}
}
