/*
 * Full-screen pop-up listing two verification records read from a DSObject: the platform's own,
 * keyed VerifyTime and VerifyNO, and a third party's, keyed CertName, CertTime and CertNO. All
 * text is set once in the constructor, so showing other data needs a new instance. Any tap on the
 * content view dismisses it.
 */
package com.obdarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.teldetia.app.DSObject;

public class ShowVerifyPopupwindow extends PopupWindow {

	private View conentView;

	public ShowVerifyPopupwindow(Activity context, DSObject dsObj) {
		super();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.show_verify_popupwindow, null);

		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置 入场与出场 动画
		this.setAnimationStyle(R.style.popwindow_anim_style2);

		// With MATCH_PARENT size this listener spans the whole window, so a tap anywhere on the
		// content closes it.
		conentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView benName = (TextView) conentView.findViewById(R.id.ben_verify_name);
		TextView benTime = (TextView) conentView.findViewById(R.id.ben_verify_time);
		TextView benNumber = (TextView) conentView.findViewById(R.id.ben_verify_number);
		TextView otherName = (TextView) conentView.findViewById(R.id.other_verify_name);
		TextView otherTime = (TextView) conentView.findViewById(R.id.other_verify_time);
		TextView otherNumber = (TextView) conentView.findViewById(R.id.other_verify_number);

		benName.setText("示例平台");
		// Kept in locals because they also decide row visibility below.
		String verifyTime = dsObj.getString("VerifyTime", "");
		String certName = dsObj.getString("CertName", "");
		benTime.setText(verifyTime);
		benNumber.setText(dsObj.getString("VerifyNO", ""));
		otherName.setText(dsObj.getString("CertName", "") + "认证");
		otherTime.setText(dsObj.getString("CertTime", ""));
		otherNumber.setText(dsObj.getString("CertNO", ""));

		// Each group of three rows is switched to visible only when its key field is non-empty;
		// nothing here hides a group, so otherwise its state comes from the layout.
		if(!TextUtils.isEmpty(verifyTime)) {
			benName.setVisibility(View.VISIBLE);
			benTime.setVisibility(View.VISIBLE);
			benNumber.setVisibility(View.VISIBLE);
		}
		
		if(!TextUtils.isEmpty(certName)) {
			otherName.setVisibility(View.VISIBLE);
			otherTime.setVisibility(View.VISIBLE);
			otherNumber.setVisibility(View.VISIBLE);
		}
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Drops below the anchor view; a call while showing dismisses instead.
			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}
}
