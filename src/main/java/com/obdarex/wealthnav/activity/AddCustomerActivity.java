package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.View;

import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.util.DSUtils;
import com.teldetia.util.IntentUtils;
import com.teldetia.widget.BasicSingleEditItem;

public class AddCustomerActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.phone_item)
	BasicSingleEditItem phoneItem;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.add_customer_activity);
	}

	@Override
	public void setupView() {
		// Switches the field to a phone keypad.
		phoneItem.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	@OnClick({ R.id.pick, R.id.submit })
	public void onClick(View v) {
		if (v.getId() == R.id.pick) {
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("caifu://pickcontract"));
			// onActivityResult ignores the request code, so any OK result that carries data fills
			// the field from its "contract_phone" extra.
			startActivityForResult(i, 1);
		} else if (v.getId() == R.id.submit) {
			String phone = phoneItem.getEditString();
			// An invalid number only shows an alert; no SMS screen is opened.
			if (!DSUtils.isPhone(phone)) {
				showAlert(getString(R.string.input_right_phone_number));
			} else {
				String smsbody = "理财师【" + accountService().accountId()
						+ "】正在使用\"财富导航\",他推荐您下载使用。财富导航APP:http://www.baidu.com";
				IntentUtils.startSMSActivity(this, phone, smsbody);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			String phone = data.getStringExtra("contract_phone");
			phoneItem.getEditText().setText(phone);
		}
	}
}
