package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.teldetia.adapter.BasicDSAdapter;

/**
 * A question row's call button in CustomerSubscribeActivity: opens the dialer with the customer's
 * number.
 */
public class CustomerCallClickListener implements View.OnClickListener {

	final BasicDSAdapter adapter;
	final String phone;

	public CustomerCallClickListener(BasicDSAdapter adapter, String phone) {
		this.adapter = adapter;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		// ACTION_DIAL only fills in the dialer and places no call, so no call permission is
		// needed.
		v.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
