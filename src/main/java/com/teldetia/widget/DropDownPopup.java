package com.teldetia.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup shown under a view (showAsDropDown) with the content set by setContentView, as wide
 * and tall as that content; a touch outside it or the back key closes it.
 */
public class DropDownPopup extends PopupWindow {

	public DropDownPopup(Context context) {
		super(context);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the back key reaches the popup and closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		// Opaque white behind the content. A background drawable is also what PopupWindow uses to
		// dismiss on outside touches.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}
}
