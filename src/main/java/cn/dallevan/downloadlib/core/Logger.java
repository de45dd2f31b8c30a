/*
 * Chooses one of a fixed set of shared level loggers by name and writes filtered messages to the
 * Android log, tagged with the calling class, method and line. setLevelConfig fills a
 * name-to-level table. getLogger looks a name up by exact match, then by the longest configured
 * prefix, and maps the level name case-insensitively to a logger. A name with no match, or an
 * unknown level name, gets the default logger, whose threshold 255 is above every message level,
 * so it writes nothing. The choice is fixed when getLogger returns; later configuration affects
 * only later lookups.
 */
package cn.dallevan.downloadlib.core;

import java.util.Iterator;
import java.util.Map;

public final class Logger {
	/**
	 * Each level logger sits in its own holder class, so it is built only when that level is first
	 * requested.
	 */
	static final class TraceLevel {
		static final Logger logger = new Logger(TRACE_INT);
	}//TraceLevel

	static final class DebugLevel {
		static final Logger logger = new Logger(DEBUG_INT);
	}//DebugLevel

	static final class InfoLevel {
		static final Logger logger = new Logger(INFO_INT);
	}//InfoLevel

	static final class WarnLevel {
		static final Logger logger = new Logger(WARN_INT);
	}//WarnLevel

	static final class ErrorLevel {
		static final Logger logger = new Logger(ERROR_INT);
	}//ErrorLevel

	static final class FatalLevel {
		static final Logger logger = new Logger(FATAL_INT);
	}//FatalLevel

	static final class DefaultLevel {
		static final Logger logger = new Logger(DEFAULT_INT);
	}//DefaultLevel

	/**
	 * Maps a logger name or prefix to a level name; the reader and the writer both lock on this
	 * map.
	 */
	private static final Map loggers = new java.util.HashMap();
	private int level;

	protected Logger(int atLevel) {
		level = atLevel;
		android.util.Log.d("NGLog", "new NGLOG level=" + atLevel);
	}//ctor

	/**
	 * A message passes when its level is at or above this logger's threshold: an INFO logger (4)
	 * drops debug (2) and writes warn (8).
	 */
	private boolean isLevelEnabled(int level) {
		return (level >= this.level);
	}// isLevelEnabled

	/**
	 * Reads a fixed depth in the current stack. That depth lands on the code calling a public
	 * logging method only while callerTag is called directly from those methods; a wrapper in
	 * between would tag the wrong frame. The tag reads SimpleClassName.method#line.
	 */
	private static String callerTag() {
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		StackTraceElement ste = stacks[4];
		String fullClassName = ste.getClassName();
		String lastClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
		return lastClassName + '.' + ste.getMethodName() + '#' + ste.getLineNumber();
	}// callerTag

	private static String findLevelName(String loggerName) {
		synchronized (loggers) {
			String levelName = (String) loggers.get(loggerName);
			if (!android.text.TextUtils.isEmpty(levelName)) {
				return levelName; // exact match
			}

			// longest prefix match
			String prefixName = "";
			Iterator itr = loggers.entrySet().iterator();
			while (itr.hasNext()) {
				java.util.Map.Entry entry = (Map.Entry) itr.next();
				String key = (String) entry.getKey();
				if (loggerName.startsWith(key) && key.length() > prefixName.length()) {
					levelName = (String) entry.getValue();
					prefixName = key;
				}
			}

			if (!android.text.TextUtils.isEmpty(levelName)) {
				return levelName; // wildcard match
			}

			return "";
		}
	}// findLevelName

	/**
	 * Calls String.format only when arguments are given, so a message without arguments may
	 * contain a bare percent sign. If formatting throws, the stack trace is printed and the
	 * unformatted text is used.
	 */
	private static String formatMessage(String msg, Object... parameters) {
		if (msg == null) {
			return "";
		}

		if (parameters == null || parameters.length <= 0) {
			return msg;
		}

		String result = msg;
		try {
			result = String.format(msg, parameters);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}// formatMessage

	public static Logger getLogger(String loggerName) {
		String levelName = findLevelName(loggerName);
		Logger logger = DefaultLevel.logger;

		if (!android.text.TextUtils.isEmpty(levelName)) {
			String levelNameUpperCase = levelName.toUpperCase();
			if (levelNameUpperCase.equals(TRACE)) {
				logger = TraceLevel.logger;
			} else if (levelNameUpperCase.equals(DEBUG)) {
				logger = DebugLevel.logger;
			} else if (levelNameUpperCase.equals(INFO)) {
				logger = InfoLevel.logger;
			} else if (levelNameUpperCase.equals(WARN)) {
				logger = WarnLevel.logger;
			} else if (levelNameUpperCase.equals(ERROR)) {
				logger = ErrorLevel.logger;
			} else if (levelNameUpperCase.equals(FATAL)) {
				logger = FatalLevel.logger;
			} else {
				logger = DefaultLevel.logger;
			}
		}

		return logger;
	}// getLogger

	/**
	 * Merges entries into the existing table after trimming and skips any key or value that ends
	 * up empty; returns false only for an empty map.
	 */
	public static boolean setLevelConfig(Map loggerLevelMap) {
		if (loggerLevelMap.isEmpty()) {
			return false;
		}

		Iterator itr = loggerLevelMap.entrySet().iterator();
		while (itr.hasNext()) {
			java.util.Map.Entry entry = (Map.Entry) itr.next();

			String key = ((String) entry.getKey()).trim();
			String value = ((String) entry.getValue()).trim();

			if (!android.text.TextUtils.isEmpty(key) && !android.text.TextUtils.isEmpty(value)) {
				synchronized (loggers) {
					loggers.put(key, value);
				}
			}

		}

		return true;
	}// setLevelConfig
	
	/**
	 * True for TRACE and DEBUG loggers, the same test that debug applies.
	 */
	public final boolean isDebugEnabled() {
		return (level <= DEBUG_INT);
	}// isDebugEnabled

	public final void debug(String msgFmt, Object... params) {
		if (isLevelEnabled(DEBUG_INT)) {
			String msg = formatMessage(msgFmt, params);
			android.util.Log.d(callerTag(), msg);
		}
	}// debug

	public final void info(String msgFmt, Object... params) {
		if (isLevelEnabled(INFO_INT)) {
			String msg = formatMessage(msgFmt, params);
			android.util.Log.i(callerTag(), msg);
		}
	}// info

	public final void warn(String msgFmt, Object... params) {
		if (isLevelEnabled(WARN_INT)) {
			String msg = formatMessage(msgFmt, params);
			android.util.Log.w(callerTag(), msg);
		}
	}// warn

	public final void error(String msgFmt, Object... params) {
		if (isLevelEnabled(ERROR_INT)) {
			String msg = formatMessage(msgFmt, params);
			android.util.Log.e(callerTag(), msg);
		}
	}// error

	public final void warnThrowable(Throwable ex) {
		if (isLevelEnabled(WARN_INT)) {
			android.util.Log.w(callerTag(), "Throwable:", ex);
		}
	}// warnThrowable

	public final void errorThrowable(Throwable ex) {
		if (isLevelEnabled(ERROR_INT)) {
			android.util.Log.e(callerTag(), "Throwable:", ex);
		}
	}// errorThrowable

	public static final String TRACE = "TRACE";
	public static final String DEBUG = "DEBUG";
	public static final String INFO = "INFO";
	public static final String WARN = "WARN";
	public static final String ERROR = "ERROR";
	public static final String FATAL = "FATAL";
	/**
	 * Levels double from 1 to 32, so a higher number means more severe and the threshold check is
	 * a plain integer comparison.
	 */
	public static final int TRACE_INT = 1;
	public static final int DEBUG_INT = TRACE_INT * 2;
	public static final int INFO_INT = DEBUG_INT * 2;
	public static final int WARN_INT = INFO_INT * 2;
	public static final int ERROR_INT = WARN_INT * 2;
	public static final int FATAL_INT = ERROR_INT * 2;
	private static final int DEFAULT_INT = 255;
}// Logger
