/*
 * A RelativeLayout row that inflates address_item and holds an icon, a title, a second text line
 * and an edit field. The constructor inflates first, then reads the AddressItem styled attributes
 * with their defaults: 18sp sizes, colour 0xff323232 and no length limit. It recycles the array
 * and pushes each value through the public setters. The setters only forward to the child views,
 * and every size they take is in pixels.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetia.library.R;

public class AddressItem extends RelativeLayout{

	/**
	 * These children are looked up once in the constructor, after inflation. Every setter below
	 * dereferences them.
	 */
	protected ImageView iconImageView;
	protected TextView titleTextView;
	protected TextView subTitleTextView;
	protected EditText editText;

	public AddressItem(Context context) {
		this(context,null);
	}

	public AddressItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation has to come before the findViewById calls. A subclass that overrides
		// inflateLayout must still provide views with ids icon, title_text, address_text and
		// address_detail of the cast types.
		inflateLayout(context);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AddressItem);
		int iconResId = array.getResourceId(R.styleable.AddressItem_address_icon,0);
		String title = array.getString(R.styleable.AddressItem_address_title);
		// The 18sp default is converted to pixels with the display's scaled density, because
		// getDimensionPixelSize returns pixels. For example, a scaled density of 2.0 gives 36 px.
		int defSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		int titleSize = array.getDimensionPixelSize(R.styleable.AddressItem_address_titleSize, defSize);
		int titleColor = array.getColor(R.styleable.AddressItem_address_titleColor, 0xff323232);
		
		String subTitle = array.getString(R.styleable.AddressItem_address_text);
		defSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		String subTitleHint = array.getString(R.styleable.AddressItem_address_text_hint);
		int subTitleSize = array.getDimensionPixelSize(R.styleable.AddressItem_address_textSize, defSize);
		int subTitleColor = array.getColor(R.styleable.AddressItem_address_textColor, 0xff323232);
		
		String hint = array.getString(R.styleable.AddressItem_address_edit_hint);
		defSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		int editSize = array.getDimensionPixelSize(R.styleable.AddressItem_address_edit_size, defSize);
		int editColor = array.getColor(R.styleable.AddressItem_address_edit_color, 0xff323232);
		// When the attribute is missing, Integer.MAX_VALUE is used, so the length filter applied
		// below sets no practical limit.
		int maxLenght = array.getInt(R.styleable.AddressItem_address_edit_length,Integer.MAX_VALUE);
		// The array is recycled only after every attribute has been read, and it must not be
		// touched afterwards.
		array.recycle();

		iconImageView = (ImageView) findViewById(R.id.icon);
		setIcon(iconResId);
		
		titleTextView = (TextView) findViewById(R.id.title_text);
		setTitle(title);
		setTitleSize(titleSize);
		setTitleColor(titleColor);
		
		subTitleTextView = (TextView) findViewById(R.id.address_text);
		setSubTitle(subTitle);
		setSubTitleHint(subTitleHint);
		setSubTitleSize(subTitleSize);
		setSubTitleColor(subTitleColor);

		editText = (EditText) findViewById(R.id.address_detail);
		setEditHint(hint);
		setEditSize(editSize);
		setEditColor(editColor);
		setEditMaxLength(maxLenght);

	}

	protected void inflateLayout(Context context){
		inflate(context, R.layout.address_item, this);
	}

	public ImageView getIcon() {
		return iconImageView;
	}

	/**
	 * A positive id loads the image and shows the view. An id of 0 hides it with GONE, so it takes
	 * no space. A negative id leaves the current image in place but visible.
	 */
	public void setIcon(int resId){
		if(resId>0){
			iconImageView.setImageResource(resId);
		}
		iconImageView.setVisibility(resId == 0 ? GONE: VISIBLE);
	}

	/**
	 * This overload does not touch visibility, so an icon hidden by setIcon(0) stays hidden.
	 */
	public void setIcon(Drawable icon){
		iconImageView.setImageDrawable(icon);
	}	

	public void setTitle(CharSequence title) {
		titleTextView.setText(title);
	}

	/**
	 * The size is taken as pixels, matching the values from getDimensionPixelSize; passing an sp
	 * number here gives smaller text on dense screens.
	 */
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

	public void setSubTitle(CharSequence title) {
		subTitleTextView.setText(title);
	}
	
	public void setSubTitleHint(CharSequence hint) {
		subTitleTextView.setHint(hint);
	}	

	public void setSubTitleSize(int size){
		subTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
	}

	public void setSubTitleMinWidth(int size){
		subTitleTextView.setMinWidth(size);
	}

	public void setSubTitleColor(int color){
		subTitleTextView.setTextColor(color);
	}

	public TextView getSubTitleView(){
		return subTitleTextView;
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
		// This replaces every existing input filter on the field with the single length filter.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public void setEditText(CharSequence text){
		editText.setText(text);
	}

	public EditText getEditText(){
		return editText;
	}

	public String getEditString(){
		// This copies the current contents into a String, and an empty field gives "".
		return editText.getText().toString();
	}

}
