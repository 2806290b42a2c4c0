/*
 * Wraps ViewPager so listeners hear about pages as item indexes. The constructor takes the pager's
 * own change listener and passes each event on to the one OnDSPageChangeListener. When the adapter
 * is a DSLoopPageAdapter, positions are mapped through its toItemIndex first. setAdapter jumps to
 * that adapter's start position, and startAutoScroll runs a self-reposting runnable that
 * onDetachedFromWindow cancels.
 */
package com.teldetia.widget.autoviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager over a {@link DSLoopPageAdapter}: reports selections as item indexes, loops when
 * the adapter does, and can turn its pages by itself.
 */
public class DSLoopViewPager extends ViewPager {

	public interface OnDSPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int selectedIndex);

		void onPageScrollStateChanged(int state);
	}

	private OnDSPageChangeListener dsPageChangeListener;
	private int autoScrollInterval;

	/**
	 * Advances one page and wraps to 0 past the end (count 5, current 4 gives 0). It reposts
	 * itself every time, even with no adapter or a single page, so the chain runs until its
	 * callbacks are removed.
	 */
	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, autoScrollInterval);
		}
	};

	public DSLoopViewPager(Context context) {
		this(context, null);
	}

	public DSLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Takes the pager's single listener slot; a later call to setOnPageChangeListener would
		// replace it and stop the translated callbacks.
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (dsPageChangeListener != null) {
					dsPageChangeListener.onPageScrolled(itemIndex(position), positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (dsPageChangeListener != null) {
					dsPageChangeListener.onPageSelected(itemIndex(position));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (dsPageChangeListener != null) {
					dsPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	private int itemIndex(int position) {
		PagerAdapter adapter = getAdapter();
		return adapter instanceof DSLoopPageAdapter ? ((DSLoopPageAdapter) adapter).toItemIndex(position) : position;
	}

	public void setOnDSPageChangeListener(OnDSPageChangeListener listener) {
		dsPageChangeListener = listener;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof DSLoopPageAdapter) {
			// Moves without animation, so the pager opens on the adapter's chosen start position.
			setCurrentItem(((DSLoopPageAdapter) adapter).startPosition(), false);
		}
	}

	/** Turns to the next page every interval milliseconds, until the view is detached. */
	public void startAutoScroll(int interval) {
		autoScrollInterval = interval;
		// Cancels any pending run first, so repeated calls keep one chain at the newest interval.
		removeCallbacks(autoScroll);
		postDelayed(autoScroll, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(autoScroll);
		super.onDetachedFromWindow();
	}
}
