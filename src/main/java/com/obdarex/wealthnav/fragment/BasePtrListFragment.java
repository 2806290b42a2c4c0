package com.obdarex.wealthnav.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdarex.wealthnav.R;
import com.teldetia.adapter.BasicDSAdapter;

/**
 * Pull-to-refresh list. The view from onSetView holds a PullToRefreshListView with the id "list"
 * (base_ptr_list_frame by default); ptrlistView is set before setupView runs. The subclass gives
 * the list its adapter: a BasicDSAdapter loads its first page by itself once the list shows its
 * loading row. Pulling down calls onPullToRefresh, which reloads that adapter from the start.
 */
public class BasePtrListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	protected PullToRefreshListView ptrlistView;

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.base_ptr_list_frame, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The view with id list must be a PullToRefreshListView, or the cast fails.
		ptrlistView = (PullToRefreshListView) view.findViewById(R.id.list);
		ptrlistView.setOnItemClickListener(this);
		// Long clicks go to the inner ListView, while item clicks are set on the pull-to-refresh
		// wrapper.
		ptrlistView.getRefreshableView().setOnItemLongClickListener(this);
		ptrlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The "last updated" label shows when this pull happened, as an abbreviated date
				// and time.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
				onPullToRefresh();
			}
		});
		return view;
	}

	/** Pull down: reloads the list's BasicDSAdapter from its first page; else just ends the pull. */
	protected void onPullToRefresh() {
		pullToRefresh(ptrlistView);
	}

	/** The pull-down of a list (fragment or activity): its BasicDSAdapter reloads from its first page. */
	public static void pullToRefresh(PullToRefreshListView ptrlistView) {
		ListAdapter adapter = ptrlistView.getRefreshableView().getAdapter();
		// A list with header or footer views wraps its adapter in HeaderViewListAdapter, so the
		// wrapper is removed before the type check.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// A BasicDSAdapter reloads, and the subclass's task callbacks must end the pull with
		// onRefreshComplete, as MyGroupDetailListFragment does. Without one, the pull ends here at
		// once.
		if (adapter instanceof BasicDSAdapter) {
			((BasicDSAdapter) adapter).pullToRefresh();
		} else {
			ptrlistView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// false leaves the long click unhandled.
		return false;
	}
}
