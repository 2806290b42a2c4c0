/*
 * A compound row with an icon, a title and a subtitle, inflated into itself and filled from XML
 * attributes. The constructor inflates the layout, reads the FindItem attributes with defaults and
 * recycles the array. It then pushes each value through the public setters, so XML and code take
 * the same path.
 */
package com.teldetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetia.library.R;

public class FindItem extends LinearLayout {

	protected ImageView mImageView;
	protected TextView titleTextView;
	protected TextView subTextView;

	public FindItem(Context context) {
		this(context, null);
	}

	public FindItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Called from this constructor, so a subclass override runs before that subclass's field
		// initializers. A replacement layout must still contain the three ids looked up below.
		inflateLayout(context);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FindItem);
		// 18sp converted to pixels, for example 36px at a scaled density of 2. It is used whenever
		// a size attribute is missing.
		final int defaultValue = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 18, getResources()
						.getDisplayMetrics());
		final int iconResId = a.getResourceId(R.styleable.FindItem_find_icon,
				0);
		final String titleString = a
				.getString(R.styleable.FindItem_find_title_text);
		// Sizes are read as pixels, so the setters apply them with COMPLEX_UNIT_PX to avoid
		// scaling them twice.
		final int titleSize = a.getDimensionPixelSize(
				R.styleable.FindItem_find_title_textSize, defaultValue);
		final int titleColor = a.getColor(
				R.styleable.FindItem_find_title_textColor, 0xff323232);
		final String subString = a
				.getString(R.styleable.FindItem_find_subTitle_text);
		final int subSize = a.getDimensionPixelSize(
				R.styleable.FindItem_find_subTitle_textSize, defaultValue);
		final int subColor = a.getColor(
				R.styleable.FindItem_find_subTitle_textColor, 0xff878787);
		a.recycle();

		mImageView = (ImageView) findViewById(R.id.find_product_icon);
		setIcon(iconResId);
		titleTextView = (TextView) findViewById(R.id.find_product_name_text);
		setTitle(titleString);
		setTitleSize(titleSize);
		setTitleColor(titleColor);
		subTextView = (TextView) findViewById(R.id.find_product_number);
		setSubTitle(subString);
		setSubTitleSize(subSize);
		setSubTitleColor(subColor);
	}

	protected void inflateLayout(Context context) {
		inflate(context, R.layout.find_item, this);
	}

	public void setIcon(int id) {
		if (id > 0)
			mImageView.setImageResource(id);
		// Id 0, the value read when the attribute is absent, hides the icon; any other id leaves
		// it visible.
		mImageView.setVisibility(id == 0 ? GONE : VISIBLE);
	}

	public void setIcon(Drawable drawable) {
		mImageView.setImageDrawable(drawable);
		// A null drawable hides the icon; any other drawable shows it.
		mImageView.setVisibility(drawable == null ? GONE : VISIBLE);
	}
	public void setTitle(CharSequence text) {
		titleTextView.setText(text);
	}

	public void setTitleSize(int pixelSize) {
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,pixelSize);
	}

	public void setTitleColor(int color){
		titleTextView.setTextColor(color);
	}
	
	public void setSubTitle(CharSequence text) {
		subTextView.setText(text);
	}

	public void setSubTitleSize(int pixelSize) {
		subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
	}

	public void setSubTitleColor(int color){
		subTextView.setTextColor(color);
	}
}
