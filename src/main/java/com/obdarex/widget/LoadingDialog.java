/*
 * Builds the loading dialog's content in code rather than from a layout: a horizontal, vertically
 * centred row holding a spinner and a label.
 */
package com.obdarex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdarex.wealthnav.R;

/**
 * A small dialog with a spinner and "正在加载...", shown while a screen waits for its data.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16 dp in pixels, for example 32 px at a density of 2.0, used around the row and between
		// the spinner and the label.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(R.string.LOADING);
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		// A tap outside the dialog leaves it open.
		setCanceledOnTouchOutside(false);
	}
}
