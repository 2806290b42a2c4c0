/*
 * Message editor that opens prefilled with any text stored under the "messageinfo" preference,
 * then blanks that preference so a saved draft appears only once. Pressing send trims the text.
 * Empty text raises a warning dialog; otherwise the text goes to the contacts list screen as the
 * "messageInfo" extra.
 */
package com.obdarex.wealthnav.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.util.PreferencesUtils;

public class EditMessageFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.edit_message_edit)
    EditText messageInfoEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.edit_message_fragment, container, false);
    }

    @Override
    public void setupView() {
        // The draft is read before it is cleared; swapping these two lines would always show an
        // empty box.
        messageInfoEdit.setText(PreferencesUtils.getString(getActivity(),"messageinfo"));
        PreferencesUtils.putString(getActivity(),"messageinfo","");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The annotation binds the send button to this method. The id check makes any other view that
     * reaches this method do nothing.
     */
    @OnClick({R.id.edit_message_send_btn})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_message_send_btn) {
            String messageInfo = messageInfoEdit.getText().toString().trim();
            // The text is trimmed first, so whitespace-only input also counts as empty.
            if (TextUtils.isEmpty(messageInfo)){
                new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("消息内容为空!")
                        .setConfirmText("确定")
                        .setConfirmClickListener(null)
                        .show();
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://contactslist"));
                intent.putExtra("messageInfo",messageInfo);
                startActivity(intent);
            }
        }
    }
}
