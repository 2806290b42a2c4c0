/*
 * Lets the user look up an adviser to bind, either by invite code, by phone number, or by tapping
 * a speciality button. Each choice opens the bindlcslist screen with a single query parameter and
 * its own request code. When any opened screen returns OK, that OK is passed back and this screen
 * closes.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;

public class BindLCSActivity extends BaseActivity implements View.OnClickListener {

	@Override
	@OnClick({R.id.btn_invite, R.id.btn_phone, R.id.btn_p_asset,
			R.id.btn_tax_law, R.id.btn_legal, R.id.btn_finance })
	public void onClick(View v) {
		if (v.getId() == R.id.btn_invite) {
			String inviteCode = inviteCodeInput.getText().toString();
			// An empty field shows a prompt instead of starting the search, and the phone branch
			// below works the same way.
			if (TextUtils.isEmpty(inviteCode)) {
				showToast("请输入邀请码");
			} else {
				startActivityForResult("caifu://bindlcslist?usercode=" + inviteCode, 1);
			}
		} else if (v.getId() == R.id.btn_phone) {
			String phone = phoneInput.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showToast("请输入手机号");
			} else {
				startActivityForResult("caifu://bindlcslist?mobile=" + phone, 2);
			}
		} else {
			// Each speciality button stores its value in the view tag. That value is sent as the
			// specility parameter, which BindLCSListActivity reads under the same spelling.
			startActivityForResult("caifu://bindlcslist?specility=" + v.getTag().toString(), 3);
		}
	}
	
	@InjectView(R.id.invite_code)
	EditText inviteCodeInput;
	
	@InjectView(R.id.phone)
	EditText phoneInput;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.bind_lcs_activity);
	}

	SHPostTaskM bindRequest;

	@Override
	public void onTaskFinished(SHTask result) {
		if (result == bindRequest) {
			dismissProgressDialog();
			startActivityForResult("caifu://bindlcslist", 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK ) {
			setResult(RESULT_OK );
			finish();
		}
	}

}
