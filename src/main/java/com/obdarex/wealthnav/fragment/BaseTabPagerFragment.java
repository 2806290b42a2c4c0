package com.obdarex.wealthnav.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obdarex.wealthnav.R;

import java.util.ArrayList;

/**
 * Tabs over a swiping pager. The view from onSetView (tabs_pager_fragment by default) holds the
 * TabHost (android:id/tabhost, with android:id/tabs and android:id/tabcontent) and the ViewPager
 * "pager". A subclass calls addTab in onViewCreated, after super.onViewCreated; each tab is one
 * fragment, made once, which mTabsAdapter.getItem(i) hands back to the subclass.
 */
public class BaseTabPagerFragment extends BaseFragment {

	protected TabHost mTabHost;
	protected ViewPager mViewPager;
	protected TabsAdapter mTabsAdapter;

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.tabs_pager_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		// setup() must run before any tab is added, because this TabHost is found by id and not in
		// a TabActivity.
		mTabHost.setup();
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		// The TabsAdapter constructor wires mTabHost and mViewPager, so both must be set first.
		mTabsAdapter = new TabsAdapter(getActivity(), getFragmentManager());
		// Runs after the adapter exists, so addTab already works by the time any super call or
		// subclass code reaches it.
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Adds a tab titled title, its indicator inflated from indicatorLayout (a TextView), showing a
	 * fragment of fragmentClass made with args.
	 */
	public void addTab(String title, int indicatorLayout, Class<? extends Fragment> fragmentClass, Bundle args) {
		// The root of indicatorLayout must be a TextView, or the cast fails.
		View indicator = LayoutInflater.from(getActivity()).inflate(indicatorLayout, mTabHost.getTabWidget(), false);
		((TextView) indicator).setText(title);
		// The title also serves as the tab's tag.
		mTabsAdapter.addTab(mTabHost.newTabSpec(title).setIndicator(indicator), fragmentClass, args);
	}

	/** Keeps the tab host and the pager on the same page, and makes each tab's fragment once. */
	public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final ArrayList<Class<? extends Fragment>> mClasses = new ArrayList<Class<? extends Fragment>>();
		private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();
		private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

		public TabsAdapter(Context context, FragmentManager fm) {
			super(fm);
			mContext = context;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<? extends Fragment> clss, Bundle args) {
			// TabHost needs content for each tab. It gets an empty zero-size view, because the
			// pager shows the real page.
			tabSpec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					View v = new View(mContext);
					v.setMinimumWidth(0);
					v.setMinimumHeight(0);
					return v;
				}
			});
			mClasses.add(clss);
			mArgs.add(args);
			// A null slot keeps mFragments aligned by index with mClasses and mArgs until getItem
			// fills it.
			mFragments.add(null);
			mTabHost.addTab(tabSpec);
			// Tells the pager that its count has grown.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mClasses.size();
		}

		/** The tab's fragment: made on first use, then the same one each time. */
		@Override
		public Fragment getItem(int position) {
			if (mFragments.get(position) == null) {
				mFragments.set(position, Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position)));
			}
			return mFragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// After recreation, FragmentPagerAdapter reuses a fragment from the FragmentManager
			// and skips getItem. Recording it here keeps getItem(i) returning the fragment on
			// screen.
			mFragments.set(position, fragment);
			return fragment;
		}

		@Override
		public void onTabChanged(String tabId) {
			// Tab and page share the same index.
			mViewPager.setCurrentItem(mTabHost.getCurrentTab());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Selecting the tab moves focus to the tab strip; keep it where it was.
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			// This fires onTabChanged, which asks the pager for the page it already shows, so the
			// two listeners do not loop.
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
