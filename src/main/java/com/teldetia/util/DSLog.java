/*
 * Wraps android.util.Log behind a global threshold: each call logs only when its level is at or
 * above LEVEL, and prefixes the message with the caller's file, line and method. The default
 * MAX_VALUE exceeds every Android level, so nothing is logged until LEVEL is lowered, for example
 * through DSEnvironment.debugable.
 */
package com.teldetia.util;

public class DSLog {

	public final static int VERBOSE = android.util.Log.VERBOSE;
	public final static int DEBUG = android.util.Log.DEBUG;
	public final static int INFO = android.util.Log.INFO;
	public final static int WARN = android.util.Log.WARN;
	public final static int ERROR = android.util.Log.ERROR;

	/**
	 * Public and mutable; setting it to WARN lets w and e through while v, d and i are dropped.
	 */
	public static int LEVEL = Integer.MAX_VALUE;

	public static String TAG_DEFAULT = "dslib";

	/**
	 * Same comparison the logging methods apply.
	 */
	public static boolean isLoggable(int level) {
		return level >= LEVEL;
	}

	public static void v(String tag, String log) {
		if (VERBOSE >= LEVEL)
			android.util.Log.v(tag, getLogInfo(log));
	}

	public static void v(String tag, String log, Throwable e) {
		if (VERBOSE >= LEVEL)
			android.util.Log.v(tag, getLogInfo(log), e);
	}

	public static void v(String log) {
		if (VERBOSE >= LEVEL)
			android.util.Log.v(TAG_DEFAULT, getLogInfo(log));
	}

	public static void d(String tag, String log) {
		if (DEBUG >= LEVEL)
			android.util.Log.d(tag, getLogInfo(log));
	}

	public static void d(String tag, String log, Throwable e) {
		if (DEBUG >= LEVEL)
			android.util.Log.d(tag, getLogInfo(log), e);
	}

	public static void d(String log) {
		if (DEBUG >= LEVEL)
			android.util.Log.d(TAG_DEFAULT, getLogInfo(log));
	}

	public static void i(String tag, String log) {
		if (INFO >= LEVEL)
			android.util.Log.i(tag, getLogInfo(log));
	}

	public static void i(String tag, String log, Throwable e) {
		if (INFO >= LEVEL)
			android.util.Log.i(tag, getLogInfo(log), e);
	}

	public static void i(String log) {
		if (INFO >= LEVEL)
			android.util.Log.i(TAG_DEFAULT, getLogInfo(log));
	}

	public static void w(String tag, String log) {
		if (WARN >= LEVEL)
			android.util.Log.w(tag, getLogInfo(log));
	}

	public static void w(String tag, String log, Throwable e) {
		if (WARN >= LEVEL)
			android.util.Log.w(tag, getLogInfo(log), e);
	}

	public static void w(String log) {
		if (WARN >= LEVEL)
			android.util.Log.w(TAG_DEFAULT, getLogInfo(log));
	}

	public static void e(String tag, String log) {
		if (ERROR >= LEVEL)
			android.util.Log.e(tag, getLogInfo(log));
	}

	public static void e(String tag, String log, Throwable e) {
		if (ERROR >= LEVEL)
			android.util.Log.e(tag, getLogInfo(log), e);
	}

	public static void e(String log) {
		if (ERROR >= LEVEL)
			android.util.Log.e(TAG_DEFAULT, getLogInfo(log));
	}

	/**
	 * Index 2 skips this method and the public v/d/i/w/e wrapper to reach their caller, so it must
	 * only be called directly from those wrappers. Example result: "[Foo.java | 42 | bar()]\tmsg".
	 * Any exception leaves the message unprefixed.
	 */
	private static String getLogInfo(String log) {
		try {
			StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
			StringBuffer toStringBuffer = new StringBuffer();
			toStringBuffer.append("[").append(traceElement.getFileName()).append(" | ").append(traceElement.getLineNumber()).append(" | ")
					.append(traceElement.getMethodName()).append("()").append("]").append("\t").append(log);
			log = toStringBuffer.toString();
		} 
		catch (Exception e) {}
		
		return log;
	}
}
