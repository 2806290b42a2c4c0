/*
 * Bottom popup offering two actions, share and edit. The constructor inflates the layout, sizes
 * the window to full width and content height, makes it focusable and closable by outside touches,
 * and wires both text views. A tap on either action first dismisses the window, then reports
 * "share" or "edit" to the OnChooseItemClick listener. So setOnChooseItemClick must be called
 * before the popup is shown, or the tap throws a NullPointerException.
 */
package com.obdarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdarex.wealthnav.R;

public class BusinesCardPopupwindow extends PopupWindow {
	private View conentView;
	private OnChooseItemClick monChooseItemClick;

	public void setOnChooseItemClick(OnChooseItemClick listener) {
		this.monChooseItemClick = listener;
	}

	public BusinesCardPopupwindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.business_card_popupwindow, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		TextView share = (TextView) conentView.findViewById(R.id.business_card_popupwindow_share);
		TextView edit = (TextView) conentView.findViewById(R.id.business_card_popupwindow_edit);
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				monChooseItemClick.choseItemClick("share");
			}
		});
		edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				monChooseItemClick.choseItemClick("edit");
			}
		});
	}
	

	/**
	 * Toggles: shows the popup centered along the bottom edge of parent's window when hidden, and
	 * dismisses it when already showing.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Receives the action code, which is exactly "share" or "edit".
	 */
	public interface OnChooseItemClick {
		void choseItemClick(String code);
	}

}
