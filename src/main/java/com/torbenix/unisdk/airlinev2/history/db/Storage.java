/*
 * Reads storage locations and free or total space for the app's internal directories and the
 * external storage root. Space figures come from StatFs as block size times block count in bytes,
 * and the megabyte variants divide that by 1048576. The enough checks compare the space against a
 * caller's size with a strict comparison.
 */
package com.torbenix.unisdk.airlinev2.history.db;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class Storage {
	/**
	 * Distinct bit values, so they can be combined with OR into one mask.
	 */
	public static final int INTERNAL = 1;
	public static final int SDCARD = 1 << 1;

	/**
	 * Requires both a mounted state and a writable root, so a read-only mount counts as not
	 * mounted.
	 */
	public static boolean isSDCardMouted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}

	public static String getSDCardPath() {
		return isSDCardMouted() == true ? Environment
				.getExternalStorageDirectory().getAbsolutePath() : "";
	}
	
	/**
	 * Returns the parent of the files directory, which is the app's own data folder; throws
	 * NullPointerException if AppContextHelper has no app context yet.
	 */
	public static String getDataPath() {
		return AppContextHelper.appContext().getFilesDir().getParent();

	}
	
	public static String getCacheDir() {
		return AppContextHelper.appContext().getCacheDir().getAbsolutePath();
	}
	
	public static String getFileDir() {
		return AppContextHelper.appContext().getFilesDir().getAbsolutePath();
	}
	
	public static double sdCardLeftSpaceMb() {
		return calcAvailableSpaceMb(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
	
	public static double sdCardTotalSpaceMb() {
		return calcTotalSpaceMb(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
	
	public static long sdCardLeftSpaceByte() {
		return calcAvailableSpaceByte(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/**
	 * size is in megabytes of the files directory; internalLeftSpace gives the same figure as
	 * getDataDirLeftSpace.
	 */
	public static boolean internalEnough(int size) {
		return internalLeftSpace() > size;
	}
	
	public static double internalLeftSpace() {
		return calcAvailableSpaceMb(getFileDir());
	}
	public static boolean isAppDataDirLeftSpaceEnough(int size) {
		return getDataDirLeftSpace() > size;
	}

	/**
	 * The mount check comes first, so space is only read from a mounted, writable card.
	 */
	public static boolean sdcardEnoughMb(int size) {
		return isSDCardMouted() && size < sdCardLeftSpaceMb();
	}
	
	public static boolean sdcardEnoughByte(long size) {
		return isSDCardMouted() && size < sdCardLeftSpaceByte();
	}
	
	private static double calcTotalSpaceMb(String path) {
		return calcTotalSpaceByte(path) / (1048576.0d);
	}

	
	public static boolean isSdCardLeftSpaceEnough(int size) {
		File sdCardDir = Environment.getExternalStorageDirectory();
		// Mount state and writability are tested before the space query, and && stops early when
		// either fails.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) && sdCardDir.canWrite()
				&& size < getSdCardLeftSpace();
	}

	public static double getDataDirLeftSpace() {
		return getAvailableSpace(getFileDir());
	}

	public static double getSdCardLeftSpace() {
		return getAvailableSpace(getSDCardPath());
	}

	private static double getAvailableSpace(String path) {
		return calcAvailableSpaceByte(path) / (1048576.0d);
	}
	
	private static double calcAvailableSpaceMb(String path) {
		return calcAvailableSpaceByte(path) / (1048576.0d);
	}
	
	private static long calcAvailableSpaceByte(String path) {
		StatFs stat = new StatFs(path);
		long blockSizeLong = stat.getBlockSizeLong();
		long availableBlocksLong = stat.getAvailableBlocksLong();
		// Example: 4096-byte blocks times 262144 available blocks gives 1073741824 bytes, which
		// the megabyte helpers turn into 1024.0.
		return blockSizeLong * availableBlocksLong;
	}
	
	private static long calcTotalSpaceByte(String path) {
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSizeLong();
		long blockCounts = stat.getBlockCountLong();
		return blockSize * blockCounts;
	}
}
