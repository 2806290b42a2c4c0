package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.obdarex.wealthnav.bzutils.IntentStartUtils;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.next.util.SHEnvironment;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.ext.DSHandler;
import com.teldetia.util.DSUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Kept so onTaskFinished and onTaskFailed can match the finished task by identity.
	 */
	SHPostTaskM sendCodeReq;
	SHPostTaskM				checkCodeReq;
	/**
	 * Re-read from the field by every checkPhone call, even one that fails, then reused in
	 * CheckCode arguments, the toast and the set-password intent.
	 */
	String					phoneNo;

	@InjectView(R.id.phone)
	EditText phoneEditText;

	@InjectView(R.id.identify)
	EditText				identifyCodeEditText;

	@InjectView(R.id.invitecode)
	EditText				inviteCodeEditText;
	@InjectView(R.id.name)
	EditText				nameEditText;
	@InjectView(R.id.pwd)
	EditText				pwdEditText;

	@InjectView(R.id.agree)
	CheckBox				agreeCheckBox;		

	String					identifyCodeString;
	String					invitecodeString;
	String					userName;
	@InjectView(R.id.send_code)
	TextView						sendCodeTextView;
	@InjectView(R.id.tip)
	TextView tipTextView;
	
	// Counts down the resend button once per second, starting from msg.arg1
	DSHandler handler = new DSHandler(this)
	{

		@Override
		public void handleRealMessage(Message msg)
		{
			if (msg.what == 1)
			{
				// Example: the first message carries 60, so 59 is shown at once, and each later
				// tick shows one less.
				int left = msg.arg1 - 1;
				if(left>0)
				{
					sendCodeTextView.setBackgroundResource(R.drawable.light_gary_button);
					sendCodeTextView.setEnabled(false);
					sendCodeTextView.setText("重发（" + left + "\'s）");
					// Reposts the decremented count so the next tick comes one second later; the
					// chain stops only when left reaches 0.
					sendMessageDelayed(obtainMessage(msg.what, left, 0), 1000);
				}
				else
				{
					// At left == 0 (arg1 was 1) the button is re-enabled, roughly 59 seconds after
					// the first tick.
					sendCodeTextView.setBackgroundResource(R.drawable.reservation_button_shape);
					sendCodeTextView.setEnabled(true);
					sendCodeTextView.setText(getString(R.string.resend));
				}
			}
		}

	};
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// hideKeyboard depends on this being set, so it must not run before onCreate.
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onSetContentView()
	{
		setContentView(R.layout.register_activity);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with onPageEnd/onPause in onPause so each visit is counted as one page view.
		MobclickAgent.onPageStart("注册"); // 统计页面
		MobclickAgent.onResume(this); 
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("注册");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar)
	{
		super.onCreateActionBar(actionBar);
		actionBar.setDisplayHomeAsUpEnabled(false);
		
		actionBar.addAction(getString(R.string.login), "login", new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				startActivity("caifu://login");
				// Finishing removes the register screen, so Back from login does not return here.
				finish();

			}
		});
	}

	@Override
	@OnClick({ R.id.send_code, R.id.register , R.id.register_protocal ,R.id.agree})
	public void onClick(View v)
	{
		if (v.getId() == R.id.send_code)
		{
			sendCode();
		}
		else if (v.getId() == R.id.register)
		{
			register();
		}
		else if (v.getId() == R.id.register_protocal)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://web"));
			intent.putExtra("url", RequestUtils.getRegisterProtocalUrl());
			startActivity(intent);
		}else if(v.getId() == R.id.agree){
			// Tapping the agreement box only closes the keyboard; isChecked is read later by
			// register.
			hideKeyboard();
		}
	}

	void sendCode()
	{
		if (checkPhone())
		{
			// Passing this as listener routes the result to onTaskFinished or onTaskFailed below.
			sendCodeReq = getTask("SendCode", this);
			sendCodeReq.getTaskArgs().put("Mobile", phoneNo);
			// SmsType "1" is also sent with CheckCode; the two requests use the same value.
			sendCodeReq.getTaskArgs().put("SmsType", "1");
			sendCodeReq.start();
			showProgressDialog();
		}
	}

	boolean checkPhone()
	{
		boolean ok = false;
		phoneNo = phoneEditText.getText().toString();
		// An empty number and a malformed one show the same dialog and both refocus the phone
		// field.
		if (TextUtils.isEmpty(phoneNo))
		{
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText(getString(R.string.input_right_phone_number))
					.setConfirmText(getString(R.string.ok))
					.setConfirmClickListener(null)
					.show();
			phoneEditText.requestFocus();
		}
		else if (!DSUtils.isPhone(phoneNo))
		{
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText(getString(R.string.input_right_phone_number))
					.setConfirmText(getString(R.string.ok))
					.setConfirmClickListener(null)
					.show();
			phoneEditText.requestFocus();
		}
		else
			ok = true;
		return ok;
	}

	private void checkCode()
	{
		checkCodeReq = getTask("CheckCode", this);
		checkCodeReq.getTaskArgs().put("Mobile", phoneNo);
		checkCodeReq.getTaskArgs().put("UserType", "1");
		checkCodeReq.getTaskArgs().put("Code", identifyCodeString);
		checkCodeReq.getTaskArgs().put("SmsType", "1");
		checkCodeReq.start();
		showProgressDialog();
	}

	void register()
	{

		if (checkPhone())
		{
			// Trimmed values; the invite code and name may be empty and are still passed on.
			identifyCodeString = identifyCodeEditText.getEditableText().toString().trim();
			invitecodeString = inviteCodeEditText.getEditableText().toString().trim();
			userName=nameEditText.getEditableText().toString().trim();
			if (TextUtils.isEmpty(identifyCodeString))
			{
				new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.input_indetify_code))
						.setConfirmText(getString(R.string.ok))
						.setConfirmClickListener(null)
						.show();
				identifyCodeEditText.requestFocus();
			}
			else if(!agreeCheckBox.isChecked()){
				new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText(getString(R.string.check_term))
				.setConfirmText(getString(R.string.ok))
				.setConfirmClickListener(null)
				.show();
				agreeCheckBox.requestFocus();
			}else
			{
				 // Set before the code is checked; onTaskFailed clears it again if CheckCode
				 // fails.
				 SHEnvironment.getInstance().setLoginId(phoneNo);
				 SHEnvironment.getInstance().setPassword(phoneNo);
				checkCode();
			}
		}
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception
	{
		// Runs first for either task, since both showed the progress dialog.
		dismissProgressDialog();
		if (task == sendCodeReq)
		{
			showShortToast("验证码已发送到您号码为" + DSUtils.getMaskPhoneNo(phoneNo) + "的手机上");
			// arg1 = 60 starts the countdown only after the server confirms the SMS was sent.
			handler.obtainMessage(1, 60,0).sendToTarget();
		}
		else if (task == checkCodeReq)
		{
			// Carries the collected values on to the set-password screen, which reports back
			// through onActivityResult.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://setpwd"));
			intent.putExtra("phoneNO", phoneNo);
			intent.putExtra("inviteCode", invitecodeString);
			intent.putExtra("identifyCode", identifyCodeString);
			intent.putExtra("userName", userName);
			// 7: request code for the set-password screen
			startActivityForResult(intent, 7);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other request or result code leaves this screen open so the user can retry.
		if(requestCode==7&&resultCode==RESULT_OK){
			IntentStartUtils.goHome(this);
			finish();
		}
	}

	@Override
	public void onTaskFailed(SHTask task)
	{
		dismissProgressDialog();
		// Only a failed CheckCode undoes the login id stored in register; a failed SendCode only
		// shows the alert.
		if (checkCodeReq == task)
			clearLoginInfo();
		// The alert title is the server's response message for whichever task failed.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText(task.getRespInfo().getMessage())
				.setConfirmText(getString(R.string.ok))
				.setConfirmClickListener(null)
				.show();
	}

	private void hideKeyboard() {
		// Nothing to do when the soft input is set to hidden or no view has focus
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			return;
		} else {
			if (getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
