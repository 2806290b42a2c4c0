/*
 * A click opens a dialog of the status names. Choosing one copies the matching order list from the
 * activity into the adapter, replacing the rows shown, and puts the chosen name in the action
 * bar's subtitle.
 */
package com.obdarex.wealthnav.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;

import java.util.ArrayList;

/**
 * The filter action of BaseOrderListActivity: shows the orders of one status (all, submitted, in
 * audit, pending, completed, cancelled) and names it under the title.
 */
public class FilterClickListener implements View.OnClickListener {

	/**
	 * Kept in the same order as the buckets array in onClick. Index 0 is all orders and 5 is
	 * cancelled, so reordering one side means reordering the other.
	 */
	static final String[] NAMES = { "全部", "已提交", "审核中", "待结算", "已完成", "已撤销" };

	final BaseOrderListActivity activity;
	final DSActionBar actionBar;

	public FilterClickListener(BaseOrderListActivity activity, DSActionBar actionBar) {
		this.activity = activity;
		this.actionBar = actionBar;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setTitle("筛选").setItems(NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The which index picks the bucket, so 3 selects pendingOrders and the subtitle
				// becomes 待结算.
				ArrayList[] buckets = { activity.allOrders, activity.submittedOrders, activity.auditOrders,
						activity.pendingOrders, activity.completedOrders, activity.cancelledOrders };
				ArrayList<DSObject> orders = new ArrayList<DSObject>(buckets[which]);
				// Cleared first so the chosen status's orders are not appended after the rows
				// already shown.
				activity.adapter.clear();
				activity.adapter.appendList(orders.toArray(new DSObject[orders.size()]), true);
				actionBar.setSubTitle(NAMES[which]);
			}
		}).show();
	}
}
