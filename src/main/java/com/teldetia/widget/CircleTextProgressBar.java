/*
 * A RelativeLayout that inflates circle_text_progress and pairs a CircleProgressBar with a middle
 * text and a bottom text. The constructor reads the CircleTextProgress attributes, with white as
 * the default for the three bar colours, 12sp text and 0xffff6633 text colour. It then applies the
 * values through the setters, which forward to the children. Bar values go to the
 * CircleProgressBar methods; text sizes are in pixels.
 */
package com.teldetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetia.library.R;

public class CircleTextProgressBar extends RelativeLayout{

	private TextView midText;
	/**
	 * This is cast from the view with id circle_text_progress, so the inflated layout must hold a
	 * CircleProgressBar under that id.
	 */
	private CircleProgressBar mProgressBar;
	private TextView bottomText;


	public CircleTextProgressBar(Context context) {
		this(context,null);
	}
	
	public CircleTextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation precedes the lookups of circle_text_progress, mid_text and bottom_text that
		// the setters depend on.
		inflateLayout(context);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleTextProgress);
		// The progress value is read as a plain integer; it stays 0 when the attribute is absent.
		int progressNumber = array.getInt(R.styleable.CircleTextProgress_progerss_number,0);
		int barBackground = array.getColor(R.styleable.CircleTextProgress_backgroundColor, 0xffffffff);
		int roundColor = array.getColor(R.styleable.CircleTextProgress_progerss_roundColor, 0xffffffff);
		int progressColor = array.getColor(R.styleable.CircleTextProgress_progerss_progressColor, 0xffffffff);
		// One 12sp default, converted to pixels, is shared by the middle and bottom text sizes.
		int defSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		String midTextString = array.getString(R.styleable.CircleTextProgress_mid_text);
		int midTextSize = array.getDimensionPixelSize(R.styleable.CircleTextProgress_mid_textSize, defSize);
		int midTextColor = array.getColor(R.styleable.CircleTextProgress_mid_textColor, 0xffff6633);
		String bottomTextString = array.getString(R.styleable.CircleTextProgress_bottom_text);
		int bottomSize = array.getDimensionPixelSize(R.styleable.CircleTextProgress_bottom_textSize, defSize);
		int bottomColor = array.getColor(R.styleable.CircleTextProgress_bottom_textColor, 0xffff6633);
		array.recycle();
		
		mProgressBar = (CircleProgressBar) findViewById(R.id.circle_text_progress);
		// The progress is applied before the colours. A missing attribute passes 0, which
		// setProgress forwards because only negative values are skipped.
		setProgress(progressNumber);
		setProgressBackground(barBackground);
		setRoundColor(roundColor);
		setProgressColor(progressColor);

		midText = (TextView) findViewById(R.id.mid_text);
		setMidText(midTextString);
		setMidTextSize(midTextSize);
		setMidTextColor(midTextColor);

		bottomText = (TextView) findViewById(R.id.bottom_text);
		setBottomText(bottomTextString);
		setBottomTextSize(bottomSize);
		setBottomTextColor(bottomColor);
		
	}

	protected void inflateLayout(Context context){
		inflate(context, R.layout.circle_text_progress, this);
	}
	
	public void setProgress(int number){
		// Negative numbers are ignored, so the bar keeps whatever progress it had. For example,
		// setProgress(-5) after setProgress(40) leaves 40.
		if(number>=0){
			mProgressBar.setProgress(number);
		}
		
	}
	
	public void setProgressBackground(int barBackground){
		// The colour goes to the progress bar's own setBackgroundColor, not to this container's.
		mProgressBar.setBackgroundColor(barBackground);
	}
	
	public void setRoundColor(int roundColor){
		mProgressBar.setCricleColor(roundColor);
	}
	public void setProgressColor(int progressColor){
		mProgressBar.setCricleProgressColor(progressColor);
	}
	

	public void setMidText(CharSequence s) {
		midText.setText(s);	
		}
	
	public void setMidTextSize(int size){
		// The size is taken in pixels, matching the values from getDimensionPixelSize.
		midText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
	}

	public void setMidTextColor(int color){
		midText.setTextColor(color);
	}
	/**
	 * A null string from a missing attribute is passed straight to setText.
	 */
	public void setBottomText(CharSequence s) {
		bottomText.setText(s);		
	}
	public void setBottomTextSize(int size){
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
	}

	public void setBottomTextColor(int color){
		bottomText.setTextColor(color);
	}
	
}
