/*
 * Static helpers reading app-wide facts: cached package info, the application's session ID, and a
 * debug flag kept in DSLog.LEVEL.
 */
package com.teldetia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.teldetia.app.DSApplication;

public class DSEnvironment {

	private static PackageInfo packageInfo;

	private static PackageInfo pkgInfo() {

		// Looked up once; if the lookup throws NameNotFoundException, the cache stays null and the
		// next call retries.
		if (packageInfo == null) {

			try {
				Context c = DSApplication._inner_instance();
				packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return packageInfo;
	}

	public static String sessionId() {
		DSApplication c = DSApplication._inner_instance();
		return c == null ? "" : c.sessionId();
	}

	public static int versionCode() {
		return pkgInfo().versionCode;
	}

	public static boolean isDebug() {
		return DSLog.LEVEL < Integer.MAX_VALUE;
	}

	/**
	 * Enabling sets MIN_VALUE so every DSLog level passes; disabling sets MAX_VALUE, which isDebug
	 * reads as off.
	 */
	public static void debugable(boolean enable) {
		DSLog.LEVEL = enable ? Integer.MIN_VALUE : Integer.MAX_VALUE;
	}
}
