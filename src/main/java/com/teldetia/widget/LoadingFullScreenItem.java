/*
 * Inflates loading_item_fullscreen into a vertical layout whose gravity centres it; it keeps no
 * state.
 */
package com.teldetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.teldetia.library.R;

/**
 * 居中的全屏"正在加载"视图
 */
public class LoadingFullScreenItem extends LinearLayout {

	public LoadingFullScreenItem(Context context) {
		this(context, null);
	}

	public LoadingFullScreenItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		inflate(context, R.layout.loading_item_fullscreen, this);
	}
}
