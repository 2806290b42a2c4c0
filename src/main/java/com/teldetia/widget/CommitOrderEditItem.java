/*
 * A RelativeLayout row that inflates commit_order_edit_item and holds a title, an edit field and
 * an indicator image. From the CommitOrderEditItem attributes the constructor reads only the
 * title, the edit hint and the indicator drawable. Size, colour and length stay as the layout
 * defines them until the public setters are called.
 */
package com.teldetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetia.library.R;

public class CommitOrderEditItem extends RelativeLayout{

	protected TextView titleTextView;
	protected EditText editText;
	protected ImageView arrowImageView;

	public CommitOrderEditItem(Context context) {
		this(context,null);
	}

	public CommitOrderEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation comes first so that tv_title, et_context and iv_arrow exist when they are
		// looked up.
		inflateLayout(context);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommitOrderEditItem);
		String title = array.getString(R.styleable.CommitOrderEditItem_order_item_title);
		
		String hint = array.getString(R.styleable.CommitOrderEditItem_order_item_countHint);
		// A missing indicator gives 0, which setIndicator turns into a hidden arrow.
		int indicatorId = array.getResourceId(R.styleable.CommitOrderEditItem_order_item_indicator, 0);
		array.recycle();
		
		titleTextView = (TextView) findViewById(R.id.tv_title);
		setTitle(title);

		editText = (EditText) findViewById(R.id.et_context);
		setEditHint(hint);

		arrowImageView = (ImageView) findViewById(R.id.iv_arrow);
		setIndicator(indicatorId);

	}

	protected void inflateLayout(Context context){
		inflate(context, R.layout.commit_order_edit_item, this);
	}
	
	public void setTitle(CharSequence title) {
		titleTextView.setText(title);
	}

	public void setTitleSize(int size){
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
	}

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
		// This replaces every input filter on the field with one length limit.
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

	public void setIndicator(int drawableId) {
		
		// Only positive ids are loaded, and a negative id keeps the previous image while still
		// showing the view.
		if(drawableId>0){
			arrowImageView.setImageResource(drawableId);
		}

		// Only an id of exactly 0 hides the arrow with GONE, freeing its space.
		arrowImageView.setVisibility(drawableId == 0 ? GONE: VISIBLE);
		
	}
}
