/*
 * Lets the user enter an amount to withdraw to the account named by the "AccountID" extra, capped
 * by the balance in the "money" extra. The "下一步" button hides the keyboard and validates the
 * input, then sends a userexchangeinfoadd task with AccountID and Amount. Status 1 opens the
 * withdraw-apply screen with request 32 and passes on the amount, time and display account; status
 * 2 only shows the server's message. An OK result from request 32 finishes this screen with OK.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.widget.ClearEditText;

public class WithdrawMoneyActivity extends BaseActivity {

	@InjectView(R.id.edit_zfb_money)
	ClearEditText edit_zfb_money;
	@InjectView(R.id.tv_activity_money_num)
	TextView tv_activity_money_num;
	@InjectView(R.id.tv_activity_money_time)
	TextView tv_activity_money_time;
	private InputMethodManager manager;
	String accountId;
	/**
	 * The available balance. It stays 0.0 if the extra can't be parsed, so setMoney then rejects
	 * every positive amount as too large.
	 */
	private Double money = 0.0;
	private String time;
	SHPostTaskM userExchangeInfoAddReq;
	private String displayAccount;
	private DSObject dsCheckWithdraw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = (InputMethodManager) this
				.getSystemService(this.INPUT_METHOD_SERVICE);
		accountId = getIntent().getStringExtra("AccountID");
		displayAccount = getIntent().getStringExtra("DisplayAccount");
		String moneyShow = getIntent().getStringExtra("money");
		time = getIntent().getStringExtra("time");
		try {
			money = Double.parseDouble(moneyShow);
		} catch (Exception e) {
			showShortToast("类型转换错误");
		}
		// Shows the raw extra, even when it could not be parsed.
		tv_activity_money_num.setText("当前可提现现金：" + moneyShow + "元");
		tv_activity_money_time.setText(time);
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_withdraw_money);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("提现金额");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("提现金额");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onTaskFailed(SHTask task) {
		super.onTaskFailed(task);
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		super.onTaskFinished(task);
		if (task == userExchangeInfoAddReq) {
			final DSObject dsObject = DSObjectFactory.create(
					"userexchangeinfoadd", task.getResult());
			// Both statuses show the server's "Msg"; any other status does nothing.
			if (dsObject.getInt("Status") == 1) {
				showShortToast(dsObject.getString("Msg"));
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("caifu://withdrawapply"));
				intent.putExtra("ExchangeID", dsObject.getString("ExchangeID"));
				// The raw typed text is passed on rather than the parsed double, and the next
				// screen formats it to two decimals.
				intent.putExtra("money", edit_zfb_money.getEditableText()
						.toString());
				intent.putExtra("time", time);
				intent.putExtra("DisplayAccount", displayAccount);
				startActivityForResult(intent, 32);
			} else if (dsObject.getInt("Status") == 2) {
				showShortToast(dsObject.getString("Msg"));
			}
		}
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.addAction("下一步", "next", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				setMoney();
			}
		});
	}

	/**
	 * 设置提现金额
	 */
	private void setMoney() {
		// The checks run in order: empty, not a number, more than the balance, then not positive.
		// With a balance of 50, "60" gets the over-balance toast, "-5" the non-positive toast and
		// "abc" the wrong-amount toast. An empty field also parses to NaN, but the empty check
		// comes first.
		String Mon = edit_zfb_money.getEditableText().toString().trim();
		double amount;
		try {
			amount = Double.parseDouble(Mon);
		} catch (NumberFormatException e) {
			amount = Double.NaN;
		}
		if (TextUtils.isEmpty(Mon)) {
			showShortToast(getString(R.string.withdraw_money_edit));
		} else if (Double.isNaN(amount)) {
			showShortToast("请输入正确的金额");
		} else if (money < amount) {
			showShortToast(getString(R.string.withdraw_money_edit_more));
		} else if (amount <= 0) {
			showShortToast("金额不能小于等于0");
		} else {
			getUserExchangeInfoAddRequest();
		}
	}

	private void getUserExchangeInfoAddRequest() {
		// A parse failure leaves 0.0, which the zero check below stops before any request is sent.
		double amount = 0.0;
		try {
			amount = Double.parseDouble(edit_zfb_money.getEditableText()
					.toString());
		} catch (Exception e) {
			showShortToast("请输入正确的金额");
		}
		if (amount == 0.0) {
			showShortToast("请输入正确的金额");
			return;
		}
		userExchangeInfoAddReq = getTask("userexchangeinfoadd", this);
		userExchangeInfoAddReq.getTaskArgs().put("AccountID", accountId);
		userExchangeInfoAddReq.getTaskArgs().put("Amount", amount);
		userExchangeInfoAddReq.start();
	}

	private void hideKeyboard() {
		// The keyboard is hidden only when something has focus; HIDE_NOT_ALWAYS leaves a keyboard
		// that was shown with the forced flag open.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 32 is the apply screen opened in onTaskFinished; its OK result closes this
		// screen as well.
		if (resultCode == RESULT_OK && requestCode == 32) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
