/*
 * A RelativeLayout row that inflates commit_order_item and shows a title, a read-only content
 * TextView and an indicator arrow. The constructor reads the CommitOrderItem attributes, with 17sp
 * sizes, title colour 0xff505050, content colour 0xff282828 and a fixed title width. It recycles
 * the array, then applies the values through the setters. The Edit-named methods act on the plain
 * TextView.
 */
package com.teldetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetia.library.R;

public class CommitOrderItem extends RelativeLayout{

	protected TextView titleTextView;
	/**
	 * This is a TextView, not an EditText, so the user cannot type into it; its text changes only
	 * through setEditText or getContText().
	 */
	protected TextView tv_context;
	protected ImageView arrowImageView;

	public CommitOrderItem(Context context) {
		this(context,null);
	}

	public CommitOrderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation must come before the lookups of tv_title, tv_context and iv_arrow.
		inflateLayout(context);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommitOrderItem);
		String title = array.getString(R.styleable.CommitOrderItem_commit_order_item_title);
		int defSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
		// The size and width come from indices of the CommitOrderItem styleable, matching the
		// array obtained above.
		int titleSize = array.getDimensionPixelSize(R.styleable.CommitOrderItem_commit_order_item_titleSize, defSize);
		int titleColor = array.getColor(R.styleable.CommitOrderItem_commit_order_item_titleColor, 0xff505050);
		// A missing width reuses the 17sp text default in pixels. For example, at a scaled density
		// of 3.0 the title is 51 px wide.
		int titleWidth = array.getDimensionPixelSize(R.styleable.CommitOrderItem_commit_order_item_titleMinWidth, defSize);
		
		String hint = array.getString(R.styleable.CommitOrderItem_commit_order_item_countHint);
		defSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
		int tv_contexSize = array.getDimensionPixelSize(R.styleable.CommitOrderItem_commit_order_item_countSize, defSize);
		int tv_contextColor = array.getColor(R.styleable.CommitOrderItem_commit_order_item_countColor, 0xff282828);
		
		int indicatorId = array.getResourceId(R.styleable.CommitOrderItem_commit_order_item_indicator, 0);
		array.recycle();
		
		titleTextView = (TextView) findViewById(R.id.tv_title);
		setTitle(title);
		setTitleSize(titleSize);
		setTitleColor(titleColor);
		// setTitleWidth uses TextView.setWidth, which fixes the width exactly, so a long title
		// wraps or is cut off rather than widening the row.
		setTitleWidth(titleWidth);
		
		tv_context = (TextView) findViewById(R.id.tv_context);
		// Only the hint comes from attributes; the content text stays empty until setEditText is
		// called.
		setContextHint(hint);
		setContextSize(tv_contexSize);
		setContextColor(tv_contextColor);

		arrowImageView = (ImageView) findViewById(R.id.iv_arrow);
		setIndicator(indicatorId);

	}

	protected void inflateLayout(Context context){
		inflate(context, R.layout.commit_order_item, this);
	}

	public void setTitle(CharSequence title) {
		titleTextView.setText(title);
	}

	public void setTitleSize(int size){
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
	}

	public void setTitleWidth(int size){
		titleTextView.setWidth(size);
	}

	public void setTitleColor(int color){
		titleTextView.setTextColor(color);
	}

	public TextView getTitleView(){
		return titleTextView;
	}	

	

	public void setContextHint(CharSequence hint){
		tv_context.setHint(hint);
	}

	public void setContextSize(int size){
		tv_context.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
	}

	public void setContextColor(int color){
		tv_context.setTextColor(color);
	}	

	public void setEditMaxLength(int length){
		// TextView applies its filters in setText, so later setEditText calls are cut to this
		// length.
		tv_context.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public void setEditText(CharSequence text){
		tv_context.setText(text);
	}

	public TextView getContText(){
		return tv_context;
	}

	public String getEditString(){
		return tv_context.getText().toString();
	}

	/**
	 * A positive id loads the drawable and 0 hides the arrow with GONE. Any negative id keeps the
	 * previous image and shows the arrow.
	 */
	public void setIndicator(int drawableId) {
		
		if(drawableId>0){
			arrowImageView.setImageResource(drawableId);
		}

		arrowImageView.setVisibility(drawableId == 0 ? GONE: VISIBLE);
		
	}
}
