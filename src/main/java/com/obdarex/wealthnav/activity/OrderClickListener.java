package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.teldetia.app.DSObject;
import com.teldetia.util.DSUtils;

/**
 * The order button over BookingCustomerListActivity's list: opens the order form for the screen's
 * product and the phone number typed above it.
 */
public class OrderClickListener implements View.OnClickListener {

	final BookingCustomerListActivity activity;

	public OrderClickListener(BookingCustomerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneItem.getEditString();
		// A number that fails the check only shows a toast, and the form is not opened.
		if (!DSUtils.isPhone(phone)) {
			activity.showToast("请输入正确的手机号码");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://createorder"));
		intent.putExtra("obj", activity.product);
		// The trimmed phone goes with an empty UserCode under the same "customer" extra that
		// SelectCustomerListener fills from a listed row.
		intent.putExtra("customer", new DSObject("CustomerItem").put("Phone", phone.trim()).put("UserCode", ""));
		activity.startActivity(intent);
	}
}
