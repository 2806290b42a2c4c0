/*
 * A compound view showing two text lines whose text, size and colour come from NumberItem XML
 * attributes. The constructor inflates the layout, reads every attribute and recycles the array.
 * Only then does it look up the two TextViews and apply the values through the public setters.
 */
package com.teldetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetia.library.R;

public class NumberItem extends LinearLayout {

	protected TextView text1, text2;

	public NumberItem(Context context) {
		this(context, null);
	}

	public NumberItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.NumberItem);
		String text1String = a.getString(R.styleable.NumberItem_textview1);
		// 13sp in pixels is the fallback size for the first text. defaultValue is reassigned below
		// to 16sp for the second, so the text1Size read must stay before that reassignment.
		int defaultValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
		int text1Size = a.getDimensionPixelSize(R.styleable.NumberItem_textview1Size, defaultValue);
		int text1Color = a.getColor(R.styleable.NumberItem_textview1Color,0xff323232);
		String text2String = a.getString(R.styleable.NumberItem_textview2);
		defaultValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		int text2Size = a.getDimensionPixelSize(R.styleable.NumberItem_textview2Size, defaultValue);
		int text2Color = a.getColor(R.styleable.NumberItem_textview2Color,0xff878787);
		a.recycle();

		text1 = (TextView) findViewById(R.id.textView1);
		setText1(text1String);
		setText1Size(text1Size);
		setText1Color(text1Color);

		text2 = (TextView) findViewById(R.id.textView2);
		setText2(text2String);
		setText2Size(text2Size);
		setText2Color(text2Color);
	}
	
	/**
	 * Runs from the constructor before the two TextViews are looked up; a replacement layout must
	 * keep the textView1 and textView2 ids.
	 */
	protected void inflateLayout(Context context) {
		inflate(context, R.layout.number_item, this);
	}
	
	public void setText1(CharSequence text){
		text1.setText(text);
	}
	public void setText1Size(int pixelSize){
		// Sizes arrive as pixels from getDimensionPixelSize or from callers, hence
		// COMPLEX_UNIT_PX.
		text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
	}
	public void setText1Color(int color){
		text1.setTextColor(color);
	}
	public void setText2(CharSequence text){
		text2.setText(text);
	}
	public void setText2Size(int pixelSize){
		text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
	}
	public void setText2Color(int color){
		text2.setTextColor(color);
	}
}
