package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.app.DSObject;

/**
 * A customer row's order button in BookingCustomerListActivity: opens the order form for the
 * screen's product and that customer.
 */
public class SelectCustomerListener implements View.OnClickListener {

	final BasicDSAdapter adapter;
	final DSObject customer;

	public SelectCustomerListener(BasicDSAdapter adapter, DSObject customer) {
		this.adapter = adapter;
		this.customer = customer;
	}

	@Override
	public void onClick(View v) {
		// The context must be BookingCustomerListActivity. Its product goes with this row's
		// customer under the same extras that OrderClickListener uses.
		BookingCustomerListActivity activity = (BookingCustomerListActivity) v.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://createorder"));
		intent.putExtra("obj", activity.product);
		intent.putExtra("customer", customer);
		activity.startActivity(intent);
	}
}
