package com.teldetia.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager turned by vertical swipes: a swipe up goes to the next page, a swipe down back.
 * The touch's axes are swapped (scaled to the view) before the pager reads them.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth(), height = getHeight();
		if (width > 0 && height > 0) {
			// Each axis is scaled to the other's length. Example: in a 1080x1920 view the
			// bottom-left (0, 1920) becomes (1080, 0). An upward swipe thus reads as leftward,
			// which the pager takes as the next page.
			ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swapping twice restores the original point, so later handling sees the event as it
		// arrived.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
