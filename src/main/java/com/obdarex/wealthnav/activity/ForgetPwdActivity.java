/*
 * Runs the forgotten-password step that proves ownership of a phone number by SMS code. The user
 * requests a code, which starts a countdown that locks the resend button, then types the code,
 * which the server checks; once accepted, the set-password screen opens with the returned profile,
 * and when it comes back OK this screen also finishes with OK. phoneNo is shared by every step: it
 * starts from the intent and is reread from the field by checkPhone before each request.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSObject;
import com.teldetia.ext.DSHandler;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;
import com.teldetia.widget.ClearEditText;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.phone_item)
    ClearEditText phoneItem;
    @InjectView(R.id.code)
    ClearEditText codeItem;

    @InjectView(R.id.get_code)
    TextView getCodeTextView;

    /**
     * Prefilled from the "phoneNO" extra and overwritten by checkPhone, so each request uses what
     * is in the field at that moment.
     */
    String phoneNo;
    String password;
    /**
     * The code typed in, set by register.
     */
    String codeSting;
    /**
     * Kept so onTaskFinished can tell the send response from the check response by identity.
     */
    SHPostTaskM sendCodeReq;
    SHPostTaskM checkCodeReq;

    @Override
    public void handleIntent() {
        phoneNo = getStringParam("phoneNO");
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.forget_pwd_activity);

    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("忘记密码");
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("忘记密码");
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.get_code, R.id.next})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_code) {
            sendCode();
        } else if (v.getId() == R.id.next) {
            register();
        }
    }

    // counts down the resend button once per second while what == 1
    DSHandler handler = new DSHandler(this) {
        public void handleRealMessage(Message msg) {
            if (msg.what == 1) {
                // Started with 60, the first message shows 59 and reposts 59 a second later, and
                // so on; the message carrying 1 gives 0, which restores the normal background,
                // re-enables the button and shows the resend text.
                int v = msg.arg1 - 1;
                if (v > 0) {
                    getCodeTextView.setBackgroundResource(R.drawable.light_gary_button);
                    getCodeTextView.setEnabled(false);
                    getCodeTextView.setText("重发" + "(" + v + "'s)");
                    sendMessageDelayed(obtainMessage(1, v, 0), 1000);
                } else {
                    getCodeTextView.setBackgroundResource(R.drawable.reservation_button_shape);
                    getCodeTextView.setEnabled(true);
                    getCodeTextView.setText(getString(R.string.resend));
                }

            }
        }
    };

    @Override
    public void setupView() {
        phoneItem.setText(phoneNo);
    }

    /**
     * Nothing is sent unless the phone passes checkPhone; SmsType "2" matches the value checkCode
     * sends.
     */
    void sendCode() {
        if (checkPhone()) {
            sendCodeReq = getTask("SendCode", this);
            sendCodeReq.getTaskArgs().put("Mobile", phoneNo);
            sendCodeReq.getTaskArgs().put("SmsType", "2");
            sendCodeReq.start();
            showProgressDialog();
        }
    }

    /**
     * Empty text or text that DSUtils.isPhone rejects gets a toast and false. The field text,
     * untrimmed, is stored in phoneNo on every call.
     */
    boolean checkPhone() {
        boolean isValid = false;
        phoneNo = phoneItem.getText().toString();
        if (TextUtils.isEmpty(phoneNo)) {
            showShortToast(getString(R.string.input_phone_number));
        } else if (!DSUtils.isPhone(phoneNo)) {
            showShortToast(getString(R.string.input_right_phone_number));
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Sends the number with the code typed in register, plus UserType "1" and SmsType "2".
     */
    void checkCode() {
        checkCodeReq = getTask("CheckCode", this);
        checkCodeReq.getTaskArgs().put("Mobile", phoneNo);
        checkCodeReq.getTaskArgs().put("Code", codeSting);
        checkCodeReq.getTaskArgs().put("UserType", "1");
        checkCodeReq.getTaskArgs().put("SmsType", "2");
        checkCodeReq.start();
        showProgressDialog();
    }

    /**
     * Checks the code on the server; the set-password screen opens once it is accepted.
     */
    void register() {
        // The phone is validated again first, so a changed number is used; an empty code gets a
        // toast and no request.
        if (checkPhone()) {
            codeSting = codeItem.getText().toString();
            if (TextUtils.isEmpty(codeSting)) {
                showShortToast(getString(R.string.input_indetify_code));
            } else {
                checkCode();
            }
        }
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // The base handling runs before either response is handled.
        super.onTaskFinished(task);
        if (task == sendCodeReq) {
            showShortToast("验证码已发送到您号码为" + DSUtils.getMaskPhoneNo(phoneNo) + "的手机上");
            // Starts the countdown at 60 only after the server confirms the code was sent.
            handler.obtainMessage(1, 60, 0).sendToTarget();
        } else if (task == checkCodeReq) {
            // The result is wrapped as a UserProfile and passed on with the number and a forgetPwd
            // flag.
            DSObject dsUserProfile = DSObjectFactory.create("UserProfile", task.getResult());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://setpwd"));
            intent.putExtra("dsUserProfile", dsUserProfile);
            intent.putExtra("phoneNO", phoneNo);
            intent.putExtra("forgetPwd", true);
            // onActivityResult closes this screen with OK when it comes back with request code 7.
            startActivityForResult(intent, 7);
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        dismissProgressDialog();
        // No countdown starts after a failure, so the code can be requested again at once.
        showShortToast(task.getRespInfo().getMessage());
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // Any other result leaves this screen open for another try.
        if (arg0 == 7 && arg1 == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }


}
