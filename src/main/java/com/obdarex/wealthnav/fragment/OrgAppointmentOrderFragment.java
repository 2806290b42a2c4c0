/*
 * Shows reservation orders in a paged pull-to-refresh list. The adapter asks for more rows through
 * loadNextData(startIndex), which builds a GetReservationOrderList task. onTaskFinished appends
 * the returned page, and onTaskFailed hands the error message to the adapter. Rows use one of two
 * layouts depending on whether Remarks is present. Each row's call button asks for confirmation,
 * records the call with a CreateCallRecord task and then dials the row's CallNumber.
 */
package com.obdarex.wealthnav.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

public class OrgAppointmentOrderFragment extends BasePtrListFragment {

	SHPostTaskM getReservationOrderListReq,createCallRecordReq;
	/**
	 * Sent unchanged as SearchType on every list request.
	 */
	int searchType = 2;
	protected AppointmentOrderAdapter mAppointmentOrderAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onTaskFinished and onTaskFailed use this adapter, so it must exist before the first list
		// reply arrives.
		mAppointmentOrderAdapter = new AppointmentOrderAdapter();
		ptrlistView.setAdapter(mAppointmentOrderAdapter);

	}

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_commit_order, container, false);
	}

	private void getDeclareOrderList(int startIndex) {
		getReservationOrderListReq = getTask("GetReservationOrderList", this);
		getReservationOrderListReq.getTaskArgs().put("SearchType", searchType);
		// Reads AdminID from the cached user detail, which must be non-null here.
		getReservationOrderListReq.getTaskArgs().put("ResourceID", accountService().userDetail().getString("AdminID"));
		getReservationOrderListReq.getTaskArgs().put("PageSize", PAGE_SIZE);
		// pages are numbered from 1
		getReservationOrderListReq.getTaskArgs().put("PageIndex", (startIndex + PAGE_SIZE) / PAGE_SIZE);
		getReservationOrderListReq.start();
	}

	private void createCallRecord() {
		// The same id fills both ResourceID and UserID. Only the list task is handled in the
		// callbacks, so this request's outcome is not checked.
		String accountid = accountService().userDetail().getString("UserID");
		createCallRecordReq = getTask("CreateCallRecord", this);
		createCallRecordReq.getTaskArgs().put("ResourceType", 4);
		createCallRecordReq.getTaskArgs().put("ResourceID", accountid);
		createCallRecordReq.getTaskArgs().put("UserID", accountid);
		createCallRecordReq.start();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == getReservationOrderListReq) {
			DSObject result = DSObjectFactory.create("DeclareOrderList", task.getResult());
			DSObject[] orders = result.getArray("ReservationOrderList");
			// A page shorter than PAGE_SIZE marks the end. With PAGE_SIZE 10, 7 rows ends paging,
			// while exactly 10 asks for another page, which may come back empty.
			mAppointmentOrderAdapter.appendList(orders, orders.length < PAGE_SIZE);
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		if (task == getReservationOrderListReq) {
			// A null list plus a message lets the adapter show its error row instead of data.
			mAppointmentOrderAdapter.appendList(null, task.getRespInfo().getMessage());
		}
	}

	public static class Holder {
		TextView tv_product_name;
		TextView tv_money;
		TextView tv_lcs_name;
		TextView tv_phone_number;
		TextView tv_time;
		TextView tv_remark;
		Button bt_call;
	}

	public class AppointmentOrderAdapter extends BasicDSAdapter {

		@Override
		public int getViewTypeCount() {
			// Types 0 to 2 are the error, loading and empty markers, 3 is a row with a remark and
			// 4 a row without one.
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			Object object = getItem(position);
			int viewType = 4;
			if (object == ERROR) {
				viewType = 0;
			} else if (object == LOADING) {
				viewType = 1;
			} else if (object == EMPTY) {
				viewType = 2;
			} else if (object instanceof DSObject) {
				String remark = ((DSObject) object).getString("Remarks", "");
				if (!TextUtils.isEmpty(remark)) {
					viewType = 3;
				}
			}
			return viewType;
		}

		@Override
		public View getDSItemView(int position, View convertView, ViewGroup parent) {
			final DSObject dsObj = (DSObject) getItem(position);
			Holder holder;
			final String remark = dsObj.getString("Remarks", "");
			if (convertView == null) {
				holder = new Holder();
				// Type 3 rows use the layout with a remark view; the other layout never fills
				// tv_remark.
				if (!TextUtils.isEmpty(remark)) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lv_item_appointment_order, parent, false);
					holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
					holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
					holder.tv_lcs_name = (TextView) convertView.findViewById(R.id.tv_lcs_name);
					holder.tv_phone_number = (TextView) convertView.findViewById(R.id.tv_phone_number);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
					holder.bt_call = (Button) convertView.findViewById(R.id.tv_call);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lv_item_appointment_order1, parent, false);
					holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
					holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
					holder.tv_lcs_name = (TextView) convertView.findViewById(R.id.tv_lcs_name);
					holder.tv_phone_number = (TextView) convertView.findViewById(R.id.tv_phone_number);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.bt_call = (Button) convertView.findViewById(R.id.tv_call);
				}

				convertView.setTag(holder);
			} else {
				// A recycled view comes from the same view type, so its holder matches this row's
				// layout, and tv_remark is set whenever a remark exists.
				holder = (Holder) convertView.getTag();
			}
			setHolder(holder,dsObj);
			return convertView;
		}
		
		@Override
		public void loadNextData(int startIndex) {
			getDeclareOrderList(startIndex);
		}

		public void setHolder(Holder holder,DSObject dsObj) {

			holder.tv_product_name.setText(dsObj.getString("ProductName",""));
			holder.tv_lcs_name.setText(dsObj.getString("FinancialPlanner",""));
			holder.tv_phone_number.setText(dsObj.getString("FinancialPlannerPhone",""));
			// The unit suffix is appended even when the amount is missing.
			holder.tv_money.setText(dsObj.getString("ReservationAmount","") + "万");
			holder.tv_time.setText(dsObj.getString("CreateTimeString",""));
			String remark = dsObj.getString("Remarks","");
			// This guard keeps the remark-free layout, whose tv_remark is null, from being
			// touched.
			if (!TextUtils.isEmpty(remark)){
				holder.tv_remark.setText(remark);
			}
			holder.bt_call.setText("联系理财师");
			// Each bind sets a new listener, so the button always refers to the row now shown.
			holder.bt_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final SweetAlertDialog dialog = new SweetAlertDialog(
							getActivity(),
							3);
					dialog.setTitleText("拨打理财师电话")
							.setCancelText(getString(R.string.call_cancel))
							.setConfirmText(getString(R.string.call_soon))
							.showCancelButton(false)
							.setConfirmClickListener(
									new SweetAlertDialog.OnSweetClickListener() {

										@Override
										public void onClick(
												SweetAlertDialog sDialog) {
											createCallRecord();
											// ACTION_CALL starts dialing at once instead of
											// opening the dialer, which needs the CALL_PHONE
											// permission.
											Intent mAlertDialogIntent = new Intent(
													Intent.ACTION_CALL,
													Uri.parse("tel://"
															+ dsObj.getString("CallNumber")));
											startActivity(mAlertDialogIntent);
											dialog.dismiss();
										}
									}).show();
				}
			});
		}
		
	}

}
