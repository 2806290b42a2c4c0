/*
 * Lists the advisers that match the usercode, mobile and specility parameters passed in by the
 * bind screen, loading 20 per page through a SearchAccountant task. addAccountant sends an
 * AddAccountant task for one adviser's AccountID and shows a progress dialog. When that task
 * succeeds, the question screen opens, and an OK result from it is returned to the caller before
 * this screen closes.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

//绑定理财师列表
public class BindLCSListActivity extends BasePtrListActivity {

	public static class AccountantViewHolder {
		@InjectView(R.id.icon)
		public ImageView iconView;

		@InjectView(R.id.text1)
		public TextView nameView;

		@InjectView(R.id.text2)
		public TextView codeView;

		@InjectView(R.id.add)
		TextView addButton;
	}

	class AccountantAdapter extends BasicDSAdapter {

		@Override
		public View getDSItemView(int position, View convertView,
				ViewGroup parent) {
			DSObject item = (DSObject) this.getItem(position);
			AccountantViewHolder holder;
			if (convertView == null) {
				holder = new AccountantViewHolder();
				convertView = LayoutInflater.from(BindLCSListActivity.this)
						.inflate(R.layout.bind_lcs_list_item, parent, false);
				InjectUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (AccountantViewHolder) convertView.getTag();
			}

			holder.nameView.setText(item.getString("UserName"));
			holder.codeView.setText(item.getString("UserCode"));

			imageLoader.displayImage(item.getString("UserVPhoto"), holder.iconView);
			// The row's adviser object is stored in the button's tag, so the click listener can
			// tell which adviser was chosen. A new listener is attached on every bind, which also
			// covers recycled rows.
			holder.addButton.setTag(item);
			holder.addButton.setOnClickListener(new AddAccountantListener(this));
			return convertView;
		}

		@Override
		public void loadNextData(int start) {
			loadAccountants(start);
		}

	}

	String userCode;
	String mobile;

	String speciality;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing usercode or mobile parameter becomes an empty string, and a missing specility
		// becomes "0", so the search always sends all three fields.
		userCode = getStringParam("usercode", "");
		mobile = getStringParam("mobile", "");
		speciality = getStringParam("specility", "0");
		adapter = new AccountantAdapter();
		ptrlistView.setAdapter(adapter);
	}

	AccountantAdapter adapter;

	SHPostTaskM searchRequest;
	SHPostTaskM addRequest;

	void loadAccountants(int start) {
		searchRequest = getTask("SearchAccountant", this);
		searchRequest.getTaskArgs().put("UserCode", userCode);
		searchRequest.getTaskArgs().put("Mobile", mobile);
		searchRequest.getTaskArgs().put("Speciality", speciality);
		searchRequest.getTaskArgs().put("PageSize", 20);
		// The start index is turned into a page number: start 0 gives (0+20)/20 = 1, and start 20
		// gives page 2.
		searchRequest.getTaskArgs().put("PageIndex", (start + 20) / 20);
		searchRequest.start();
	}

	void addAccountant(DSObject item) {

		addRequest = getTask("AddAccountant", this);
		addRequest.getTaskArgs().put("AccountantAccIds", item.getString("AccountID"));

		addRequest.start();
		showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask result) {
		if (searchRequest == result) {
			DSObject[] items = DSObjectFactory.create("SearchAccountant", result.getResult()).getArray("ds_key", "AccountantItem");
			// The second argument is true only when fewer than 20 items came back, meaning a short
			// page is treated as the last one.
			adapter.appendList(items, items.length >= 20 ? false : true);
			ptrlistView.onRefreshComplete();

		} else if (result == addRequest) {
			dismissProgressDialog();

			startActivityForResult("caifu://question", 1);

		}

	}

	@Override
	public void onTaskFailed(SHTask result) {
		// A failed search shows the server message in the list and ends the refresh state. A
		// failed add is handed to the inherited failure handling instead.
		if (searchRequest == result) {
			adapter.appendList(null, result.getRespInfo().getMessage());
			ptrlistView.onRefreshComplete();
		} else if (result == addRequest) {
			super.onTaskFailed(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK ) {
			setResult(RESULT_OK );
			finish();
		}
	}


}
