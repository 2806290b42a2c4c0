package com.teldetia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in the app's default SharedPreferences.
 */
public class PreferencesUtils {

	private static SharedPreferences prefs(Context context) {
		// The default file, which is shared with any other code reading the default preferences.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * @return the stored value, or null when the key was never written
	 */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes before returning, which CrashReportHelper needs so the report is saved
		// before the crash continues.
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// Gives false when never written, so a missing key and a stored false look the same.
		return prefs(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * @return the stored value, or -1 when the key was never written
	 */
	public static int getInt(Context context, String key) {
		// A stored -1 cannot be told apart from a missing key.
		return prefs(context).getInt(key, -1);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}
}
