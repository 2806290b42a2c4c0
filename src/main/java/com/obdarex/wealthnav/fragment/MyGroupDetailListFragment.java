/*
 * Shows one group's products in a pull-to-refresh list. The adapter's loadNextData posts
 * SearchGroup with the groupid argument and keeps the task in searchGroupReq. The callbacks act
 * only on that task. On success they fill the adapter from the first returned group's Products,
 * and on failure they hand the adapter the message. Either way they end the pull-down.
 */
package com.obdarex.wealthnav.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.obdarex.wealthnav.R;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

/**
 * The products of one group (MyGroupDetailListActivity, caifu://groupdetail): the group named by
 * the "groupid" argument is fetched with SearchGroup, its name ("groupname") is the title.
 */
public class MyGroupDetailListFragment extends BasePtrListFragment {

	/**
	 * Row views injected by id from my_group_detail_item. The holder is stored as the row's tag,
	 * so recycled rows skip the lookups.
	 */
	public static class ProductViewHolder {
		@InjectView(R.id.name)
		TextView name;
		@InjectView(R.id.column1)
		TextView column1;
		@InjectView(R.id.column2)
		TextView column2;
	}

	/**
	 * Kept so the callbacks can tell this request apart from any other task that reports to the
	 * fragment.
	 */
	SHPostTaskM searchGroupReq;
	ProductAdapter adapter;

	@Override
	public void setupView() {
		// The title comes from the opening arguments, and is empty when groupname is absent.
		setTitle(getStringParam("groupname", ""));
		adapter = new ProductAdapter();
		ptrlistView.setAdapter(adapter);
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == searchGroupReq) {
			DSObject[] groups = DSObjectFactory.create("SearchGroup", task.getResult()).getArray("ds_key", "GroupItem");
			// When no group comes back, an empty array is passed so groups[0] is never read. Only
			// the first group's products are used.
			adapter.appendList(groups.length == 0 ? new DSObject[0] : groups[0].getArray("Products", "ProductListItem"), true);
			ptrlistView.onRefreshComplete();
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		if (task == searchGroupReq) {
			// A null item list together with the server message goes to the adapter in place of
			// products.
			adapter.appendList(null, task.getRespInfo().getMessage());
			ptrlistView.onRefreshComplete();
		}
	}

	class ProductAdapter extends BasicDSAdapter {

		@Override
		public View getDSItemView(int position, View convertView, ViewGroup parent) {
			DSObject product = (DSObject) getItem(position);
			ProductViewHolder holder;
			if (convertView == null) {
				holder = new ProductViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.my_group_detail_item, parent, false);
				InjectUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}
			holder.name.setText(product.getString("ProductName"));
			// column1 shows the expected return and column2 the term, both as the raw strings from
			// the response.
			holder.column1.setText(product.getString("ExpectedReturn"));
			holder.column2.setText(product.getString("Term"));
			return convertView;
		}

		@Override
		public void loadNextData(int startIndex) {
			// startIndex is not sent, so every call asks for the whole group again. The new task
			// replaces the one the callbacks compare against.
			searchGroupReq = getTask("SearchGroup", MyGroupDetailListFragment.this);
			searchGroupReq.getTaskArgs().put("GroupID", getStringParam("groupid", ""));
			searchGroupReq.start();
		}
	}
}
