package com.obdarex.wealthnav.activity;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.fragment.BasePtrListFragment;
import com.teldetia.app.DSActionBar;

/**
 * Screen with a pull-to-refresh list: the layout of onSetContentView (base_ptr_list_frame by
 * default) holds a PullToRefreshListView with the id "list". ptrlistView is found as soon as
 * that layout is set (before onCreateActionBar and setupView), and addPhoneHeader runs then, so
 * a subclass can add list headers there. The subclass sets the adapter in onCreate: a BasicDSAdapter loads its first page by
 * itself; pulling down reloads it from the start (onPullToRefresh). configureActionBar adds the
 * screen's own actions to the bar.
 */
public class BasePtrListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	protected PullToRefreshListView ptrlistView;

	@Override
	protected void onSetContentView() {
		// Subclasses may override this with their own layout, as long as it holds R.id.list.
		setContentView(R.layout.base_ptr_list_frame);
	}

	/** Runs whenever the content view is set, as ListActivity finds its list. */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// A layout without R.id.list makes this throw NullPointerException.
		ptrlistView = (PullToRefreshListView) findViewById(R.id.list);
		ptrlistView.setOnItemClickListener(this);
		ptrlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label shows the date and time of this pull, in abbreviated form.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatDateTime(BasePtrListActivity.this,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
				onPullToRefresh();
			}
		});
		// Runs on every setContentView, so setting the content a second time adds the headers
		// again.
		addPhoneHeader();
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		// The base actions come first; the screen's own are added after them.
		configureActionBar(actionBar);
	}

	/** Adds the screen's actions to its bar. */
	public void configureActionBar(DSActionBar actionBar) {
	}

	/** Adds header views to the list, before any adapter is set. */
	public void addPhoneHeader() {
	}

	/** Pull down: reloads the list's BasicDSAdapter from its first page; else just ends the pull. */
	protected void onPullToRefresh() {
		BasePtrListFragment.pullToRefresh(ptrlistView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
