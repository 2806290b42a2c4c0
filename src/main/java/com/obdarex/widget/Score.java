/*
 * Draws a row of one to five star images from an integer set through setStarNumber, rebuilding all
 * children on every call.
 */
package com.obdarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdarex.wealthnav.R;

public class Score extends LinearLayout {
    private Context mContext;
    private int starNumber;

    public Score(Context context) {
	this(context, null);
    }

    public Score(Context context, AttributeSet attrs) {
	super(context, attrs);
	mContext = context;
    }

    /**
     * Returns the stored number as given, unclamped, so 7 reads back as 7.0 while only five stars
     * show.
     */
    public double getScore() {
	return starNumber;
    }

    public void setStarNumber(int number) {
	starNumber = number;
	setViews(number);
    }

    private void setViews(int count) {
	this.removeAllViews();
	// Clamps to 1..5: a count of 0 or below still draws one star.
	if (count <= 0) {
	    count = 1;
	}
	if (count >= 5) {
	    count = 5;
	}
	for (int i = 0; i < count; i++) {
	    ImageView image = new ImageView(mContext);
	    image.setImageResource(R.drawable.find_star);
	    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lp.gravity = android.view.Gravity.CENTER_VERTICAL;
	    lp.setMargins(0, 0, 1, 0);
	    this.addView(image, lp);
	}
    }

}
