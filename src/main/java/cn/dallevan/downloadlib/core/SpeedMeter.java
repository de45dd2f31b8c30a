/*
 * Measures throughput over a sliding time window split into fixed-width buckets held in a circular
 * array. addBytes and getRate both call advanceWindow first, which zeroes the buckets for time
 * slots passed since the last call and keeps windowStart at most bucketCount slots behind
 * windowEnd. getRate sums the buckets in the window and scales the total to bytes per second. All
 * public methods share the instance lock.
 */
package cn.dallevan.downloadlib.core;

import java.util.Arrays;

public final class SpeedMeter
{
	private long lastUpdate;
	private long totalBytes;
	private long lastRate;
	private int[] buckets = null;
	private long windowStart;
	private long windowEnd;
	/**
	 * The defaults give 120 buckets of 50 ms, a 6-second window.
	 */
	private int bucketCount = 120;
	private int bucketMillis = 50;
	/**
	 * Slot numbers are absolute (time divided by bucketMillis) and map to array index slot %
	 * bucketCount; windowEnd is one past the current slot. At most bucketCount buckets are
	 * cleared, since a longer gap has already passed over the whole array.
	 */
	private void advanceWindow(long timeNow)
	{
		final long currentWindow = timeNow / bucketMillis;
		if (windowEnd < (currentWindow + 1))
		{
			final int windowShift = Math.min((int) (currentWindow + 1 - windowEnd), bucketCount);
			for (int i = 0; i < windowShift; ++i)
			{
				buckets[(int) ((windowEnd + i) % bucketCount)] = 0;
			}
		}

		windowEnd = currentWindow + 1;

		if (windowEnd - windowStart > bucketCount)
		{
			windowStart = windowEnd - bucketCount;
		}
	}

	public final synchronized long getRate()
	{
		final long timeNow = System.currentTimeMillis();
		advanceWindow(timeNow);
		
		long sum = 0;
		long windowSize = windowEnd - windowStart;
		for (long i = 0; i < windowSize; ++i)
		{
			sum += buckets[(int) ((windowStart + i) % bucketCount)];
		}
		
		// A window of 20 slots covers 1000 ms; with 50000 bytes in it, the rate is 50000 * 1000 /
		// 1000 = 50000 bytes per second. Right after reset the window is a single 50 ms slot, so
		// 1000 bytes there reads as 20000 per second.
		final long millisElapsed = windowSize * bucketMillis;
		lastRate = sum * 1000 / (millisElapsed > 0 ? millisElapsed : 1);
		
		return lastRate;
	}

	public final synchronized void addBytes(int bytes)
	{
		totalBytes += bytes;

		final long timeNow = System.currentTimeMillis();
		final long currentWindow = timeNow / bucketMillis;
		advanceWindow(timeNow);
		buckets[(int) (currentWindow % bucketCount)] += bytes;
	}

	public SpeedMeter(int totalMillis, int bucketMillis)
	{
		this.bucketMillis = bucketMillis;
		// For example, 3000 ms with 100 ms buckets gives 30 buckets.
		this.bucketCount = totalMillis / bucketMillis;
		buckets = new int[bucketCount];
		reset();
	}

	public SpeedMeter()
	{
		buckets = new int[bucketCount];
		reset();
	}

	public final synchronized long getSpeed()
	{
		return getRate();
	}

	public final synchronized void reset()
	{
		lastUpdate = System.currentTimeMillis();
		totalBytes = 0;
		lastRate = 0;
		windowStart = lastUpdate / bucketMillis; // windowStart->windowEnd(bucketCount) is a cyclic sequence.
		windowEnd = windowStart + 1;
		Arrays.fill(buckets, 0);
	}
}
