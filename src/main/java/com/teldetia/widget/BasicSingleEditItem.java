/*
 * A horizontal LinearLayout row that inflates basic_single_edit_item and holds an icon, a title
 * and an edit field. The constructor inflates first, then reads the BasicSingleEditItemStyle
 * attributes: 18sp sizes, colour 0xff323232, a title minimum width and an optional length limit.
 * After recycling the array, it applies each value through the public setters, which forward to
 * the child views in pixels.
 */
package com.teldetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetia.library.R;

public class BasicSingleEditItem extends LinearLayout{

	protected ImageView iconImageView;
	protected TextView titleTextView;
	protected EditText editText;

	public BasicSingleEditItem(Context context) {
		this(context,null);
	}

	public BasicSingleEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation must run before the lookups of s_icon, s_title and s_edit. A layout that
		// overrides inflateLayout must still supply those ids.
		inflateLayout(context);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BasicSingleEditItemStyle);
		int iconResId = array.getResourceId(R.styleable.BasicSingleEditItemStyle_edit_icon,0);
		String title = array.getString(R.styleable.BasicSingleEditItemStyle_edit_title);
		int defSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		int titleSize = array.getDimensionPixelSize(R.styleable.BasicSingleEditItemStyle_edit_titleSize, defSize);
		int titleColor = array.getColor(R.styleable.BasicSingleEditItemStyle_edit_titleColor, 0xff323232);
		// A missing minimum width reuses the 18sp text default in pixels, so the title column is
		// at least that wide.
		int titleMinWidth = array.getDimensionPixelSize(R.styleable.BasicSingleEditItemStyle_edit_titleMinWidth, defSize);
		
		String hint = array.getString(R.styleable.BasicSingleEditItemStyle_edit_hint);
		defSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		int editSize = array.getDimensionPixelSize(R.styleable.BasicSingleEditItemStyle_edit_size, defSize);
		int editColor = array.getColor(R.styleable.BasicSingleEditItemStyle_edit_color, 0xff323232);
		// The default of Integer.MAX_VALUE leaves the edit field effectively unlimited.
		int maxLenght = array.getInt(R.styleable.BasicSingleEditItemStyle_edit_length,Integer.MAX_VALUE);
		array.recycle();
		
		iconImageView = (ImageView) findViewById(R.id.s_icon);
		setIcon(iconResId);
		
		titleTextView = (TextView) findViewById(R.id.s_title);
		setTitle(title);
		setTitleSize(titleSize);
		setTitleColor(titleColor);
		setTitleMinWidth(titleMinWidth);

		editText = (EditText) findViewById(R.id.s_edit);
		setEditHint(hint);
		setEditSize(editSize);
		setEditColor(editColor);
		setEditMaxLength(maxLenght);
	}

	protected void inflateLayout(Context context){
		inflate(context, R.layout.basic_single_edit_item, this);
	}

	public ImageView getIcon() {
		return iconImageView;
	}

	/**
	 * A positive id sets the image and shows it, and 0 hides the view with GONE. The value -1
	 * loads ds_check_normal but leaves the view INVISIBLE, keeping its space so rows stay aligned.
	 * Other negative ids keep the current image and show it.
	 */
	public void setIcon(int resId){
		if(resId>0){
			iconImageView.setImageResource(resId);
		}else if (resId==-1) {
			iconImageView.setImageResource(R.drawable.ds_check_normal);
			// Inside this branch resId is always -1, so the result is always INVISIBLE.
			iconImageView.setVisibility(resId == -1 ?INVISIBLE: VISIBLE);
			return;
		}

		iconImageView.setVisibility(resId == 0 ? GONE: VISIBLE);
	}

	public void setIcon(Drawable icon){
		iconImageView.setImageDrawable(icon);
	}	

	public void setTitle(CharSequence title) {
		titleTextView.setText(title);
	}

	public void setTitleSize(int size){
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
	}

	/**
	 * The width is in pixels and is a minimum, so longer titles still widen the view.
	 */
	public void setTitleMinWidth(int size){
		titleTextView.setMinWidth(size);
	}

	public void setTitleColor(int color){
		titleTextView.setTextColor(color);
	}

	public TextView getTitleView(){
		return titleTextView;
	}	

	public void setEditHint(CharSequence hint){
		editText.setHint(hint);
	}

	public void setEditSize(int size){
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
	}

	public void setEditColor(int color){
		editText.setTextColor(color);
	}	

	public void setEditMaxLength(int length){
		// This replaces all existing filters, so any filter added earlier through getEditText() is
		// dropped.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public void setEditText(CharSequence text){
		editText.setText(text);
	}

	public EditText getEditText(){
		return editText;
	}

	public String getEditString(){
		return editText.getText().toString();
	}

}
