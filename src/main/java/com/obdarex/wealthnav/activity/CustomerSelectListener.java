package com.obdarex.wealthnav.activity;

import android.view.View;

import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.app.DSObject;

/**
 * A customer row's mark in RecommendCustomerListActivity: selects the customer, or drops them
 * when already selected.
 */
public class CustomerSelectListener implements View.OnClickListener {

	final BasicDSAdapter adapter;
	final DSObject customer;

	public CustomerSelectListener(BasicDSAdapter adapter, DSObject customer) {
		this.adapter = adapter;
		this.customer = customer;
	}

	@Override
	public void onClick(View v) {
		RecommendCustomerListActivity activity = (RecommendCustomerListActivity) v.getContext();
		// remove reports whether the customer was selected, so a click on a selected row drops
		// them and a click on any other row adds them.
		if (!activity.selectedItems.remove(customer)) {
			activity.selectedItems.add(customer);
		}
		// Redraws the rows so each mark follows selectedItems.
		adapter.notifyDataSetChanged();
	}
}
