/*
 * Reads the two drawables and a starting count from the NavigationDot attributes, then setTotalDot
 * builds one ImageView per dot and setCurrentIndex paints each with the selected or unselected
 * drawable. The drawable ids are read only in the constructor, and every rebuild ends by selecting
 * the first dot.
 */
package com.teldetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldetia.library.R;

/**
 * 轮播图下方的页码圆点: 共 totalDot 个, 第 currentIndex 个显示为选中.
 */
public class NavigationDot extends LinearLayout {

	protected int selectedResId;
	protected int unselectedResId;
	protected int currentIndex;

	public NavigationDot(Context context) {
		this(context, null);
	}

	public NavigationDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationDot);
		selectedResId = a.getResourceId(R.styleable.NavigationDot_navigationDotSelected, R.drawable.navigation_selected);
		unselectedResId = a.getResourceId(R.styleable.NavigationDot_navigationDotUnselected, R.drawable.navigation_normal);
		// The default of 0 builds no dots until setTotalDot is called.
		int count = a.getInt(R.styleable.NavigationDot_navigationDotCount, 0);
		a.recycle();
		setTotalDot(count);
	}

	/**
	 * 重建圆点, 选中项回到第一个
	 */
	public void setTotalDot(int total) {
		removeAllViews();
		// 3dp on each side, so neighbouring dots sit 6dp apart.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		// A total of 0 or less leaves no dots.
		for (int i = 0; i < total; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(dot, lp);
		}
		setCurrentIndex(0);
	}

	public void setCurrentIndex(int index) {
		// Not range-checked: an index outside 0 to count-1 is stored and marks every dot
		// unselected.
		currentIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? selectedResId : unselectedResId);
		}
	}
}
