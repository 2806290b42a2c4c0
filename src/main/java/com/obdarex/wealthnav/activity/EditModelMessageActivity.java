/*
 * Shows one message template to read, edit, save and send. The template object and a system flag
 * come from the intent; a system template gets a locked title and no save action, while a custom
 * one gets a save button that creates a template when none is held or updates the held one through
 * SetTemplate. A successful save shows a success dialog and broadcasts so listeners can reload.
 * The send button hands the trimmed message text to the contacts list screen through a custom URI.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.widget.BasicSingleEditItem;

public class EditModelMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When true the title field is locked and no save action is added.
     */
    private boolean isSystemModel;
    /**
     * Null means a new template; after the first successful save it holds the created template, so
     * later saves update it.
     */
    private DSObject dsModelMessage;
    @InjectView(R.id.edit_model_message_item)
    BasicSingleEditItem modelMessageNameItem;
    @InjectView(R.id.edit_model_message_edit)
    EditText modelMessageInfo;
    SHPostTaskM setTemplateReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSystemModel = getBooleanParam("isSystemModel");
        dsModelMessage = getDSObjectParam("modelMessage");
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.edit_model_message_activity);
    }

    @Override
    public void setupView() {
        // Without a template both fields start empty, ready for a new one.
        if (dsModelMessage != null) {
            if (isSystemModel) {
                modelMessageNameItem.getEditText().setEnabled(false);
            }
            modelMessageNameItem.setEditText(dsModelMessage.getString("Title"));
            modelMessageInfo.setText(dsModelMessage.getString("Content"));
        }
    }

    /**
     * Sends TemplateID 0 to create or the held template's ID to update. Title is checked before
     * content; the first empty one gets a warning dialog and no request starts.
     */
    private void setTemplate(boolean isCreateModel) {
        setTemplateReq = getTask("SetTemplate", this);
        if (isCreateModel) {
            setTemplateReq.getTaskArgs().put("TemplateID", 0);
        } else {
            setTemplateReq.getTaskArgs().put("TemplateID", dsModelMessage.getInt("TemplateID"));
        }
        String titleString = modelMessageNameItem.getEditString().trim();
        String messageInfoString = modelMessageInfo.getText().toString().trim();
        if (TextUtils.isEmpty(titleString)) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("标题不能为空").setConfirmText("确定").setConfirmClickListener(null)
                    .show();
        } else if (TextUtils.isEmpty(messageInfoString)) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("内容不能为空").setConfirmText("确定").setConfirmClickListener(null)
                    .show();
        } else {
            setTemplateReq.getTaskArgs().put("Title", titleString);
            setTemplateReq.getTaskArgs().put("Content", messageInfoString);
            setTemplateReq.start();
            showProgressDialog();
        }
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // Dismissed for any finished task, before checking which one it was.
        dismissProgressDialog();
        if (task == setTemplateReq) {
            // A new template is kept with its ID, so saving again on this screen updates it.
            if (dsModelMessage == null) {
                dsModelMessage = DSObjectFactory.create("TemplateItem", task.getResult());
            }
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("保存模版成功!").show();
            // Announces the change on the update_model_message action for any receiver that lists
            // templates.
            this.sendBroadcast(new Intent("com.obdarex.fragment.update_model_message"));
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        dismissProgressDialog();
        // Every failure gets the same network warning, without the server's message; the screen
        // and its edits stay.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("网络异常!").setConfirmText("确定").setConfirmClickListener(null).show();
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The title follows the flag, and only custom templates get the save action.
        if (isSystemModel) {
            setTitle("系统模版");
        } else {
            setTitle("自定义模版");
            actionBar.addAction("保存", "save", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // With no template yet, saving creates a new one.
                    if (dsModelMessage == null) {
                        setTemplate(true);
                    } else {
                        setTemplate(false);
                    }
                }
            });
        }
    }

    @OnClick(R.id.edit_model_message_send_btn)
    @Override
    public void onClick(View v) {
        // Empty trimmed text gets a warning; otherwise the contacts list screen opens with the
        // text in the "messageInfo" extra.
        if (v.getId() == R.id.edit_model_message_send_btn) {
            String messageInfo = modelMessageInfo.getText().toString().trim();
            if (TextUtils.isEmpty(messageInfo)) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("消息内容为空!").setConfirmText("确定").setConfirmClickListener(null).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://contactslist"));
                intent.putExtra("messageInfo", messageInfo);
                startActivity(intent);
            }
        }
    }
}
