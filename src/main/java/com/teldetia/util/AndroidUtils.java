/*
 * Reads this app's own package record to give its version name and code, and passes the device id
 * lookup to SHEnvironment.
 */
package com.teldetia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.next.util.SHEnvironment;

/**
 * The installed package's version and the device id, as the debug screen shows them.
 */
public class AndroidUtils {

	/**
	 * Looked up anew on each call, with no extra flags; NameNotFoundException passes through both
	 * version getters.
	 */
	private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public static String versionName(Context context) throws PackageManager.NameNotFoundException {
		return packageInfo(context).versionName;
	}

	public static int versionCode(Context context) throws PackageManager.NameNotFoundException {
		return packageInfo(context).versionCode;
	}

	public static String imei(Context context) {
		return SHEnvironment.getIMEI(context);
	}
}
