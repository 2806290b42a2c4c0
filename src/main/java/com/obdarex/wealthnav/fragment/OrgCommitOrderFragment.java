/*
 * Lists declaration orders for the signed-in admin in a pull-to-refresh list, and lets the admin
 * confirm or cancel the ones waiting at state 10. The adapter asks for each next page through
 * getDeclareOrderList, and onTaskFinished appends the parsed rows back into it. Confirming sends
 * an AuditingDeclareOrder request and keeps the row in tempDsObj, so a Status of 1 can move that
 * row to state 20. Cancelling opens another screen, and an OK result from it moves the row to
 * state 40. Both paths rewrite the row through update, which also switches it to the read-only
 * layout.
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
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

public class OrgCommitOrderFragment extends BasePtrListFragment {

	/**
	 * Kept so onTaskFinished and onTaskFailed can tell responses apart by identity; each call
	 * replaces it, so a reply to an older request matches neither branch.
	 */
	SHPostTaskM getDeclareOrderListReq;

	SHPostTaskM auditingDeclareOrderReq;

	protected OrgCommitOrderAdapter mOrgCommitOrderAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must exist before any task callback runs, since onTaskFinished and onTaskFailed use it
		// without a null check.
		mOrgCommitOrderAdapter = new OrgCommitOrderAdapter();
		ptrlistView.setAdapter(mOrgCommitOrderAdapter);
	}

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_commit_order, container,
				false);
	}

	public class OrgCommitOrderAdapter extends BasicDSAdapter {

		@Override
		public int getViewTypeCount() {
			// Five types: the error, loading and empty placeholders, actionable rows in state 10,
			// and every other row.
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			Object item = getItem(position);
			// Placeholders are matched by identity with the adapter's sentinel objects.
			if (item == ERROR) {
				return 0;
			} else if (item == LOADING) {
				return 1;
			} else if (item == EMPTY) {
				return 2;
			} else {
				// Splitting by state keeps a recycled convertView on the same layout, so a
				// state-10 row always gets a Holder with tv_cancel and tv_ok; once update moves a
				// row from 10 to 20 its type becomes 4 and it takes the info layout.
				if (item instanceof DSObject
						&& ((DSObject) item).getInt("DeclareState") == 10) {
					return 3;
				}
				return 4;
			}
		}

		@Override
		public View getDSItemView(int position, View convertView,
				ViewGroup parent) {
			final DSObject dsObj = (DSObject) getItem(position);
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				// This check must agree with getItemViewType, because the Holder built here
				// decides which fields setHolder can use.
				if (dsObj.getInt("DeclareState") == 10) {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.lv_item_org_commit_order, parent, false);
					holder.tv_org_name = (TextView) convertView
							.findViewById(R.id.tv_org_name);
					holder.tv_lcs_name = (TextView) convertView
							.findViewById(R.id.tv_lcs_name);
					holder.tv_agreement = (TextView) convertView
							.findViewById(R.id.tv_agreement);
					holder.tv_to_money = (TextView) convertView
							.findViewById(R.id.tv_to_money);
					holder.tv_come_money = (TextView) convertView
							.findViewById(R.id.tv_come_money);
					holder.tv_cancel = (TextView) convertView
							.findViewById(R.id.tv_cancel);
					holder.tv_ok = (TextView) convertView
							.findViewById(R.id.tv_ok);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.lv_item_org_commit_order1, parent, false);
					holder.tv_org_name = (TextView) convertView
							.findViewById(R.id.tv_org_name);
					holder.tv_lcs_name = (TextView) convertView
							.findViewById(R.id.tv_lcs_name);
					holder.tv_agreement = (TextView) convertView
							.findViewById(R.id.tv_agreement);
					holder.tv_to_money = (TextView) convertView
							.findViewById(R.id.tv_to_money);
					holder.tv_come_money = (TextView) convertView
							.findViewById(R.id.tv_come_money);
					holder.tv_info = (TextView) convertView
							.findViewById(R.id.tv_info);
				}
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			setHolder(holder, dsObj);
			return convertView;
		}

		public void update(DSObject dsObj, int state, String descString) {
			// A row not found in dsList is ignored; otherwise the state and label are written in
			// place and notifyDataSetChanged redraws, re-running getItemViewType.
			int index = dsList.indexOf(dsObj);
			if (index >= 0) {
				DSObject dsObject = dsList.get(index);
				dsObject.put("DeclareState", state);
				dsObject.put("DeclareStateString", descString);
				dsList.set(index, dsObject);
				notifyDataSetChanged();
			}
		}

		@Override
		public void loadNextData(int startIndex) {
			getDeclareOrderList(startIndex);
		}

		public void setHolder(Holder holder, final DSObject dsObj) {
			holder.tv_org_name.setText(dsObj.getString("ProductName", ""));
			holder.tv_lcs_name.setText(dsObj.getString("DeclareUserName", ""));
			holder.tv_agreement.setText(dsObj.getString("ContractNumber", ""));
			// ContractAmount is shown in units of ten thousand (万), DeclareAmount in yuan (元).
			holder.tv_to_money.setText(dsObj.getString("ContractAmount", "")
					+ "万");
			holder.tv_come_money.setText(dsObj.getString("DeclareAmount", "")
					+ "元");
			// tv_cancel and tv_ok exist only in the state-10 layout and tv_info only in the other,
			// so this branch must match the row's view type.
			if (dsObj.getInt("DeclareState") == 10) {
				holder.tv_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Request code 1; the cancel screen hands the row back through
						// onActivityResult.
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("caifu://orgcancelorder"));
						intent.putExtra("dsObj", dsObj);
						startActivityForResult(intent, 1);
					}
				});
				holder.tv_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Remembers the row so the audit reply can update it; a second click
						// before the reply replaces it.
						tempDsObj = dsObj;
						auditingDeclareOrder(dsObj);
					}
				});
			} else {
				holder.tv_info.setText(dsObj.getString("DeclareStateString", ""));
			}

		}
	}

	/**
	 * Fields missing from the inflated layout stay null: tv_cancel and tv_ok in the info layout,
	 * tv_info in the action layout.
	 */
	public static class Holder {
		TextView tv_org_name;

		TextView tv_lcs_name;

		TextView tv_agreement;

		TextView tv_to_money;

		TextView tv_come_money;

		TextView tv_cancel;

		TextView tv_ok;

		TextView tv_info;
	}

	private void getDeclareOrderList(int startIndex) {
		getDeclareOrderListReq = getTask("GetDeclareOrderList", this);
		getDeclareOrderListReq.getTaskArgs().put("SearchType", 2);
		getDeclareOrderListReq.getTaskArgs().put("ResourceID",
				accountService().userDetail().getString("AdminID"));
		// PageIndex maps the adapter's item offset to a page: startIndex 0 gives page 1, and an
		// offset of one full page gives page 2.
		getDeclareOrderListReq.getTaskArgs().put("PageSize", PAGE_SIZE);
		// pages are 1-based, 20 items per page
		getDeclareOrderListReq.getTaskArgs().put("PageIndex", (startIndex + PAGE_SIZE)
				/ PAGE_SIZE);
		getDeclareOrderListReq.start();
	}

	private DSObject tempDsObj;

	private void auditingDeclareOrder(DSObject dsObj) {
		if (dsObj != null) {
			auditingDeclareOrderReq = getTask("AuditingDeclareOrder", this);
			auditingDeclareOrderReq.getTaskArgs().put("DeclareID",
					dsObj.getString("DeclareID"));
			auditingDeclareOrderReq.getTaskArgs().put("OperationType", 1);
			auditingDeclareOrderReq.getTaskArgs().put("ResourceID", "");
			auditingDeclareOrderReq.start();
			// Closed again in onTaskFinished or onTaskFailed, which dismiss the dialog for every
			// task.
			showProgressDialog();
		}
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		dismissProgressDialog();
		if (task == getDeclareOrderListReq) {
			DSObject dsObj = DSObjectFactory.create("DeclareOrderList",
					task.getResult());
			DSObject[] dsArrays = dsObj.getArray("DeclareOrderList");
			// The flag is true only when the page holds fewer rows than PAGE_SIZE, such as a short
			// final page or an empty one.
			mOrgCommitOrderAdapter.appendList(dsArrays,
					dsArrays.length >= PAGE_SIZE ? false : true);
		} else if (task == auditingDeclareOrderReq) {
			DSObject auditingDeclareObj = DSObjectFactory.create(
					"AuditingDeclareOrder", task.getResult());
			showShortToast(auditingDeclareObj.getString("Msg"));
			// Only Status 1 changes the row; any other status just shows Msg.
			if (auditingDeclareObj.getInt("Status") == 1) {
				// 如果是成功的话->刷新列表
				mOrgCommitOrderAdapter.update(tempDsObj, 20, "机构已确认，待发放佣金");
			}
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		if (task == getDeclareOrderListReq) {
			mOrgCommitOrderAdapter
					.appendList(null, task.getRespInfo().getMessage());
		} else if (task == auditingDeclareOrderReq) {
			showShortToast(task.getRespInfo().getMessage());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getItemAtPosition(position);
		// isDSObject skips the placeholders, so only real rows open the detail screen.
		if (DSUtils.isDSObject(item)) {
			DSObject dsObj = (DSObject) item;
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("caifu://orderdetail"));
			intent.putExtra("orderDetail", dsObj);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed cancel marks the row as state 40.
		if (resultCode == Activity.RESULT_OK) {
			// The row comes back as a parcel from the cancel screen and is matched in the list by
			// indexOf.
			if (data != null) {
				DSObject dsObj = data.getParcelableExtra("dsObj");
				mOrgCommitOrderAdapter.update(dsObj, 40, "机构已取消");
			}
		}
	}
}
