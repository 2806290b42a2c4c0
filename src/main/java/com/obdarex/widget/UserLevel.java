/*
 * Draws one to five level star images from an integer set through setLevel, clearing and
 * rebuilding the row on each call.
 */
package com.obdarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdarex.wealthnav.R;

public class UserLevel extends LinearLayout {

    private Context mContext;
    private int level;

    public UserLevel(Context context) {
	this(context, null);
    }

    public UserLevel(Context context, AttributeSet attrs) {
	super(context, attrs);
	mContext = context;
    }

    /**
     * Returns the stored level unclamped as a double, so 0 reads back as 0.0 although one star
     * shows.
     */
    public double getScore() {
	return level;
    }

    public void setLevel(int number) {
	level = number;
	setViews(number);
    }

    private void setViews(int count) {
	this.removeAllViews();
	// Counts are clamped to 1..5, e.g. 9 draws five stars.
	if (count <= 0) {
	    count = 1;
	}
	if (count >= 5) {
	    count = 5;
	}
	for (int i = 0; i < count; i++) {
	    ImageView image = new ImageView(mContext);
	    image.setImageResource(R.drawable.shop_star_select);
	    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lp.gravity = android.view.Gravity.CENTER_VERTICAL;
	    lp.setMargins(0, 0, 2, 0);
	    this.addView(image, lp);
	}
    }

}
