/*
 * Lists the user's withdrawal accounts, fetched from the server with WithdrawalsType "1". The user
 * can pick a row, delete one after a confirmation dialog, add a new card, or go on to withdraw.
 * Picking a row stores it in obj and marks it IsDefault. The Next action copies its AccountId and
 * DisplayAccount, runs a check request, and opens the withdrawal screen with that response. All
 * server results arrive in onTaskFinished, which tells them apart by comparing the task against
 * the request fields. An OK result from either child screen closes this one.
 */
package com.obdarex.wealthnav.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.annotation.OnItemClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

import java.util.ArrayList;

public class YhkWithdrawActivity extends BaseActivity implements OnClickListener, OnItemClickListener{
	@InjectView(R.id.lv_yhk_withdraw)
	ListView lv_yhk_withdraw;
	@InjectView(R.id.linear_add_yhk_btn)
	LinearLayout linear_add_yhk_btn;
	/**
	 * Request handles are kept as fields only so onTaskFinished can match a finished task to its
	 * request by identity.
	 */
	SHPostTaskM checkUserWithdrawalsReq;
	private AdapterYhkInfo mAdapterYhkInfo;
	SHPostTaskM getUserWithdrawalsAccountReq;
	/**
	 * Filled from the selected row when Next is tapped, then forwarded as extras once the check
	 * request returns.
	 */
	String accountID = "";
	String displayAccount = "";
	
	@Override
	@OnClick(R.id.linear_add_yhk_btn)
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.linear_add_yhk_btn:
			Intent addNewYhkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://addnewyhk"));
			// Request code 35 lets onActivityResult close this screen when the add-card screen
			// returns OK.
			startActivityForResult(addNewYhkIntent, 35);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapterYhkInfo  = new AdapterYhkInfo();
		// The fetch starts before the adapter is attached; rows appear only when the response is
		// appended in onTaskFinished.
		getUserWithdrawalsAccount();
		lv_yhk_withdraw.setAdapter(mAdapterYhkInfo);
		lv_yhk_withdraw.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saved in a field because the confirm callback runs later, and onTaskFinished
				// reads it again when the delete response arrives to pick the row to drop.
				localposition = position;
				dialog = new SweetAlertDialog(YhkWithdrawActivity.this, 3);
				dialog.setTitleText("是否要删除");
				dialog.setConfirmText("确定");
				dialog.setConfirmClickListener(new OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						dialog.dismiss();
						// This only sends the delete request; the row stays in the list until the
						// server answers with Status 1.
						mAdapterYhkInfo.removeTask(localposition);
					}
				});
				dialog.setCancelText("取消");
				dialog.setCancelClickListener(new OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						dialog.dismiss();
					}
				});
				dialog.show();

				return false;
			}
		});
	}
	private SweetAlertDialog dialog;
	private int localposition;
	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.addAction("下一步","next",  new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// obj is set by tapping a row and cleared when that row is deleted.
				if(obj == null){
					showShortToast("请添加或选择银行卡");
				}else{
					// obj is the row stored by the last tap in onItemClick.
					accountID = obj.getString("AccountId");
					displayAccount  = obj.getString("DisplayAccount");
					getCheckUserWithdrawalsReq();
				}
			}
		});
	}
	public void  getCheckUserWithdrawalsReq() {
		checkUserWithdrawalsReq = getTask("checkuserwithdrawals", this);
		checkUserWithdrawalsReq.start();
	}
	private void getUserWithdrawalsAccount() {
		getUserWithdrawalsAccountReq = getTask("GetUserWithdrawalsAccount", this);
		// Same value that the row renderer shows as the bank-card label.
		getUserWithdrawalsAccountReq.getTaskArgs().put("WithdrawalsType", "1");
		getUserWithdrawalsAccountReq.start();
		// Dismissed at the top of onTaskFinished, which runs for whichever task finishes.
		showProgressDialog();
	}



	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_yhk_withdraw);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("银行卡提现");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("银行卡提现");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		dismissProgressDialog();
		if(getUserWithdrawalsAccountReq == task){
			dismissProgressDialog();
			DSObject ds = DSObjectFactory.create("GetUserWithdrawalsAccount", task.getResult());
			// Appended to any rows already in the adapter rather than replacing them.
			DSObject[] t = ds.getArray("AccountList", "Item");
			mAdapterYhkInfo.appendlist(t);
			
		}else if(checkUserWithdrawalsReq == task){
			DSObject ds = DSObjectFactory.create("checkuserwithdrawals", task.getResult());
			Intent withdrawmoneyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://withdrawmoney"));
			withdrawmoneyIntent.putExtra("AccountID", accountID);
			withdrawmoneyIntent.putExtra("DisplayAccount", displayAccount);
			withdrawmoneyIntent.putExtra("time", ds.getString("ExpectedArrivalTimeStr"));
			// Two decimals with 0 as the default, e.g. 1234.5 becomes "1234.50" and a missing
			// field becomes "0.00".
			withdrawmoneyIntent.putExtra("money", String.format("%.2f", ds.getDouble("ActiveWithdrawals", 0)));
			withdrawmoneyIntent.putExtra("style", "1");
			// Request code 31 lets onActivityResult close this screen after a successful
			// withdrawal.
			startActivityForResult(withdrawmoneyIntent, 31);
		}else if(userAccountInfoDelReq == task){
			DSObject ds = DSObjectFactory.create("deluseraccountinfo", task.getResult());
			// On Status 1, a deleted row that is also the selected one clears obj, so Next asks
			// for a selection again. Status 2 shows the server's Msg, and any other status is
			// ignored.
			if(ds.getInt("Status")==1){
				// Identity comparison between the adapter row and the stored selection.
				if(mAdapterYhkInfo.getItem(localposition) == obj){
					obj = null;
				}
				mAdapterYhkInfo.remove(localposition);
			}else if(ds.getInt("Status")==2){
				showShortToast(ds.getString("Msg"));
			}
		}
	}
	SHPostTaskM userAccountInfoDelReq;
	/**
	 * The parameter is the row being deleted, not the selection field of the same name.
	 */
	private void getUserAccountInfoDelReq(DSObject obj) {
		userAccountInfoDelReq = getTask("deluseraccountinfo", this);
		userAccountInfoDelReq.getTaskArgs().put("AccountId", obj.getString("AccountId"));
		userAccountInfoDelReq.start();
	}
	public class AdapterYhkInfo extends BaseAdapter{
		/**
		 * Positions in the ListView map directly to indexes in this list, which removeTask and
		 * remove rely on.
		 */
		private ArrayList<DSObject> dsList = new ArrayList<DSObject>();


		public void appendlist(ArrayList<DSObject> list){
			dsList.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Clears IsDefault on every row, then sets it on one, so at most one checkbox is shown
		 * checked. E.g. with three rows and position 1, the flags become false, true, false.
		 */
		public void checkOne(int position) {
			for (DSObject obj : dsList) {
				obj.put("IsDefault", false);
			}
			DSObject obj = dsList.get(position);
			obj.put("IsDefault", true);
			notifyDataSetChanged();
		}
		public void removeTask(int position) {
			DSObject obj = dsList.get(position);
			getUserAccountInfoDelReq(obj);
		}
		public void remove( int position ) {
			dsList.remove(position);
			notifyDataSetChanged();
		}

		/**
		 * Used by the account-list response, which yields an array.
		 */
		public void appendlist(DSObject[] tList) {
			for(DSObject t: tList){
				dsList.add(t);
			}
			notifyDataSetChanged();
		}

		public void clear(){
			dsList.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dsList == null ?  0: dsList.size();
		}

		@Override
		public Object getItem(int position) {
			return dsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id, so ids shift when a row is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DSObject obj =  (DSObject) getItem(position);
			YhkInfoHandler mYhkInfoHandler;
			// A recycled row reuses the view references cached in its tag instead of calling
			// findViewById again.
			if(convertView==null){
				mYhkInfoHandler = new YhkInfoHandler();
				convertView = LayoutInflater.from(YhkWithdrawActivity.this).inflate(R.layout.lv_item_activity_yhk_withdraw, parent, false);
				mYhkInfoHandler.check_item_zfb = (CheckBox) convertView.findViewById(R.id.check_item_zfb);
				mYhkInfoHandler.image_yhk_withdraw = (ImageView) convertView.findViewById(R.id.image_yhk_withdraw);
				mYhkInfoHandler.tv_yhk_name = (TextView) convertView.findViewById(R.id.tv_yhk_name);
				mYhkInfoHandler.tv_yhk_type = (TextView) convertView.findViewById(R.id.tv_yhk_type);
				mYhkInfoHandler.tv_yhk_num = (TextView) convertView.findViewById(R.id.tv_yhk_num);


				convertView.setTag(mYhkInfoHandler);
			}else{
				mYhkInfoHandler = (YhkInfoHandler) convertView.getTag();
			}
			setYhkInfoHandler(mYhkInfoHandler,obj);
			return convertView;
		}

		private void setYhkInfoHandler(final YhkInfoHandler mYhkInfoHandler,final DSObject obj) {
			// The checkbox reflects IsDefault, which checkOne keeps unique.
			mYhkInfoHandler.check_item_zfb.setChecked(obj.getBoolean("IsDefault"));
			imageLoader.displayImage(obj.getString("AccountCompanyLogo"), mYhkInfoHandler.image_yhk_withdraw, displayOptions);
			mYhkInfoHandler.tv_yhk_name.setText(obj.getString("AccountCompany"));
			// Type "1" is shown as the bank-card label; any other type is shown as its raw value.
			mYhkInfoHandler.tv_yhk_type.setText(obj.getString("WithdrawalsType").equals("1") ? "银行卡" : obj.getString("WithdrawalsType"));
			mYhkInfoHandler.tv_yhk_num.setText(obj.getString("DisplayAccount"));
			


		}

	}
	/**
	 * Holds the child views of one row so getView can rebind them without looking them up again.
	 */
	public static class YhkInfoHandler{
		public CheckBox check_item_zfb;
		public ImageView image_yhk_withdraw;
		public TextView tv_yhk_name;
		public TextView tv_yhk_type;
		public TextView tv_yhk_num;
		
	}
	/**
	 * Currently selected account row, or null before any tap or after that row is deleted.
	 */
	private DSObject obj;
	@Override
	@OnItemClick(R.id.lv_yhk_withdraw)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stored before checkOne so Next can read the same object that is shown as checked.
		obj = (DSObject) parent.getItemAtPosition(position);
		mAdapterYhkInfo.checkOne(position);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK are ignored, so backing out of a child screen leaves this list
		// open.
		if(resultCode == Activity.RESULT_OK){
			// 31: withdrawal screen, 35: add new bank card screen
			switch(requestCode){
			case 31:
			case 35:
				finish();
				break;
			}
		}
	}
}
