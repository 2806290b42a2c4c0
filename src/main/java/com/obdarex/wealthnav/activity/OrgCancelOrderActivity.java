/*
 * Lets the user pick a cancel reason for a declaration order passed in as "dsObj", then submits
 * that cancellation. onCreate wires the list to its adapter and requests the reason list. When the
 * list arrives, each reason becomes a row in dataList, while the raw items stay in dsObjects at
 * the same index. Tapping a row checks only that row and at once sends AuditingDeclareOrder with
 * the reason's key. A reply with Status 1 hands dsObj back to the caller with RESULT_OK and closes
 * the screen.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class OrgCancelOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@InjectView(R.id.lv_org_cancel)
	ListView lv_org_cancel;
	private DSObject dsObj;
	/**
	 * Raw reason items from the server. Index i here matches row i of dataList, which is how
	 * onItemClick finds the reason behind a tapped row.
	 */
	private DSObject[] dsObjects;
	private OrgCancelOrderReasonAdapter mOrgCancelOrderReasonAdapter;
	/**
	 * One map per row: "content" holds the reason text and "flag" holds "true" or "false" for the
	 * checkbox.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	/**
	 * Kept so onTaskFinished can tell the two replies apart by identity.
	 */
	SHPostTaskM auditingDeclareOrderReq, getDeclareOrderInitDataReq;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_org_cancel_order);
	}

	@Override
	public void handleIntent() {
		dsObj = getDSObjectParam("dsObj");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataList = new ArrayList<HashMap<String, String>>();
		lv_org_cancel.setOnItemClickListener(this);
		mOrgCancelOrderReasonAdapter = new OrgCancelOrderReasonAdapter();
		lv_org_cancel.setAdapter(mOrgCancelOrderReasonAdapter);
		getDeclareOrderInitData();
	}

	private void auditingDeclareOrder(DSObject dsObj1) {
		// Without a declaration from the intent, nothing is sent. DeclareID comes from the
		// intent's object and the reason type from the tapped item's "key".
		if (dsObj != null) {
			auditingDeclareOrderReq = getTask("AuditingDeclareOrder", this);
			auditingDeclareOrderReq.getTaskArgs().put("DeclareID", dsObj.getString("DeclareID"));
			auditingDeclareOrderReq.getTaskArgs().put("OperationType", 2);
			auditingDeclareOrderReq.getTaskArgs().put("CancelReasonsType", dsObj1.getString("key"));
			auditingDeclareOrderReq.getTaskArgs().put("ResourceID", "");
			auditingDeclareOrderReq.start();
			// The dialog is dismissed in onTaskFinished or onTaskFailed, whichever the task
			// reaches.
			showProgressDialog();
		}
	}

	private void getDeclareOrderInitData() {
		getDeclareOrderInitDataReq = getTask("GetDeclareOrderInitData", this);
		getDeclareOrderInitDataReq.getTaskArgs().put("UsingDataFlag", 4);
		getDeclareOrderInitDataReq.start();
		showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		dismissProgressDialog();
		if (task == auditingDeclareOrderReq) {
			DSObject dsObject = DSObjectFactory.create("AuditingDeclareOrder", task.getResult());
			showShortToast(dsObject.getString("Msg"));
			// Any other status shows Msg and leaves the screen open, so another reason can be
			// tapped.
			if (dsObject.getInt("Status") == 1) {
				Intent it = new Intent();
				it.putExtra("dsObj", dsObj);
				setResult(RESULT_OK, it);
				finish();
			}
		} else if (task == getDeclareOrderInitDataReq) {
			// This local dsObj hides the field, so the declaration that is returned on success
			// stays unchanged.
			DSObject dsObj = DSObjectFactory.create("DeclareOrderInitData", task.getResult());
			dsObjects = dsObj.getArray("CancelReasonList", "DeclareOrderInitDataItem");
			setData();
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		showShortToast(task.getRespInfo().getMessage());
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void setData() {
		// Rows are appended rather than replaced, and each one starts unchecked.
		for (DSObject obj : dsObjects) {
			HashMap<String, String> map = new HashMap();
			map.put("content", obj.getString("value", ""));
			map.put("flag", "false");
			dataList.add(map);
		}
		mOrgCancelOrderReasonAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clearing every flag first keeps at most one row checked.
		for (int i = 0; i < dataList.size(); i++) {
			dataList.get(i).put("flag", "false");
		}
		dataList.get(position).put("flag", "true");
		mOrgCancelOrderReasonAdapter.notifyDataSetChanged();
		// Each tap submits right away and replaces auditingDeclareOrderReq with a new task.
		auditingDeclareOrder(dsObjects[position]);
	}

	public class OrgCancelOrderReasonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// 重用holder，避免重复生成holder,降低系统性能
			if (convertView == null) {
				// 新建holder
				holder = new Holder();
				convertView = LayoutInflater.from(OrgCancelOrderActivity.this).inflate(R.layout.lv_item_org_cancel_order_reason, parent, false);
				InjectUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_type.setText(dataList.get(position).get("content"));
			holder.cb.setChecked(dataList.get(position).get("flag").equals("true") ? true : false);
			return convertView;
		}

	}

	public class Holder {
		@InjectView(R.id.tv_type)
		TextView tv_type;
		@InjectView(R.id.cb)
		CheckBox cb;
	}

}
