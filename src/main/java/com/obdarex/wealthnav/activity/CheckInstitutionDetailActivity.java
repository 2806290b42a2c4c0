/*
 * Lists the product institutions returned by a GetProductOrganization task, showing each one's
 * Organization name. Picking one opens investor registration with usertype 1 and passes the
 * institution's OrgID in the institutiondetail extra. An OK result from registration refreshes the
 * account and returns OK, which also lets the institution-choice screen close. A failed load
 * leaves the list unchanged.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.common.AccountRefresher;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

public class CheckInstitutionDetailActivity extends BasePtrListActivity {

	public static class InstitutionViewHolder {
		@InjectView(R.id.spinner_item_tv)
		public TextView nameView;
	}

	public class InstitutionAdapter extends BasicDSAdapter {

		@Override
		public View getDSItemView(int position, View convertView,
				ViewGroup parent) {
			final DSObject item = (DSObject) getItem(position);
			InstitutionViewHolder holder;
			if (convertView == null) {
				holder = new InstitutionViewHolder();
				convertView = LayoutInflater.from(
						CheckInstitutionDetailActivity.this).inflate(
						R.layout.spinner_item, parent, false);
				convertView.setTag(holder);
				InjectUtils.inject(holder, convertView);
			} else {
				holder = (InstitutionViewHolder) convertView.getTag();
			}
			bindInstitutionView(holder, item);
			return convertView;
		}

		@Override
		public void loadNextData(int start) {
			// The request has no page arguments, so loading more issues the same request as the
			// first load and appends its result.
			loadInstitutions();
		}

		public void bindInstitutionView(InstitutionViewHolder holder,
				DSObject org) {

			holder.nameView.setText(org.getString("Organization"));
		}
	}

	private InstitutionAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadInstitutions();
		adapter = new InstitutionAdapter();
		ptrlistView.setAdapter(adapter);
	}

	/**
	 * Holds the latest institution request. onTaskFinished compares against it to ignore other
	 * tasks.
	 */
	SHPostTaskM request;

	void loadInstitutions() {
		request = getTask("GetProductOrganization", this);
		request.start();
	}

	@Override
	public void onTaskFinished(SHTask result) {
		if (result == request) {
			// Institutions are read from the Content element as OrganizationItem objects. Only
			// those objects pass the type check in onItemClick.
			DSObject[] orgs = DSObjectFactory.create("GetProductOrganization", result.getResult()).getArray("Content", "OrganizationItem");
			adapter.appendList(orgs);
			ptrlistView.onRefreshComplete();
		}
	}

	@Override
	public void onTaskFailed(SHTask result) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		if (DSUtils.isDSObject(obj, "OrganizationItem")) {
			DSObject org = (DSObject) obj;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("caifu://tzregister?usertype=1"));
			intent.putExtra("institutiondetail", org.getString("OrgID"));
			// Request code 6 triggers the account refresh below, and an OK result closes the
			// screen.
			startActivityForResult(intent, 6);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Codes 1 and 2 are not started from this screen. Of the requests shown here, only
			// code 6 from onItemClick leads to a refresh.
			if (requestCode == 1 || requestCode == 2 || requestCode == 6) {
				AccountRefresher.refresh(CheckInstitutionDetailActivity.this);
			}
			setResult(RESULT_OK);
			finish();
		}
	}

}
