package com.teldetia.widget.autoviewpager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages for a {@link DSLoopViewPager}: subclasses give the item count and each item's view. A
 * looping adapter repeats its items, so the pager can be swiped past either end.
 */
public abstract class DSLoopPageAdapter extends PagerAdapter {

	/** Pages a looping adapter offers on each side of the middle. */
	static final int LOOP_PAGES = 10000;

	private final SparseArray<ArrayList<View>> recycled = new SparseArray<ArrayList<View>>();

	public abstract int getItemCount();

	public abstract View getItemView(int position, View convertView, ViewGroup container);

	public boolean isLoop() {
		return true;
	}

	/** How many flags getItemViewFlag gives. */
	public int getViewTypeCount() {
		return 1;
	}

	/** Views of one flag are recycled for each other. */
	public int getItemViewFlag(int position) {
		return 0;
	}

	/** The item shown at a pager position. */
	public int toItemIndex(int pagerPosition) {
		int count = getItemCount();
		// 0 when there are no items, which avoids division by zero. Example: with 3 items,
		// position 9998 shows item 2.
		return count == 0 ? 0 : pagerPosition % count;
	}

	/** The pager position that first shows item 0. */
	public int startPosition() {
		int count = getItemCount();
		// Rounded down to a multiple of the count so it shows item 0. Example: 3 items give 3 *
		// 3333 = 9999, and 9999 % 3 = 0.
		return isLoop() && count > 1 ? count * (LOOP_PAGES / count) : 0;
	}

	@Override
	public int getCount() {
		int count = getItemCount();
		// Twice startPosition, so the start sits in the middle with about LOOP_PAGES on each side;
		// 3 items give 19998 pages. With one item, or no looping, the plain count is used and
		// nothing repeats.
		return isLoop() && count > 1 ? count * (2 * (LOOP_PAGES / count)) : count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int index = toItemIndex(position);
		ArrayList<View> views = recycled.get(getItemViewFlag(index));
		// Reuses the last view destroyed with this flag, if any. getItemView must accept a null
		// convertView.
		View convertView = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
		View view = getItemView(index, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// Stored under the flag of the position's item, which is where instantiateItem looks it
		// up.
		int flag = getItemViewFlag(toItemIndex(position));
		ArrayList<View> views = recycled.get(flag);
		if (views == null) {
			views = new ArrayList<View>();
			recycled.put(flag, views);
		}
		views.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key object.
		return view == object;
	}
}
