/*
 * Small shared helpers: DSObject type checks, hiding the soft keyboard, checking and masking
 * mainland phone numbers, copying text to the clipboard and reading the status bar height.
 */
package com.teldetia.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.teldetia.app.DSObject;

import java.util.regex.Pattern;

public class DSUtils {

	/** 中国大陆手机号: 11位, 以1开头, 第二位3-9 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isDSObject(Object obj) {
		return obj instanceof DSObject;
	}

	/**
	 * @param type the type label the object was created with (DSObject.getType())
	 */
	public static boolean isDSObject(Object obj, String type) {
		// TextUtils.equals counts two nulls as equal, so a null type matches an object whose
		// getType() is null.
		return obj instanceof DSObject && TextUtils.equals(((DSObject) obj).getType(), type);
	}

	public static void hideKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean isPhone(String phoneNo) {
		// Surrounding spaces are trimmed before matching, and null gives false.
		return phoneNo != null && PHONE.matcher(phoneNo.trim()).matches();
	}

	/**
	 * 13812345678 -> 138****5678; shorter numbers are returned unchanged.
	 */
	public static String getMaskPhoneNo(String phoneNo) {
		if (phoneNo == null || phoneNo.length() < 11) {
			return phoneNo;
		}
		// Nothing is trimmed here, and everything from index 7 on is kept, so a 12-character input
		// keeps five characters after the stars.
		return phoneNo.substring(0, 3) + "****" + phoneNo.substring(7);
	}

	public static void copy2ClipBoard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	public static int getStatusBarHeight(Context context) {
		// Looked up by name among the platform's resources; 0 when that dimen is not found.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
