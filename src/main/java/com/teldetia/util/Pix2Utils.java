/*
 * Converts between dp, sp and pixels using the context's display metrics. With a null context each
 * method returns its input unconverted, truncated to whole units except in sp2px.
 */
package com.teldetia.util;

import android.content.Context;
import android.util.TypedValue;

public class Pix2Utils {

	/**
	 * dp to px
	 */
	public static int dip2px(Context context, float dipValue) {
		int pixel;
		if (context == null) {
			pixel = (int) dipValue;
		} else {
			float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds to nearest for non-negative values: 5dp at
			// density 2.75 gives 13.75 + 0.5 = 14.25, so 14.
			pixel = (int) (dipValue * scale + 0.5f);
		}
		return pixel;
	}

	/**
	 * px to dp
	 */
	public static int px2dip(Context context, float pxValue) {
		int pixel;
		if (context == null) {
			pixel = (int) pxValue;
		} else {
			float scale = context.getResources().getDisplayMetrics().density;
			pixel = (int) (pxValue / scale + 0.5f);
		}
		return pixel;
	}

	/**
	 * px to sp
	 */
	public static float px2sp(Context context, Float pxValue) {
		float pixel;
		if (null == context) {
			pixel = pxValue.intValue();
		} else {
			final float scale = context.getResources().getDisplayMetrics().scaledDensity;
			// Not rounded, unlike the dp conversions; pxValue must be non-null because it is
			// unboxed.
			pixel = (pxValue / scale);
		}
		return pixel;
	}

	/**
	 * sp to px
	 */
	public static float sp2px(Context context, float spValue) {
		if (null != context) {
			spValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
		}
		return spValue;
	}
}
