/*
 * Lets the user pick specialities with three checkboxes and submits them as one integer. Each
 * check change adds or subtracts the box's numeric tag in specialityValue. The action bar submit
 * button sends that sum in a SettingAccountant task, and onTaskFinished closes the screen once
 * that task replies.
 */
package com.obdarex.wealthnav.activity;

import android.view.View;
import android.widget.CompoundButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.OnCompoundButtonCheckedChange;
import com.teldetia.app.DSActionBar;

/**
 * 客户 特长设置
 */
public class SpecialityActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Running sum of the tags of the checked boxes; it starts at 0, so nothing checked means 0.
	 */
	int specialityValue;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.speciality_activity);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		actionBar.addAction("提交", "tag_submit",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setSpecialityValue();
					}
				});
	}

	@Override
	@OnCompoundButtonCheckedChange({ R.id.specialty_1, R.id.specialty_2,
			R.id.specialty_3 })
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag must parse as an integer. Example: with tags 1 and 2, checking both gives 3, and
		// unchecking the first then leaves 2.
		int value = Integer.parseInt(buttonView.getTag().toString());
		if (isChecked) {
			specialityValue += value;
		} else {
			specialityValue -= value;
		}
	}

	SHPostTaskM specialityReq;

	void setSpecialityValue() {
		// A sum of zero or less means nothing is checked, so a warning is shown and no request is
		// sent.
		if (specialityValue <= 0) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("至少选择一个特长").setConfirmText("确定")
					.setConfirmClickListener(null).show();
		} else {
			specialityReq = getTask("SettingAccountant", this);
			specialityReq.getTaskArgs().put("Speciality", specialityValue);
			specialityReq.start();
			showProgressDialog();
		}
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		// Replies for other tasks are ignored here.
		if (task == specialityReq) {
			dismissProgressDialog();
			showShortToast(task.getRespInfo().getMessage());
			// The caller gets RESULT_OK after any finished reply, even if the message reports a
			// problem.
			setResult(RESULT_OK);
			finish();
		}
	}
}
