/*
 * Confirms a withdrawal request that has already been submitted. onCreate reads the exchange ID,
 * the expected arrival time, the amount, the display account and the payout style from intent
 * extras and fills four text views. The "完成" action subtracts the amount from the cached "Earned"
 * balance, saves it, broadcasts the change and finishes with OK, so the activity that started this
 * one for a result can close as well.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;

public class WithdrawApplyActivity extends BaseActivity {

	@InjectView(R.id.tv_apply_time)
	TextView tv_apply_time;
	@InjectView(R.id.tv_apply_name)
	TextView tv_apply_name;
	@InjectView(R.id.tv_apply_money)
	TextView tv_apply_money;
	@InjectView(R.id.tv_apply_pay_style)
	TextView tv_apply_pay_style;
	String exchangeID;
	String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exchangeID = getIntent().getStringExtra("ExchangeID");
		String time = getIntent().getStringExtra("time");
		money = getIntent().getStringExtra("money");
		// If the amount can't be parsed, it stays 0.0 and is formatted as "0.00", which is also
		// what the later subtraction uses; "12.5" becomes "12.50".
		Double moneyDouble = 0.0;
		try {
			moneyDouble = Double.parseDouble(money);
		} catch (Exception e) {
			showShortToast("类型转化异常");
		}
		money = String.format("%.2f", moneyDouble);
		String displayAccount = getIntent().getStringExtra("DisplayAccount");
		String style = getIntent().getStringExtra("style");
		// "1" means bank card and "2" means Alipay; any other style leaves the label from the
		// layout.
		if ("1".equals(style)) {
			tv_apply_pay_style.setText("银行卡帐号");
		} else if ("2".equals(style)) {
			tv_apply_pay_style.setText("支付宝账号");
		}
		tv_apply_time.setText("预计到账时间：" + time);
		tv_apply_name.setText(displayAccount);
		tv_apply_money.setText(money + "元");
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_withdraw_apply);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("提现申请");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("提现申请");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		super.onTaskFinished(task);
	}

	@Override
	public void onTaskFailed(SHTask task) {
		super.onTaskFailed(task);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		// Home-as-up is disabled, so "完成" is the only action-bar way out.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.addAction("完成", "save", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DSObject dsUserDetail = accountService().userDetail();
				// Earned may contain thousands separators, so commas are stripped first; for
				// example, "1,234.50" minus "100.00" is stored as "1134.50", without separators.
				double earned = Double.parseDouble(dsUserDetail.getString("Earned").replace(",", ""));
				earned -= Double.parseDouble(money);
				dsUserDetail.put("Earned", String.format("%.2f", earned));
				accountService().setUserDetail(dsUserDetail);
				// Lets other screens that show the user detail reload it after the balance change.
				sendBroadcast(new Intent("com.teldetia.doctor.user_detail_changed"));
				setResult(RESULT_OK);
				finish();

			}
		});
	}
}
