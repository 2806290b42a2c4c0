/*
 * Builds an item of an icon beside a text label, inflated into a LinearLayout and styled from XML
 * attributes. The constructor inflates, reads and recycles the attributes, then finds the image
 * and text views by id and routes the values through the public setters. An overriding
 * inflateLayout must supply both ids. Later calls to the setters restyle the same two views.
 */
package com.teldetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetia.library.R;

public class VerifyItem extends LinearLayout {


    private ImageView mImageView;
    private TextView mTextView;

    public VerifyItem(Context context) {
        this(context, null);
    }

    public VerifyItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerifyItem);
        int iconResId = ta.getResourceId(R.styleable.VerifyItem_verify_icon, 0);
        String text = ta.getString(R.styleable.VerifyItem_verify_text);
        // An 18sp default is turned into pixels to match the pixel unit that setTextSize applies.
        int textSizeDefaultValue = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        int textSize = ta.getDimensionPixelSize(R.styleable.VerifyItem_verify_textSize,
                textSizeDefaultValue);
        int textColor = ta.getColor(R.styleable.VerifyItem_verify_textColor, 0xFF323232);
        ta.recycle();

        mImageView = (ImageView) findViewById(R.id.img);
        setIcon(iconResId);

        mTextView = (TextView) findViewById(R.id.text);
        setText(text);
        setTextSize(textSize);
        setTextColor(textColor);
    }

    protected void inflateLayout(Context context) {
        inflate(context, R.layout.verify_item, this);
    }

    public void setIcon(int resId) {
        if (resId > 0) {
            mImageView.setImageResource(resId);
        }
        // With id zero the icon is hidden; a positive id shows it with that image.
        mImageView.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    /**
     * Width and height are in pixels or LayoutParams constants such as WRAP_CONTENT. The existing
     * params are edited in place and set again so the view lays out anew.
     */
    public void setIconSize(int width,int height){
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();

        layoutParams.width=width;
        layoutParams.height=height;

        mImageView.setLayoutParams(layoutParams);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setTextSize(int textSize) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTextColor(int textColor) {
        mTextView.setTextColor(textColor);
    }


}
