/*
 * Builds a row view. The constructor inflates a layout through the overridable inflateLayout, then
 * reads the BasicSingleItemStyle attributes once to fill, size and colour five views found by id.
 * A replacement layout, as BasicItem uses, must hold all of s_icon, s_title, s_subtitle, s_count
 * and s_more, because each is styled without a null check. After construction the setters change
 * only text.
 */
package com.teldetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetia.library.R;

/**
 * Single-line row with an icon, a title, a subtitle, a count and an indicator arrow, configured
 * from the BasicSingleItemStyle attributes. An icon or indicator of 0 is hidden.
 */
public class BasicSingleItem extends LinearLayout {

	protected ImageView iconImageView;
	protected TextView titleTextView;
	protected TextView subTitleTextView;
	protected TextView countTextView;
	protected ImageView indicatorImageView;

	public BasicSingleItem(Context context) {
		this(context, null);
	}

	public BasicSingleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs before a subclass's own fields are initialised, so an override may use only its
		// argument.
		inflateLayout(context);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BasicSingleItemStyle);
		// Sizes come back in pixels; the 16sp and 14sp defaults go through sp() and so follow the
		// user's font scale.
		int titleSize = a.getDimensionPixelSize(R.styleable.BasicSingleItemStyle_item_titleSize, sp(16));
		int subSize = a.getDimensionPixelSize(R.styleable.BasicSingleItemStyle_item_subTitleSize, sp(14));
		int countSize = a.getDimensionPixelSize(R.styleable.BasicSingleItemStyle_item_countSize, sp(14));

		iconImageView = (ImageView) findViewById(R.id.s_icon);
		setImage(iconImageView, a.getResourceId(R.styleable.BasicSingleItemStyle_item_icon, 0));

		titleTextView = (TextView) findViewById(R.id.s_title);
		style(titleTextView, a.getString(R.styleable.BasicSingleItemStyle_item_title),
				a.getString(R.styleable.BasicSingleItemStyle_item_titleHint), titleSize,
				a.getColor(R.styleable.BasicSingleItemStyle_item_titleColor, 0xff323232));
		titleTextView.setMinWidth(a.getDimensionPixelSize(R.styleable.BasicSingleItemStyle_item_titleMinWidth, 0));

		subTitleTextView = (TextView) findViewById(R.id.s_subtitle);
		style(subTitleTextView, a.getString(R.styleable.BasicSingleItemStyle_item_subTitle),
				a.getString(R.styleable.BasicSingleItemStyle_item_subTitleHint), subSize,
				a.getColor(R.styleable.BasicSingleItemStyle_item_subTitleColor, 0xff878787));

		countTextView = (TextView) findViewById(R.id.s_count);
		style(countTextView, a.getString(R.styleable.BasicSingleItemStyle_item_count),
				a.getString(R.styleable.BasicSingleItemStyle_item_countHint), countSize,
				a.getColor(R.styleable.BasicSingleItemStyle_item_countColor, 0xff878787));

		indicatorImageView = (ImageView) findViewById(R.id.s_more);
		setImage(indicatorImageView, a.getResourceId(R.styleable.BasicSingleItemStyle_item_indicator, 0));
		// Recycled after the last attribute read; the TypedArray must not be touched after this.
		a.recycle();
	}

	protected void inflateLayout(Context context) {
		inflate(context, R.layout.basic_single_item, this);
	}

	private int sp(int value) {
		// Example: 16sp at a scaled density of 3 gives 48 px; the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	private static void style(TextView view, CharSequence text, CharSequence hint, int pixelSize, int color) {
		view.setText(text);
		view.setHint(hint);
		// PX because the sizes are already pixels; the default sp unit would scale them a second
		// time.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
		view.setTextColor(color);
	}

	private static void setImage(ImageView view, int resId) {
		// Only a positive id is applied; a negative id leaves the layout's own image showing and
		// the view visible.
		if (resId > 0) {
			view.setImageResource(resId);
		}
		view.setVisibility(resId == 0 ? GONE : VISIBLE);
	}

	public void setTitle(CharSequence title) {
		titleTextView.setText(title);
	}

	public void setSubTitle(CharSequence subTitle) {
		subTitleTextView.setText(subTitle);
	}

	public void setCount(CharSequence count) {
		countTextView.setText(count);
	}

	/**
	 * Gives the count view itself, so callers can change more than its text.
	 */
	public TextView getCountView() {
		return countTextView;
	}
}
