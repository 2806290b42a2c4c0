/*
 * Lets a planner reserve a product: it shows the product passed in the intent, prefills the
 * planner's name and phone from the logged-in account, and sends the entered amount and remarks
 * with the "CrateReservationOrder" task. onTaskFinished shows the server message and closes the
 * screen only when State is 1.
 */
package com.obdarex.wealthnav.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTask;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

public class AppointmentProductActivity extends BaseActivity {
	/**
	 * Must be set by handleIntent before setupView runs, because setupView reads its name without
	 * a null check.
	 */
	DSObject dsProduct;
	@InjectView(R.id.tv_product_name)
	TextView tv_product_name;
	@InjectView(R.id.et_phone_number)
	EditText et_phone_number;
	@InjectView(R.id.et_lcs_name)
	EditText et_lcs_name;
	@InjectView(R.id.et_money)
	EditText et_money;
	@InjectView(R.id.et_remarks)
	EditText et_remarks;

	SHPostTask createReservationOrderReq;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.appointment_product_activity);
	}

	public void handleIntent() {
		dsProduct = getDSObjectParam("product");
	}

	public void setupView() {
		DSObject dsUserDetail = accountService().userDetail();
		String name = dsUserDetail.getString("CNUserName", "");
		tv_product_name.setText(dsProduct.getString("ShortProductName"));
		et_phone_number.setText(dsUserDetail.getString("AccountID", ""));
		et_lcs_name.setText(name);
		// Places the cursor after the prefilled name so the planner can edit it straight away.
		et_lcs_name.setSelection(name.length());
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);

		actionBar.addAction("提交", "commit", new OnClickListener() {

			@Override
			public void onClick(View v) {
				createReservationOrder();
			}
		});
	}

	/**
	 * Remarks are optional; the planner name, phone and amount are checked in that order, and the
	 * first empty one stops the submit with a toast.
	 */
	private void createReservationOrder() {
		String lcsName = et_lcs_name.getEditableText().toString().trim();
		if (TextUtils.isEmpty(lcsName)) {
			showShortToast("请填写理财师姓名");
			return;
		}
		String phone = et_phone_number.getEditableText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showShortToast("请填写理财师电话");
			return;
		}
		String money = et_money.getEditableText().toString().trim();
		if (TextUtils.isEmpty(money)) {
			showShortToast("请填写金额");
			return;
		}

		// CrateReservationOrder
		createReservationOrderReq = getTask("CrateReservationOrder", this);
		// Uses ProductID when present and otherwise falls back to ItemID, then to an empty string.
		createReservationOrderReq.getTaskArgs().put("ProductID", dsProduct.getString("ProductID", dsProduct.getString("ItemID", "")));
		createReservationOrderReq.getTaskArgs().put("FinancialPlanner", lcsName);
		createReservationOrderReq.getTaskArgs().put("FinancialPlannerPhone", phone);
		createReservationOrderReq.getTaskArgs().put("ReservationAmount", money);
		createReservationOrderReq.getTaskArgs().put("Remarks", et_remarks.getEditableText().toString().trim());
		createReservationOrderReq.start();
		showProgressDialog();
	}

	/**
	 * Only one task is sent from this screen, so the result is not matched against the request. A
	 * state other than 1 keeps the form open for correction.
	 */
	public void onTaskFinished(SHTask task) throws Exception {
		dismissProgressDialog();
		DSObject dsObj = DSObjectFactory.create("Result", task.getResult());
		showShortToast(dsObj.getString("Message"));
		if (dsObj.getInt("State") == 1) {
			finish();
		}
	}

	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		showShortToast(task.getRespInfo().getMessage());
	}
}
