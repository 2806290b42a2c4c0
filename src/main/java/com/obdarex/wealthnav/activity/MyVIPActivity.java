/*
 * Shows the details of the user's inviting VIP. Creating the screen starts a GetInvitorInfo
 * request and shows a progress dialog. When the request finishes, its result is wrapped as an
 * InvitorInfo object in dsVIP, and setupView fills in the photo, name, star level, phone, email
 * and address and makes the layout visible. A failed request shows a warning dialog with the
 * server's message instead. The call button opens the dialer with the phone number from dsVIP.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.obdarex.widget.UserLevel;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSObject;
import de.hdodenhof.circleimageview.CircleImageView;
import com.teldetia.util.DSObjectFactory;

public class MyVIPActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.my_vip_layout)
	RelativeLayout myVipLayout;
	@InjectView(R.id.my_vip_head_icon)
	CircleImageView headIcon;
	@InjectView(R.id.my_vip_name)
	TextView name;
	@InjectView(R.id.my_vip_phonenumber)
	TextView phoneNumber;
	@InjectView(R.id.my_vip_mail)
	TextView mail;
	@InjectView(R.id.my_vip_address)
	TextView address;
	@InjectView(R.id.my_vip_level)
	UserLevel level;

	/**
	 * Kept so onTaskFinished can match the finished task by identity.
	 */
	SHPostTaskM getInvitorInfoReq;
	private DSObject dsVIP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getInvitorInfo();
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.my_vip_activity);
	}

	@Override
	public void setupView() {
		// dsVIP stays null until the request returns, so an earlier call leaves the layout
		// untouched; the layout is shown only once data is there.
		if (dsVIP != null) {
			myVipLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(dsVIP.getString("UserVPhoto"), headIcon,
					displayOptions);
			name.setText(dsVIP.getString("CNUserName"));
			level.setLevel(dsVIP.getInt("StarLevel"));
			phoneNumber.setText(dsVIP.getString("Phone"));
			mail.setText(dsVIP.getString("Email"));
			address.setText(dsVIP.getString("Address"));
		}
	}

	private void getInvitorInfo() {
		getInvitorInfoReq = getTask("GetInvitorInfo", this);
		getInvitorInfoReq.start();
		showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		// The dialog from getInvitorInfo is dismissed before the task is checked, whichever task
		// finished.
		dismissProgressDialog();
		if (task == getInvitorInfoReq) {
			dsVIP = DSObjectFactory.create("InvitorInfo", task.getResult());
			setupView();
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("提示")
				.setContentText(task.getRespInfo().getMessage())
				.setConfirmText("确定").setConfirmClickListener(null).show();
	}

	@OnClick(R.id.my_vip_call)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_vip_call:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent intent = new Intent(
					Intent.ACTION_DIAL, 
					Uri.parse("tel://" + dsVIP.getString("Phone")));
			startActivity(intent);
			break;
		}
	}
}
