/*
 * Builds a tab made of an icon, a title and a further text view, inflated into a RelativeLayout
 * and initialised from XML attributes. The constructor inflates, reads and recycles the
 * attributes, then looks up the child views and applies the icon and title through the public
 * setters. An overriding inflateLayout must supply the same ids. The third text view is only
 * located here and is shown or hidden through setShowTextVisibility.
 */
package com.teldetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetia.library.R;

public class TabItem extends RelativeLayout {
    /**
     * Protected, so subclasses can reach the child views directly.
     */
    protected ImageView tabItemImage;
    protected TextView tabItemText;
    protected TextView tabItemShow;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabItem);

        int icon = ta.getResourceId(R.styleable.TabItem_tab_icon, 0);

        String title = ta.getString(R.styleable.TabItem_tab_text);
        // Titles default to 12sp converted to whole pixels, since setTitleSize expects pixels.
        int titleSizeDefaultValue = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        int titleSize = ta.getDimensionPixelSize(R.styleable.TabItem_tab_textSize,
                titleSizeDefaultValue);
        int titleColor = ta.getColor(R.styleable.TabItem_tab_textColor, 0xFF323232);
        ta.recycle();

        tabItemImage = (ImageView) findViewById(R.id.tab_item_image);
        setIcon(icon);
        tabItemText = (TextView) findViewById(R.id.tab_item_text);
        setTitle(title);
        setTitleSize(titleSize);
        setTitleColor(titleColor);

        tabItemShow = (TextView) findViewById(R.id.tab_item_show);
    }

    protected void inflateLayout(Context context) {
        inflate(context, R.layout.tab_item, this);
    }

    public void setIcon(int resId) {
        if (resId > 0) {
            tabItemImage.setImageResource(resId);
        }
        // Id zero hides the image entirely. Any other id keeps it visible, though a negative id
        // sets no image.
        tabItemImage.setVisibility(resId == 0 ? GONE : VISIBLE);

    }

    public void setTitle(CharSequence text) {
        tabItemText.setText(text);
    }

    public void setTitleSize(int textSize) {
        tabItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTitleColor(int textColor) {
        tabItemText.setTextColor(textColor);
    }

    public void setShowTextVisibility(int visible) {
        tabItemShow.setVisibility(visible);
    }
}
