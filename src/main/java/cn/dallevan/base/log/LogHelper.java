/*
 * Sends SDK logs to Android's Log and, once init installs an ILogCollector, forwards errors and
 * statistics to it. The i/w/d/v methods print through printLog, which adds a fixed tag prefix and
 * drops debug and verbose lines unless debug mode is on. The e and ex methods print only in debug
 * mode but still reach the collector, along with the caller's class, method and line. Statistics
 * use a per-thread Stat: stat sets the event id and type, chained calls set the result, code and
 * extras, and cache or done hand them to the collector and then reset them.
 */
package cn.dallevan.base.log;

import android.util.Log;

import cn.dallevan.base.taskpool.FileTaskPool;
import cn.dallevan.base.utils.ByteUtil;
import cn.dallevan.base.utils.CollectionUtil;
import cn.dallevan.base.utils.FileUtil;
import cn.dallevan.base.utils.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class LogHelper {
	private static final String TAG = "FlySDK";
	private static boolean debugEnabled = false;
	private static ILogCollector collector;
	/**
	 * Holds one Stat per thread, so chained builder calls on one thread never mix with another
	 * thread's values.
	 */
	private static final ThreadLocal<Stat> statHolder = new ThreadLocal<Stat>();

	/**
	 * 格式化错误堆栈为展示的字符串
	 *
	 * @param throwable 异常
	 * @return 堆栈字符串
	 */
	private static String stackTraceToString(Throwable throwable) {
		if (null == throwable) {
			return "";
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = null;
		try {
			Throwable e = throwable;
			pw = new PrintWriter(sw);
			// Prints the throwable into the writer; its trace already includes the cause chain.
			if (e != null) {
				e.printStackTrace(pw);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				// Closing the writer flushes it, so the text is complete when sw is read below.
				pw.close();
			}
		}

		return sw.toString();
	}

	private static void logMessage(LogType type, String tag, String msg) {
		// Messages that StringUtil.visible rejects are dropped before any tag is built.
		if (!StringUtil.visible(msg)) {
			return;
		}

		printLog(type, tag, msg);
	}

	/**
	 * 获取调用此接口的方法栈中的类名
	 */
	private static String callerClassName() {
		// The fixed index 4 counts frames from the stack-trace call down through this helper and e
		// or ex to their caller, so these helpers must be called directly from e or ex; adding a
		// wrapper shifts the frame.
		return Thread.currentThread().getStackTrace()[4].getClassName();
	}

	/**
	 * 打印到系统日志
	 */
	private static void printLog(LogType type, String tag, String msg) {
		String tagName = null;
		// With tag "Net" the logcat tag becomes FlySDK(Net); an empty tag leaves just FlySDK.
		if (!StringUtil.isEmpty(tag)) {
			tagName = TAG + "(" + tag + ")";
		} else {
			tagName = TAG;
		}

		switch (type) {
			case ERROR_LOG:
			// Crash and error share Log.e; STAT_LOG has no case and prints nothing.
			case CRASH_LOG:
				Log.e(tagName, msg);
				break;
			case WARNING_LOG:
				Log.w(tagName, msg);
				break;
			case INFO_LOG:
				Log.i(tagName, msg);
				break;
			case DEBUG_LOG:
				if (debugEnabled) {
					Log.d(tagName, msg);
				}
				break;
			case VERBOSE_LOG:
				if (debugEnabled) {
					Log.v(tagName, msg);
				}
				break;
		}
	}

	/**
	 * 获取调用此接口的方法栈中的方法名
	 *
	 * @return 方法名
	 */
	private static String callerMethodName() {
		return Thread.currentThread().getStackTrace()[4].getMethodName();
	}

	/**
	 * 缓存失败日志
	 */
	public static void cacheFail(IStatData data) {
		stat(data).fail().cache();
	}

	/**
	 * 缓存成功日志
	 */
	public static void cacheSucc(IStatData data) {
		stat(data).succ().cache();
	}

	/**
	 * 获取调用此接口的方法栈中的类名 + 方法名 + 行号
	 *
	 * @return 类名
	 */
	private static String callerLocation() {
		StackTraceElement element = Thread.currentThread().getStackTrace()[4];
		String simpleClassName = element.getClassName();
		int pos = simpleClassName.lastIndexOf('.');
		if (pos > -1) {
			simpleClassName = simpleClassName.substring(pos + 1);
		}

		return new StringBuffer()
				.append("[")
				.append(simpleClassName)
				.append(".")
				.append(element.getMethodName())
				.append("#")
				.append(element.getLineNumber())
				.append("]")
				.toString();
	}

	/**
	 * 打印调试日志
	 */
	public static void d(String log) {
		d(null, log);
	}

	/**
	 * 打印调试日志
	 */
	public static void d(String tag, String log) {
		logMessage(LogType.DEBUG_LOG, tag, log);
	}

	/**
	 * 打印错误日志
	 */
	public static void e(String log) {
		if (!StringUtil.visible(log)) {
			return;
		}

		// Unlike info and warning lines, errors reach logcat only in debug mode, but they are
		// still sent to the collector when one is set.
		if (debugEnabled) {
			printLog(LogType.ERROR_LOG, null, log);
		}

		if (null == collector) {
			return;
		}

		// Newlines become "<br>", so the collector gets the message on one line, prefixed with the
		// caller location.
		String content = callerLocation() + log.replaceAll("\n", "<br>");
		collector.error(content, callerClassName(), callerMethodName());
	}

	/**
	 * 打印错误日志
	 */
	public static void e(String tag, String log) {
		if (!StringUtil.visible(log)) {
			return;
		}

		if (debugEnabled) {
			printLog(LogType.ERROR_LOG, tag, log);
		}

		if (null == collector) {
			return;
		}

		String content = callerLocation() + log.replaceAll("\n", "<br>");
		collector.error(content, callerClassName(), callerMethodName());
	}

	/**
	 * 记录异常日志
	 *
	 * @param throwable 异常实例
	 */
	public static void ex(Throwable throwable) {
		if (null == throwable) {
			return;
		}

		String log = stackTraceToString(throwable);
		if (debugEnabled) {
			printLog(LogType.CRASH_LOG, null, log);
		}

		if (null == collector) {
			return;
		}

		// No location prefix is added here; the collector gets the trace lines joined by "<br>".
		log = log.replaceAll("\n", "<br>");
		collector.error(log, callerClassName(), callerMethodName());
	}

	public static void exit() {
		if (null == collector) {
			return;
		}
		collector.exit();
	}

	/**
	 * 打印普通日志
	 */
	public static void i(String log) {
		i(null, log);
	}

	/**
	 * 打印普通日志
	 */
	public static void i(String tag, String log) {
		logMessage(LogType.INFO_LOG, tag, log);
	}

	/**
	 * 普通模式下初始化
	 */
	public static void init(ILogCollector collector) {
		// The collector is set at once, but debug mode may only turn on later on the pool thread,
		// so debug and verbose lines logged right after init can still be dropped.
		LogHelper.collector = collector;

		FileTaskPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Reads a fixed file, hex-decodes its text, passes it through
					// ByteUtil.reverseBit and enables debug output only if the result equals the
					// fixed string below. A missing or empty file, or any exception, leaves debug
					// mode off.
					byte[] data = FileUtil.read("/sdcard/dallevan/Elliot");
					if (data != null && data.length > 0) {
						String strData = new String(data);
						byte[] binary = StringUtil.fromHexString(strData);
						binary = ByteUtil.reverseBit(binary);
						String result = new String(binary);
						if ("1000111 1110010 1100101 1100101 1100100 100000 1101001 1110011 100000 1100111 1101111 1101111 1100100 ".equals(result)) {
							debugEnabled = true;
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public static boolean needPrintDebugLog() {
		return debugEnabled;
	}

	/**
	 * 获取统计实例
	 *
	 * @return 统计实例
	 */
	public static Stat stat(IStatData data) {
		// A later call on the same thread only replaces the event id and type, keeping any result,
		// code and extras that were set but not yet sent. The data argument must be non-null,
		// because set reads it directly.
		Stat stat = statHolder.get();
		if (stat == null) {
			stat = new Stat(data);
			statHolder.set(stat);
		} else {
			stat.set(data);
		}

		return stat;
	}

	/**
	 * 统计失败日志
	 */
	public static void statFail(IStatData data) {
		stat(data).fail().done();
	}

	/**
	 * 统计成功日志
	 */
	public static void statSucc(IStatData data) {
		stat(data).succ().done();
	}

	/**
	 * 打印冗余日志
	 */
	public static void v(String log) {
		v(null, log);
	}

	/**
	 * 打印冗余日志
	 */
	public static void v(String tag, String log) {
		logMessage(LogType.VERBOSE_LOG, tag, log);
	}

	/**
	 * 打印警告日志
	 */
	public static void w(String log) {
		w(null, log);
	}

	/**
	 * 打印警告日志
	 */
	public static void w(String tag, String log) {
		logMessage(LogType.WARNING_LOG, tag, log);
	}

	/**
	 * 统计
	 */
	public static class Stat {
		BizResult mBizResult = BizResult.SUCCESS; // 业务结果
		int mBizResCode = 0; // 业务结果码
		int mBizId; // 事件编号
		int mBizType; // 事件类型
		Map<String, String> mExt; // 扩展信息

		private Stat(IStatData data) {
			set(data);
		}

		/**
		 * 重置所有值
		 */
		private void reset() {
			mBizResult = BizResult.SUCCESS; // 业务结果
			mBizResCode = 0; // 业务结果码
			mExt = null; // 扩展信息
		}

		private Stat set(IStatData data) {
			mBizId = data.getBizId();
			mBizType = data.getBizType();
			return this;
		}

		/**
		 * 缓存统计日志
		 */
		public void cache() {
			// Without a collector this returns before reset, so the pending result, code and
			// extras stay on this thread's Stat.
			if (null == collector) {
				return;
			}

			try {
				collector.cache(mBizId, mBizType, mBizResCode, mBizResult.getCode(), mExt);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Because reset runs in finally, even a throwing collector leaves the next stat
				// starting from SUCCESS, code 0 and no extras.
				reset();
			}
		}

		/**
		 * 完成统计
		 */
		public void done() {
			if (null == collector) {
				return;
			}

			try {
				collector.stat(mBizId, mBizType, mBizResCode, mBizResult.getCode(), mExt);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				reset();
			}
		}

		public Stat exception() {
			mBizResult = BizResult.EXCEPTION;
			return this;
		}

		public Stat ext(String key, String value) {
			// Empty keys are ignored, the map is created on first use, and a repeated key
			// overwrites the earlier value.
			if (StringUtil.isEmpty(key)) {
				return this;
			}

			if (mExt == null) {
				mExt = new HashMap<String, String>();
			}

			mExt.put(key, value);
			return this;
		}

		public Stat ext(Map<String, String> ext) {
			if (CollectionUtil.isEmpty(ext)) {
				return this;
			}

			if (mExt == null) {
				// The first map is copied into a new HashMap, so later changes to the caller's map
				// do not reach mExt.
				mExt = new HashMap<String, String>(ext);
			} else {
				mExt.putAll(ext);
			}

			return this;
		}

		public Stat fail() {
			mBizResult = BizResult.FAIL;
			return this;
		}

		public Stat resCode(int resCode) {
			mBizResCode = resCode;

			return this;
		}

		public Stat succ() {
			mBizResult = BizResult.SUCCESS;
			return this;
		}
	}
}
