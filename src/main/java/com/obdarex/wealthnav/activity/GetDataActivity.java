/*
 * Screen where the user enters an email address so that material for one product is mailed to it.
 * The product ID comes from the launch parameters in handleIntent. The action bar's OK button runs
 * sendMail, which checks the address locally and starts a SendMail request. The request is kept in
 * a field so the finish and fail callbacks can pick out their own task.
 */
package com.obdarex.wealthnav.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.widget.ClearEditText;

public class GetDataActivity extends BaseActivity
{

    @InjectView(R.id.mail_edit) ClearEditText mClearEditText;

    /**
     * Holds the last SendMail task; the callbacks compare by reference, so any other task is
     * ignored.
     */
    SHPostTaskM sendMailReq;
    private String productID;

    protected void onSetContentView()
    {
        setContentView(R.layout.get_data_activity);
    }

    public void handleIntent()
    {
        productID = getStringParam("productID");
    }
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("获取产品资料");
        MobclickAgent.onResume(this);
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("获取产品资料");
        MobclickAgent.onPause(this);
    }
    @Override
    public void onCreateActionBar(DSActionBar actionBar)
    {
        actionBar.addAction(getString(R.string.ok), "ok", new View.OnClickListener()
        {
            public void onClick(View v)
            {
                sendMail();
            }
        });
    }

    private void sendMail()
    {
        // Trimmed first, so input of only spaces counts as empty and gets the empty-address toast.
        String emailAddr = mClearEditText.getEditableText().toString().trim();
        if (TextUtils.isEmpty(emailAddr))
        {
            showShortToast(getString(R.string.email_is_empty));
        }
        else
        {
            // The address must be runs of letters or digits, each optionally followed by one
            // separator such as '-', '_' or '.', ending in a letter or digit before '@'. Then come
            // one or more dot-terminated domain labels and a final part of at least two letters.
            // Uppercase is allowed throughout.
            if (emailAddr.matches("^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"))
            {
                sendMailReq = getTask("SendMail", this);
                sendMailReq.getTaskArgs().put("OpType", "1");
                sendMailReq.getTaskArgs().put("ProductID", productID);
                sendMailReq.getTaskArgs().put("MailAddress", emailAddr);
                sendMailReq.getTaskArgs().put("Info", "");
                sendMailReq.start();
                // The sending toast appears as soon as the task starts, before any reply; success
                // or failure is reported later by the callbacks.
                Toast.makeText(this, getString(R.string.email_is_sending), Toast.LENGTH_SHORT).show();
            }
            else
            {
                showShortToast(getString(R.string.email_is_error));
            }
        }
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception
    {
        if (task == sendMailReq)
        {
            showShortToast(getString(R.string.email_send_success));
        }
    }

    @Override
    public void onTaskFailed(SHTask task)
    {
        if (task == sendMailReq)
        {
            // The message is compared with the literal text "null", not with a null reference.
            // That text gives the address-error toast; any other failure shows the failure message
            // reported for the task.
            if ("null".equals(task.getRespInfo().getMessage()))
            {
                showShortToast(getString(R.string.email_is_error));
            }
            else
            {
                String failMsg = task.getRespInfo().getMessage();
                // An empty failure message falls back to the address-error text.
                showShortToast(TextUtils.isEmpty(failMsg) ? getString(R.string.email_is_error) : failMsg);
            }
        }
    }
}
