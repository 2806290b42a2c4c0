/*
 * When a started activity returns RESULT_OK, the DSObject in its "order" extra is passed to the
 * inherited adapter's replaceOrder.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;

import com.teldetia.app.DSObject;

public class MyOrderListLCSActivity extends BaseOrderListActivity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			DSObject object = data.getParcelableExtra("order");
			adapter.replaceOrder(object);
		}
	}
}
