/*
 * Passes the view to DSUtils.hideKeyboard, which ignores null.
 */
package com.teldetia.util;

import android.view.View;

public class KeyboardUtils {

	public static void hideKeyboard(View view) {
		DSUtils.hideKeyboard(view);
	}
}
