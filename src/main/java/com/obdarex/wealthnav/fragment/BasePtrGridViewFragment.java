/*
 * Hosts a two-column pull-to-refresh grid that can be pulled in both directions. onCreateView
 * inflates the layout from the overridable onSetView, then sets the grid's padding, spacing and
 * listeners. Pulling down stamps the current time as the last-updated label and calls
 * onPullToRefresh; pulling up calls onPullDownRefresh. Subclasses override these hooks and the
 * click handlers, and onDestroyView releases the view references.
 */
package com.obdarex.wealthnav.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obdarex.wealthnav.R;

public class BasePtrGridViewFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	protected PullToRefreshGridView ptrGridView;
	protected FrameLayout emptyView;
	protected TextView emptyTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = onSetView(inflater, container);
		ptrGridView = (PullToRefreshGridView) view.findViewById(R.id.gridview);
		if (null == ptrGridView) {
			ptrGridView = (PullToRefreshGridView) view.findViewById(R.id.gridview);
		}
		ptrGridView.getRefreshableView().setPadding(10, 15, 10, 15);
		ptrGridView.getRefreshableView().setNumColumns(2);
		ptrGridView.getRefreshableView().setHorizontalSpacing(20);
		ptrGridView.getRefreshableView().setVerticalSpacing(25);
		ptrGridView.getRefreshableView().setFastScrollEnabled(true);
		// An alpha of 0 gives a transparent cache color hint.
		ptrGridView.getRefreshableView().setCacheColorHint(Color.argb(0, 0, 0, 0));
		// Mode.BOTH enables both the pull-down and the pull-up gestures handled below.
		ptrGridView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrGridView.setScrollingWhileRefreshingEnabled(true);
		ptrGridView.setOnItemClickListener(this);
		ptrGridView.getRefreshableView().setOnItemLongClickListener(this);
		ptrGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ptrGridView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				onPullToRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				onPullDownRefresh();
			}
		});
		emptyView = (FrameLayout) view.findViewById(R.id.empty);
		emptyTextView = (TextView) view.findViewById(R.id.empty_textview);
		return view;
	}

	/**
	 * The empty view is attached only if the layout has one, and the text is set only if the
	 * layout has a text view.
	 */
	protected void setEmpty(String str) {
		if (null != emptyView)
			ptrGridView.setEmptyView(emptyView);
		if (null != emptyTextView)
			emptyTextView.setText(str);
	}
	
	/**
	 * Replaces the empty view's children with the given view.
	 */
	protected void setEmptyView(View view) {
		if (null != emptyView)
			ptrGridView.setEmptyView(emptyView);
		if (null != view) {
			emptyView.removeAllViews();
			emptyView.addView(view);
		}
	}
	
	protected void onPullToRefresh() {

	}

	protected void onPullDownRefresh() {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.base_ptr_grid_frame, container,false);
	}

	/**
	 * The fields are cleared before the superclass tears the view down, so the destroyed views are
	 * not kept alive by these references.
	 */
	@Override
	public void onDestroyView() {
		emptyView = null;
		emptyTextView = null;
		ptrGridView = null;
		super.onDestroyView();
	}
}
