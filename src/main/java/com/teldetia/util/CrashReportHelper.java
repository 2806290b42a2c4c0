package com.teldetia.util;

import com.teldetia.app.DSApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps a copy of the report of the last uncaught crash (in the preferences, so it outlives the
 * crash). The handler is set once this class is loaded; the one it replaces still runs after it.
 */
public class CrashReportHelper {

	private static final String KEY = "crash_report_bak";

	static {
		// Read before replacing it, so the earlier handler still runs after the report is saved.
		// Without it the crash would end here.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				StringWriter report = new StringWriter();
				e.printStackTrace(new PrintWriter(report));
				// putString commits synchronously, so the report is on disk before the previous
				// handler runs. The thread name is the first line, followed by the stack trace.
				PreferencesUtils.putString(DSApplication._inner_instance(), KEY, "thread=" + t.getName() + '\n' + report);
				if (previous != null) {
					previous.uncaughtException(t, e);
				}
			}
		});
	}

	/** The last crash's report, or null when no crash was recorded. */
	public static String getReportBak() {
		return PreferencesUtils.getString(DSApplication._inner_instance(), KEY);
	}
}
