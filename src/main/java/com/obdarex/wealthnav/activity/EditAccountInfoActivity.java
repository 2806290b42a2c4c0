/*
 * Shows the signed-in user's account details as editable rows and saves them to the server.
 * setupView fills the rows from the cached user detail. The 保存 action in the action bar checks the
 * name and starts a SettingUserDetail request. The task callbacks match that request by reference
 * and close the progress dialog, and on success they copy the field values back into the cached
 * detail. When the screen is opened with the reg flag it also acts as a registration step: its
 * extra button and a successful save both finish it with RESULT_OK.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.widget.BasicSingleEditItem;

public class EditAccountInfoActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.account)
	BasicSingleEditItem accountEditItem;

	@InjectView(R.id.name)
	BasicSingleEditItem nameEditItem;

	@InjectView(R.id.inviteCode)
	BasicSingleEditItem inviteCodeEditItem;

	@InjectView(R.id.userPhone)
	BasicSingleEditItem userPhoneEditItem;

	@InjectView(R.id.identify)
	BasicSingleEditItem identifyEditItem;

	@InjectView(R.id.bankno)
	BasicSingleEditItem banknoEditItem;

	@InjectView(R.id.address)
	BasicSingleEditItem addressEditItem;

	@InjectView(R.id.email)
	BasicSingleEditItem emailEditItem;

	@InjectView(R.id.edit_account_button)
	Button button;

	boolean isEdit;
	/**
	 * Read from the reg launch parameter. It decides whether the bottom button is shown, whether
	 * up navigation is offered and how a successful save ends.
	 */
	boolean isReg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isReg = getBooleanParam("reg");
		if (!isReg) {
			button.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; this call pairs with MobclickAgent.onPause below so that time on
		// the page is recorded.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		// During registration the up arrow is removed from the action bar, so the screen is left
		// through its own button or a save rather than up navigation.
		if (isReg) {
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		// Focuses the name row and puts the caret at the end of whatever text it holds, for
		// example after the fourth character of a four-character name.
		nameEditItem.getEditText().requestFocus();
		nameEditItem.getEditText().setSelection(
				nameEditItem.getEditText().length());
		actionBar.addAction("保存", "保存", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				settingUserDetail();
			}
		});

	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.edit_account_info_activity);

	}

	@Override
	public void setupView() {
		accountEditItem.getEditText().setGravity(Gravity.CENTER_VERTICAL
				| Gravity.RIGHT);
		nameEditItem.getEditText().setGravity(Gravity.CENTER_VERTICAL
				| Gravity.RIGHT);
		inviteCodeEditItem.getEditText().setGravity(Gravity.CENTER_VERTICAL
				| Gravity.RIGHT);
		userPhoneEditItem.getEditText().setGravity(Gravity.CENTER_VERTICAL
				| Gravity.RIGHT);
		identifyEditItem.getEditText().setGravity(Gravity.CENTER_VERTICAL
				| Gravity.RIGHT);
		banknoEditItem.getEditText().setGravity(Gravity.CENTER_VERTICAL
				| Gravity.RIGHT);
		addressEditItem.getEditText().setGravity(Gravity.CENTER_VERTICAL
				| Gravity.RIGHT);
		emailEditItem.getEditText().setGravity(Gravity.CENTER_VERTICAL
				| Gravity.RIGHT);

		// The phone, bank card and invite code rows bring up a numeric keyboard.
		userPhoneEditItem.getEditText().setInputType(
				InputType.TYPE_CLASS_NUMBER);
		banknoEditItem.getEditText()
				.setInputType(InputType.TYPE_CLASS_NUMBER);

		inviteCodeEditItem.getEditText()
				.setInputType(InputType.TYPE_CLASS_NUMBER);
		accountEditItem.getEditText().setText(accountService().accountId());
		nameEditItem.getEditText().setText(
				accountService().userDetail().getString("CNUserName"));
		String inviteCode = accountService().userDetail()
				.getString("InviteCode");
		// An invite code that is already stored cannot be changed, so its row is disabled; when
		// none is stored the row stays editable.
		if (!TextUtils.isEmpty(inviteCode)) {
			inviteCodeEditItem.getEditText().setEnabled(false);
		}
		inviteCodeEditItem.getEditText().setText(inviteCode);
		userPhoneEditItem.getEditText().setText(
				accountService().userDetail().getString("Phone"));
		identifyEditItem.getEditText().setText(
				accountService().userDetail().getString("IDCardSN"));
		banknoEditItem.getEditText().setText(
				accountService().userDetail().getString("BankCardSN"));
		addressEditItem.getEditText().setText(
				accountService().userDetail().getString("Address"));
		emailEditItem.getEditText().setText(
				accountService().userDetail().getString("Email"));
	
		
		// Only visible during registration. It ends the step with RESULT_OK without sending any
		// request.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * The pending save request, kept so the task callbacks can tell its results apart from other
	 * tasks by identity.
	 */
	SHPostTaskM settingUserDetailReq;

	void settingUserDetail() {

		// A blank name stops the save with a warning dialog before any request is built.
		if (TextUtils.isEmpty(nameEditItem.getEditString())) {
			SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this,
					SweetAlertDialog.WARNING_TYPE);
			sweetAlertDialog.setTitleText("姓名不能为空").setConfirmText("确定")
					.setConfirmClickListener(null).show();
			return;
		}
		settingUserDetailReq = getTask("SettingUserDetail", this);
		// The photo is always sent as an empty string, and the account row's value is not sent at
		// all.
		settingUserDetailReq.getTaskArgs().put("UserPhoto", "");
		settingUserDetailReq.getTaskArgs().put("CNUserName",
				nameEditItem.getEditString());
		settingUserDetailReq.getTaskArgs().put("Phone",
				userPhoneEditItem.getEditString());
		settingUserDetailReq.getTaskArgs().put("IDCardSN",
				identifyEditItem.getEditString());
		settingUserDetailReq.getTaskArgs().put("BankCardSN",
				banknoEditItem.getEditString());
		settingUserDetailReq.getTaskArgs().put("Address",
				addressEditItem.getEditString());
		settingUserDetailReq.getTaskArgs().put("Email",
				emailEditItem.getEditString());
		settingUserDetailReq.getTaskArgs().put("InviteCode",
				inviteCodeEditItem.getEditString());
		settingUserDetailReq.start();
		showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		// The cached detail is updated with the fields as they read now, after the server has
		// accepted the request.
		if (settingUserDetailReq == task) {
			dismissProgressDialog();
			DSObject dsObject = accountService().userDetail();
			// Phone is written back to the cache here along with the other fields sent in the request.
			dsObject.put("CNUserName", nameEditItem.getEditString())
					.put("Phone", userPhoneEditItem.getEditString())
					.put("IDCardSN", identifyEditItem.getEditString())
					.put("BankCardSN", banknoEditItem.getEditString())
					.put("Address", addressEditItem.getEditString())
					.put("Email", emailEditItem.getEditString())
					.put("InviteCode", inviteCodeEditItem.getEditString());
			accountService().setUserDetail(dsObject);
			isEdit = false;
			invalidateActionBar();

			// In registration a toast is used because it is built on the application context and
			// outlives this activity, which finishes right away and returns RESULT_OK to its
			// caller.
			if (isReg) {
				setResult(RESULT_OK);
				Toast.makeText(getApplicationContext(), "修改信息成功", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
						.setTitleText("修改信息成功!").show();
			}
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		if (settingUserDetailReq == task) {
			dismissProgressDialog();
			// The failure dialog shows the message carried in the task's response info.
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(
							task.getRespInfo().getMessage()).setConfirmText("确定")
					.setConfirmClickListener(null).show();
		}
	}

}
