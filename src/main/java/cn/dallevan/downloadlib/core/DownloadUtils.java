/*
 * Static helpers shared by the download code: MD5 and CRC32 digests returned as strings, and one
 * lazily created executor that callers can swap or shut down. The executor sits in a static field
 * guarded by the class lock, so getExecutor, replaceExecutor and shutdownExecutor see a consistent
 * value.
 */
package cn.dallevan.downloadlib.core;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public class DownloadUtils
{
	static ExecutorService executor = null;
	
	/**
	 * @return md5 hex of the first length bytes of data
	 */
	public static String md5Hex(byte[] data, int offset, int length)
	{
		// Null or empty input, and any error thrown while hashing, yield an empty string rather
		// than an exception.
		if (data == null || data.length == 0)
			return "";
		try
		{
			return encodeByMd5(data, 0, length);
		} catch (Throwable e)
		{
			return "";
		}
	}

	/**
	 * Creates a cached thread pool on first use, and again after shutdownExecutor has cleared the
	 * field.
	 */
	public static synchronized ExecutorService getExecutor()
	{
		if (executor == null)
		{
			executor = Executors.newCachedThreadPool();
		}
		
		return executor;
	}
	
	/**
	 * Accepts only a non-null executor that is neither shut down nor terminated. The previous
	 * executor is shut down before the swap, and its submitted tasks still finish. A rejected
	 * argument returns false and leaves the current executor in place.
	 */
	public static synchronized boolean replaceExecutor(ExecutorService esExecutor)
	{
		boolean ret = true;
		if (esExecutor != null)
		{
			if (!esExecutor.isTerminated() && !esExecutor.isShutdown())
			{
				if (executor != null && !executor.isShutdown())
				{
					executor.shutdown();
				}
				executor = esExecutor;
			}
			else
			{
				ret = false;
			}
		}
		else
		{
			ret = false;
		}
		
		return ret;
	}
	
	public static String crc32Sum(byte[] data, int offset, int length)
	{
		if (data.length == 0)
			return "";
		try
		{
			if (data == null || data.length == 0)
				return "";
	
			CRC32 crc = new CRC32();
			crc.update(data, 0, length);
			// The CRC is written as a decimal number; for example, a checksum of 0xFFFFFFFF
			// becomes 4294967295.
			String hexEncode = Long.toString(crc.getValue());
			return hexEncode;

		} catch (Throwable e)
		{
			Log.w("getFileCRC32Sum error!", e);
			return "";
		}
	}
	
	public static synchronized void shutdownExecutor()
	{
		if (executor != null)
		{
			// Tasks already submitted still run; the field is cleared so the next getExecutor
			// starts a new pool.
			executor.shutdown();
			executor = null;
		}
	}

	/**
	 * 使用md5方法加密为一个32位字符串
	 */
	private static String encodeByMd5(byte[] buffer, int offset, int length)
	{
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(buffer, offset, length);
			// 获得加密后的字节数组
			byte[] byteArray = messageDigest.digest();
			if (byteArray == null || byteArray.length == 0)
			{
				return "";
			}

			// 处理数据,否则出来的是乱码
			StringBuilder md5StrBuff = new StringBuilder(byteArray.length * 2);
			// Each digest byte becomes two hex digits, with a single digit padded by '0' (0x0A
			// gives "0a"), so the 16-byte MD5 digest yields 32 characters.
			for (int i = 0; i < byteArray.length; i++)
			{
				String hex = Integer.toHexString(0xFF & byteArray[i]);
				if (hex.length() == 1)
					md5StrBuff.append('0');
				md5StrBuff.append(hex);
			}

			return md5StrBuff.toString().toLowerCase();
		} catch (NoSuchAlgorithmException e)
		{
			Log.e("DownloadAntiHijackUtils", "encodeByMd5 error!", e);
		}
		return "";
	}
}
