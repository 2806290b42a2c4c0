/*
 * Turns a waiting customer's request into an order. A click posts CreateOrder with the customer's
 * product, phone, amount, name and address, and shows a progress dialog. The task then reports
 * back to this same object. On success it closes the dialog, toasts the server's message and
 * reloads the orders. On failure it closes the dialog and shows the failure.
 */
package com.obdarex.wealthnav.activity;

import android.view.View;
import android.widget.BaseAdapter;

import com.next.intf.ITaskListener;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.app.DSObject;

/**
 * A customer's confirm button in CustomerOrderListActivity: makes that customer's order for the
 * product they asked about, then reloads the list, where the customer no longer waits.
 */
public class CustomerOrderConfirmClickListener implements View.OnClickListener, ITaskListener {

	final BaseAdapter adapter;
	final DSObject customer;
	/**
	 * Set on each click from the clicked view's context, which must be a CustomerOrderListActivity
	 * or the cast throws. The task callbacks use it, so they depend on onClick having run first.
	 */
	CustomerOrderListActivity activity;

	public CustomerOrderConfirmClickListener(BaseAdapter adapter, DSObject customer) {
		this.adapter = adapter;
		this.customer = customer;
	}

	@Override
	public void onClick(View v) {
		activity = (CustomerOrderListActivity) v.getContext();
		// The listener passed is this object, so the callbacks below receive this task's outcome.
		SHPostTaskM task = activity.getTask("CreateOrder", this);
		task.getTaskArgs().put("ProductID", customer.getString("ProductID"));
		task.getTaskArgs().put("CustomerPhone", customer.getString("Phone"));
		task.getTaskArgs().put("CustomerUserCode", "");
		task.getTaskArgs().put("ApplyMoney", customer.getString("Amount"));
		task.getTaskArgs().put("CustomerName", customer.getString("Name"));
		task.getTaskArgs().put("CustomerAddress", customer.getString("Address"));
		task.start();
		// The dialog opens after the task starts, and both the success and failure callbacks
		// dismiss it.
		activity.showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		activity.dismissProgressDialog();
		activity.showToast(task.getRespInfo().getMessage());
		// Reloading after the toast refreshes the list from the server once the order exists.
		activity.loadOrders();
	}

	@Override
	public void onTaskFailed(SHTask task) {
		activity.dismissProgressDialog();
		task.getRespInfo().show(activity);
	}

	@Override
	public void onTaskUpdateProgress(SHTask task, int count, int total) {
	}

	@Override
	public void onTaskTry(SHTask task) {
	}
}
