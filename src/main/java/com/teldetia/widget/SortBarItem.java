/*
 * Builds a row that pairs a text label with a sort icon, inflating a fixed layout into itself and
 * then styling both views from XML attributes. The constructor inflates first, then reads and
 * recycles the attributes, then looks up the two child views. Any layout supplied by an overriding
 * inflateLayout must therefore contain the same ids. The public setters change the views
 * afterwards, and text size is always taken in pixels.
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

public class SortBarItem extends LinearLayout {


    private TextView mTextView;
    private ImageView mImageView;


    public SortBarItem(Context context) {
        this(context, null);
    }

    public SortBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SortBarItem);
        String text = ta.getString(R.styleable.SortBarItem_sort_text);
        // The default is 18sp converted to pixels and truncated by the cast. On a display with
        // scaled density 2.0 that gives 36 px.
        int textSizeDefaultValue = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        int textSize = ta.getDimensionPixelSize(R.styleable.SortBarItem_sort_textSize,
                textSizeDefaultValue);
        int textColor = ta.getColor(R.styleable.SortBarItem_sort_textColor, 0xFF323232);
        int iconResId = ta.getResourceId(R.styleable.SortBarItem_sort_icon, 0);
        ta.recycle();

        mTextView = (TextView) findViewById(R.id.sort_text);
        setText(text);
        setTextSize(textSize);
        setTextColor(textColor);

        mImageView = (ImageView) findViewById(R.id.sort_circle_icon);
        setSortIcon(iconResId);
    }

    protected void inflateLayout(Context context) {
        inflate(context, R.layout.sort_bar_2_item, this);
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

    /**
     * A zero or negative id leaves the layout's current image in place rather than clearing it.
     */
    public void setSortIcon(int resId) {
        if (resId > 0) {
            mImageView.setImageResource(resId);
        }
    }

    public void setSortIconVisibility(int visibility) {
        mImageView.setVisibility(visibility);
    }

    /**
     * Only the label's selected state changes; the icon keeps its own.
     */
    public void setSelect(boolean select) {
        mTextView.setSelected(select);
    }
}
