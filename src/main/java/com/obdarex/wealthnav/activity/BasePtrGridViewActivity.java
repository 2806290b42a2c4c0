package com.obdarex.wealthnav.activity;

import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obdarex.wealthnav.R;

/**
 * Screen with a pull-to-refresh grid: the subclass's layout (onSetContentView) holds a
 * PullToRefreshGridView with the id "ptr_gridview". ptrGridView is found as soon as that layout
 * is set; the subclass sets its columns, mode and adapter in onCreate, and gets item clicks in
 * onItemClick.
 */
public class BasePtrGridViewActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	protected PullToRefreshGridView ptrGridView;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// The layout must hold R.id.ptr_gridview, or this throws NullPointerException whenever
		// content is set.
		ptrGridView = (PullToRefreshGridView) findViewById(R.id.ptr_gridview);
		ptrGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
