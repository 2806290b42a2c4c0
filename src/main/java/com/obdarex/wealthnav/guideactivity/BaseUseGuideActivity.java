package com.obdarex.wealthnav.guideactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obdarex.wealthnav.R;

import java.util.ArrayList;

/**
 * Base of the paged use guides: a full-screen pager over the pages that the guide adds
 * (addGuideViews, or addView in CustomShareActivity's form), whose buttons bindButtons or
 * setViewClick wire up. Entered and left with the same transitions as the one-image guides.
 */
public abstract class BaseUseGuideActivity extends FragmentActivity {

	protected ArrayList<View> guideViews = new ArrayList<View>();
	/** The same pages, under the name CustomShareActivity uses. */
	protected ArrayList<View> mPageViews = guideViews;
	protected ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.use_guide_activity);
		setEntryActivityAnim();
		addGuideViews();
		addView();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return guideViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(guideViews.get(position));
				return guideViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		bindButtons();
		setViewClick();
	}

	protected void addGuideViews() {
	}

	protected void bindButtons() {
	}

	protected void addView() {
	}

	protected void setViewClick() {
	}

	/** Turns to the next page; on the last page the guide ends. */
	public void next() {
		int page = viewPager.getCurrentItem() + 1;
		if (page < guideViews.size()) {
			viewPager.setCurrentItem(page, false);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setOutActivityAnim();
	}

	protected void setEntryActivityAnim() {
		overridePendingTransition(R.anim.activity_enter, R.anim.activity_out);
	}

	protected void setOutActivityAnim() {
		overridePendingTransition(R.anim.activity_out, R.anim.activity_enter);
	}
}
