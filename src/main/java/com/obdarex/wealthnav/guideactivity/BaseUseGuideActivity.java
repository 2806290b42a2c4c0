package com.obdarex.wealthnav.guideactivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obdarex.wealthnav.R;

import java.util.ArrayList;

/**
 * Base of the full-screen guide and share pages: the subclass fills the page list (addView or
 * addGuideViews) before this onCreate shows the pages in a pager, then binds its buttons
 * (setViewClick or bindButtons). The entry and exit hooks run when the screen opens and closes.
 */
public abstract class BaseUseGuideActivity extends Activity {

	protected ArrayList<View> mPageViews = new ArrayList<View>();
	/**
	 * guideViews is the same list object as mPageViews, so pages added under either name reach the
	 * pager.
	 */
	protected ArrayList<View> guideViews = mPageViews;
	protected ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setEntryActivityAnim();
		// Both fill hooks run before the adapter is set, because getCount and instantiateItem read
		// mPageViews.
		addView();
		addGuideViews();
		viewPager = new ViewPager(this);
		viewPager.setId(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPageViews.get(position));
				return mPageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(viewPager);
		// The buttons are bound after the pager exists, since next() reads viewPager.
		setViewClick();
		bindButtons();
	}

	/** Turns to the next page; on the last page the guide ends. */
	public void next() {
		// On the last page this index equals the page count. With 2 pages, page 1 gives 2, which
		// is not below 2, so the guide finishes.
		int page = viewPager.getCurrentItem() + 1;
		if (page < mPageViews.size()) {
			viewPager.setCurrentItem(page, false);
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		setOutActivityAnim();
	}

	protected void addView() {
	}

	protected void addGuideViews() {
	}

	protected void setViewClick() {
	}

	protected void bindButtons() {
	}

	protected void setEntryActivityAnim() {
	}

	protected void setOutActivityAnim() {
	}
}
