/*
 * Shows a paged list of visitor records for the signed-in account and lets the user add a visitor
 * as a customer or open its details. CallerAdapter asks for each page through loadNextData, which
 * sends a "VisitorRecor" task keyed by the admin or user ID chosen in onViewCreated.
 * onTaskFinished and onTaskFailed append the page or the error to the adapter; an empty first page
 * instead opens a web page and finishes. isFristLoad is shared by the request, success and failure
 * paths to decide the progress dialog and the empty-result handling. Rows start other screens with
 * request codes 11 and 13, and onActivityResult marks the returned visitor as added.
 */
package com.obdarex.wealthnav.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnItemClick;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;
import com.teldetia.util.DateUtils;
import com.teldetia.util.Pix2Utils;
import com.teldetia.widget.HeadIconItem;

public class VisitorFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	@InjectView(R.id.list)
	ListView mListView;
	@InjectView(R.id.list_layout)
	LinearLayout listLayout;
	@InjectView(R.id.no_result)
	LinearLayout noResultLayout;
	@InjectView(R.id.no_result_text)
	TextView noResultText;
	/**
	 * Holds only the latest page request; the task callbacks compare against it by identity, so
	 * results from any other task are ignored.
	 */
	SHPostTaskM visitorRecorReq;
	private CallerAdapter mCallerAdapter;
	/**
	 * Set in onViewCreated and sent as ResourceID with every page request.
	 */
	private String ID;
	/**
	 * Stays true until the first response or failure arrives for the visitor request.
	 */
	private boolean isFristLoad = true;

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.caller_list_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Admin accounts are identified by AdminID and others by UserID; a missing key gives an
		// empty string.
		if(accountService().isAdmin()){
			ID = accountService().userDetail().getString("AdminID", "");
		}else {
			ID = accountService().userDetail().getString("UserID", "");
		}
		noResultText.setText(getString(R.string.no_people_see_shop));
		mCallerAdapter = new CallerAdapter();
		mListView.setAdapter(mCallerAdapter);
	}

	public class CallerAdapter extends BasicDSAdapter {
		@Override
		public View getDSItemView(int position, View convertView, ViewGroup parent) {
			DSObject dsObject = (DSObject) getItem(position);
			CallerHolder mCallerHolder;
			if (convertView == null) {
				mCallerHolder = new CallerHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.caller_list_item, parent, false);
				convertView.setTag(mCallerHolder);
				// The holder is injected only for a newly inflated row; recycled rows reuse the
				// holder stored in the tag.
				InjectUtils.inject(mCallerHolder, convertView);
			} else {
				mCallerHolder = (CallerHolder) convertView.getTag();
			}
			setHolder(mCallerHolder, dsObject);
			return convertView;
		}

		@Override
		public void loadNextData(int startIndex) {
			getVisitorRecorReq(startIndex);
		}

		public void setHolder(CallerHolder holder, DSObject dsObj) {
			imageLoader.displayImage(dsObj.getString("Headimgurl", ""), holder.icon.getHeadIcon(), displayOptions);
			holder.icon.setVerifyMarginRight(Pix2Utils.dip2px(getActivity(), 6.0F));
			holder.icon.setVerifyIconVisibility(dsObj.getBoolean("Verified") ? View.VISIBLE : View.GONE);
			holder.name.setText(dsObj.getString("Nickname", getString(R.string.no_name)));
			holder.source.setText(dsObj.getString("PlatformString",getString(R.string.no_source)));
			// With no VisitTime, the text after the first space of DateUtils.getNowTime() is
			// shown.
			holder.time.setText(dsObj.getString("VisitTime", DateUtils.getNowTime().split(" ")[1]));
			boolean hasAdded = dsObj.getBoolean("IsAddedCustomer");
			holder.add.setBackgroundResource(!hasAdded ? R.drawable.add_contact : R.drawable.add_uncontact);
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://editcustominfo"));
					intent.putExtra("visitor", dsObj);
					intent.putExtra("isEdit", true);
					startActivityForResult(intent, 11);
				}
			});
			// This must follow setOnClickListener, which makes the view clickable again; rows
			// already added keep the listener but ignore taps.
			holder.add.setClickable(!hasAdded);
		}

		/**
		 * Finds the row equal to the returned object, sets IsAddedCustomer so the button switches
		 * drawable and stops taking taps, then redraws the list.
		 */
		public void update(DSObject dsObject) {
			int i = dsList.indexOf(dsObject);
			DSObject o = dsList.get(i);
			o.put("IsAddedCustomer", true);
			dsList.set(i, o);
			notifyDataSetChanged();
		}
	}
	private void getVisitorRecorReq(int startIndex){
		visitorRecorReq = getTask("VisitorRecor", this);
		visitorRecorReq.getTaskArgs().put("ResourceType", 1);
		visitorRecorReq.getTaskArgs().put("ResourceID", ID);
		visitorRecorReq.getTaskArgs().put("PageSize", PAGE_SIZE);
		// Converts a start offset into a 1-based page number: with a page size of 20, offset 0
		// gives page 1 and offset 20 gives page 2.
		visitorRecorReq.getTaskArgs().put("PageIndex", (startIndex + PAGE_SIZE) / PAGE_SIZE);
		visitorRecorReq.start();
		if (isFristLoad) showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		dismissProgressDialog();
		if (visitorRecorReq == task) {
			dismissProgressDialog();
			DSObject dsObj = DSObjectFactory.create("VisitorRecor", task.getResult());
			DSObject[] dsObjs = dsObj.getArray("VisitorRecordList", "VisitorRecordItem");
			// An empty first page shows the no-result layout, opens the customer web page and
			// closes this screen.
			if (isFristLoad && dsObjs.length == 0) {
				noResultLayout.setVisibility(View.VISIBLE);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://web"));
				intent.putExtra("url", RequestUtils.getGetCustomerUrl());
				startActivity(intent);
				finish();
			} else {
				listLayout.setVisibility(View.VISIBLE);
				// The flag is true when fewer than PAGE_SIZE records came back.
				mCallerAdapter.appendList(dsObjs, dsObjs.length < PAGE_SIZE);
			}
			isFristLoad = false;
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		if (visitorRecorReq == task) {
			// The adapter gets no items, only the failure message.
			mCallerAdapter.appendList(null, task.getRespInfo().getMessage());
			isFristLoad = false;
		}
		// A failed visitor request has already cleared the flag, so this only shows the empty
		// layout when another task fails before the first load.
		if(isFristLoad){
			noResultLayout.setVisibility(View.VISIBLE);
		}
	}

	public static class CallerHolder {
		@InjectView(R.id.caller_item_icon)
		HeadIconItem icon;
		@InjectView(R.id.caller_item_name)
		TextView name;
		@InjectView(R.id.caller_item_source)
		TextView source;
		@InjectView(R.id.caller_item_time)
		TextView time;
		@InjectView(R.id.caller_item_add)
		TextView add;
	}

	@OnItemClick(R.id.list)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (DSUtils.isDSObject(obj)) {
			DSObject dsObj = (DSObject) obj;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://looklist"));
			intent.putExtra("visitor", dsObj);
			startActivityForResult(intent, 13);
		}
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		if (arg1 != Activity.RESULT_OK || arg2 == null) {
			return;
		}
		// Both the edit screen (11) and the detail screen (13) return the updated visitor under
		// "dsObj".
		if (arg0 == 11 || arg0 == 13) {
			DSObject dsObj = (DSObject) arg2.getParcelableExtra("dsObj");
			mCallerAdapter.update(dsObj);
		}
	}
}
