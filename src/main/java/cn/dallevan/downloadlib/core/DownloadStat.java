/*
 * Keeps per-download statistics records keyed by report id in a process-wide singleton. init must
 * run first: every other method checks the reports map and does nothing, or returns false or -1,
 * until it exists, and uninit drops both maps again. startStatTask opens a record stamped with the
 * start time and app identity, addStatValue and setStatField fill it, and stopStatTask moves it
 * into a finished set capped at 20 entries. drainReports turns finished records into flat string
 * maps and empties that set. All public instance methods are synchronized, so they share one lock.
 */
package cn.dallevan.downloadlib.core;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadStat
{
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");
	private static final Logger LOG = Logger.getLogger(DownloadStat.class.getName());
	private static DownloadStat instance = null;
	/**
	 * Records still running, moved out by stopStatTask; null means not initialized.
	 */
	private Map reports = null; // <Long, ReportRecord>
	/**
	 * Stopped records awaiting drainReports; created and discarded together with reports, so it is
	 * non-null whenever reports is.
	 */
	private Map finishedReports = null; // <Long, ReportRecord>
	private String appName = "";
	private String appVersion = "";
	private String partnerId = "";

	private DownloadStat()
	{
	}

	/**
	 * Lazy singleton; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized DownloadStat getInstance()
	{
		if (instance == null)
		{
			instance = new DownloadStat();
		}

		return instance;
	}

	public static long now()
	{
		return System.currentTimeMillis();
	}

	/**
	 * With add set and an existing value for key, the values are summed (100 then 50 gives 150);
	 * otherwise the value is overwritten. Unknown or already stopped report ids are ignored.
	 */
	public final synchronized void addStatValue(long reportId, String key, long value, boolean add)
	{
		if (reports == null)
			return;

		ReportRecord record = (ReportRecord) reports.get(reportId);
		if (record != null)
		{
			Long longValue = (Long) record.longValues.get(key);

			if (add && longValue != null)
			{
				record.longValues.put(key, longValue + value);
			}
			else
			{
				record.longValues.put(key, value);
			}
		}
	}

	public final synchronized void setStatField(long reportId, String key, String value)
	{
		if (reports == null)
			return;

		ReportRecord record = (ReportRecord) reports.get(reportId);
		if (record != null)
		{
			record.stringValues.put(key, value);
		}
	}

	/**
	 * Returns false for a duplicate id, leaving the running record and its start time untouched.
	 * The start time is stored both as a field for getTaskElapsed and as the StartTime long value,
	 * so it appears in reports.
	 */
	public final synchronized boolean startStatTask(long reportId)
	{
		if (reports == null)
			return false;

		if (!reports.containsKey(reportId))
		{
			ReportRecord record = new ReportRecord();
			record.startTime = System.currentTimeMillis();
			record.longValues.put("StartTime", record.startTime);
			record.stringValues.put("AppName", this.appName);
			record.stringValues.put("AppVersion", this.appVersion);
			record.stringValues.put("PartnerId", this.partnerId);
			record.stringValues.put("DownloadSdkVer", "2.4.1");
			reports.put(reportId, record);
			LOG.debug("DownloadStat", "startStatTask reportId=" + reportId);
			return true;
		}

		return false;
	}

	/**
	 * Clears the caller's map before the lookup, so an unknown id leaves it empty and returns
	 * false. Strings are copied first, then long values as decimal text, then each invalid key as
	 * "-1"; a later group overwrites an earlier one that uses the same key.
	 */
	public final synchronized boolean collectReport(long reportId, Map report)
	{
		if (reports == null || report == null)
			return false;

		report.clear();
		ReportRecord record = (ReportRecord) reports.get(reportId);
		if (record != null)
		{
			report.putAll(record.stringValues);
			for (Map.Entry<String, Long> entry : ((Map<String, Long>) record.longValues).entrySet())
			{
				report.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) record.invalidKeys).entrySet())
			{
				Object value = entry.getValue();
				report.put(entry.getKey(), "-1");
			}
		}
		else
		{
			return false;
		}

		return true;
	}

	public final synchronized boolean init(String appName, String appVersion, String partnerId)
	{
		LOG.debug("DownloadStat", "init.");
		if (appName == null || appVersion == null || partnerId == null)
		{
			return false;
		}
		this.appName = appName;
		this.appVersion = appVersion;
		this.partnerId = partnerId;
		if (reports == null)
		{
			reports = new HashMap(); // <Long, ReportRecord>
		}

		if (finishedReports == null)
		{
			finishedReports = new HashMap(); // <Long, ReportRecord>
		}

		return true;
	}

	/**
	 * Builds one map per finished record with the same group order as collectReport and skips
	 * records that produce no entries. It then empties the finished set, so each record is
	 * returned once.
	 */
	public final synchronized boolean drainReports(List array)
	{
		if (finishedReports == null || array == null)
			return false;

		array.clear();
		for (final Map.Entry<Long, ReportRecord> finishedRecord : ((Map<Long, ReportRecord>) finishedReports).entrySet())
		{
			Map report = new HashMap();
			final long reportId = finishedRecord.getKey();
			ReportRecord record = (ReportRecord) finishedReports.get(reportId);
			if (record != null)
			{
				report.putAll(record.stringValues);
				for (Map.Entry<String, Long> entry : ((Map<String, Long>) record.longValues).entrySet())
				{
					report.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
				for (Map.Entry<String, Object> entry : ((Map<String, Object>) record.invalidKeys).entrySet())
				{
					Object value = entry.getValue();
					report.put(entry.getKey(), "-1");
				}
			}
			if (report.size() > 0)
				array.add(report);
		}

		finishedReports.clear();
		return true;
	}
	
	public final synchronized void stopStatTask(long reportId)
	{
		if (reports == null)
			return;

		ReportRecord record = (ReportRecord) reports.get(reportId);
		if (record != null)
		{
			// Keeps at most 20 finished records: when the set is full, the one with the smallest
			// report id is dropped, whatever its age.
			if (finishedReports.size() >= 20)
			{
				finishedReports.remove(java.util.Collections.min((java.util.Set<Long>) finishedReports.keySet()));
			}
			finishedReports.put(reportId, reports.remove(reportId));
			LOG.debug("DownloadStat", "stopStatTask reportId=" + reportId);
		}
	}

	/**
	 * Time since startStatTask in milliseconds, or -1 when not initialized or when the id is not
	 * running, which includes ids already stopped.
	 */
	public final synchronized long getTaskElapsed(long reportId)
	{
		if (reports == null)
			return -1L;

		ReportRecord record = (ReportRecord) reports.get(reportId);
		if (record != null)
			return System.currentTimeMillis() - record.startTime;

		return -1L;
	}

	/**
	 * Resets the app identity and discards running and finished records; later calls behave as
	 * before init until init runs again.
	 */
	public final synchronized void uninit()
	{
		if (reports == null)
			return;

		this.appName = "";
		this.appVersion = "";
		this.partnerId = "";
		reports.clear();
		reports = null;
		finishedReports.clear();
		finishedReports = null;
		LOG.debug("DownloadStat", "uninit.");
	}

	/**
	 * Holds one report's values: longs and strings in separate maps, plus the start time read by
	 * getTaskElapsed.
	 */
	final class ReportRecord
	{
		public Map longValues = new HashMap(); // <String, Long>
		public long startTime;
		public Map invalidKeys = new HashMap();
		public Map stringValues = new HashMap(); // <String, String>

		private ReportRecord()
		{
		}
	}
}
