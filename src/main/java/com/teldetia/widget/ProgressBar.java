/*
 * A horizontal bar split into a filled part and an empty part whose widths follow a percentage,
 * with the percentage label shown in one of the two parts.
 */
package com.teldetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetia.library.R;

/**
 * 横向伸展的进度条
 */
public class ProgressBar extends LinearLayout {
	protected LinearLayout fillLayout, emptyLayout;
	protected TextView fillTextView,emptyTextView;

	public ProgressBar(Context context) {
		this(context, null);
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
		fillLayout = (LinearLayout) findViewById(R.id.fill_layout);
		fillTextView = (TextView) findViewById(R.id.fill_text);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		emptyTextView = (TextView) findViewById(R.id.empty_text);
	}
	
	protected void inflateLayout(Context context) {
		inflate(context, R.layout.progress_bar, this);
	}

	/**
	 * 设置进度条显示的百分比，低于40%时文本数值显示在空白部分，否则显示在填充部分
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		// Below 40 the label shows in the empty part, and from 40 up in the filled part; the other
		// label is hidden but keeps its space.
		emptyTextView.setVisibility(progress < 40 ? VISIBLE : INVISIBLE);
		fillTextView.setVisibility(progress >= 40 ? VISIBLE : INVISIBLE);

		if (progress < 40)
			emptyTextView.setText("已完成"+progress + "%");
		else
			fillTextView.setText("已完成"+progress + "%");

		// Both parts are MATCH_PARENT, so a horizontal LinearLayout parent shares out the negative
		// leftover by weight, and each part's width follows the other part's weight. At width 200
		// and progress 30, empty gets 200-60=140 and fill gets 200-140=60. Progress is not
		// clamped.
		emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT,progress / 100.0f));
		fillLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT,(100 - progress) / 100.0f));
	}
}
