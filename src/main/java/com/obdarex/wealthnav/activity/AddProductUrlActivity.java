/*
 * Sends free text entered by the user to the server as a "SendMail" task when the button is
 * tapped, showing a progress dialog until the task reports back. On success the input is cleared
 * and a thank-you toast appears; on failure a network-error toast appears instead.
 */
package com.obdarex.wealthnav.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;

public class AddProductUrlActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加新产品"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加新产品");
        MobclickAgent.onPause(this);
    }

    @InjectView(R.id.add_product_button)
    TextView button;

    @InjectView(R.id.add_product_url_ev)
    EditText urlEv;
    SHPostTaskM sendMailReq;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.add_product_url_activity);
    }

    /**
     * Empty input stops here with a toast; otherwise the entered text is trimmed and sent as the
     * Info argument.
     */
    void sendMail() {
        if (TextUtils.isEmpty(urlEv.getText().toString())) {
            showShortToast(getString(R.string.input_product_name));
            return;
        }
        sendMailReq = getTask("SendMail", this);
        sendMailReq.getTaskArgs().put("OpType", "2");
        // The ProductID argument carries the logged-in user's UserID taken from the account
        // service.
        sendMailReq.getTaskArgs().put("ProductID", accountService().userDetail().getString("UserID"));
        sendMailReq.getTaskArgs().put("MailAddress", "");
        sendMailReq.getTaskArgs().put("Info", urlEv.getText().toString().trim());
        sendMailReq.start();
        showProgressDialog();
    }

    @Override
    public void setupView() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail();
            }
        });
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // Only this screen's own task is handled; clearing the field prevents the same text from
        // being resubmitted by accident.
        if (sendMailReq == task) {
            dismissProgressDialog();
            urlEv.setText("");
            showShortToast("已提交成功,感谢您");
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        // The dialog is dismissed here too, so a failed send does not leave the screen blocked.
        if (sendMailReq == task) {
            dismissProgressDialog();
            showShortToast("提交失败,请检查网络或稍后重试");
        }
    }
}
