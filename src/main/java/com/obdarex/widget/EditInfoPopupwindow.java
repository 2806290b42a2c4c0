/*
 * A bottom sheet with two choices and a cancel button, shown with a slide-up animation and closed
 * with a slide-down one. The first choice reports 1 to the registered listener and the second
 * reports 2, then the sheet closes. Tapping the root layout or cancel closes it without notifying
 * anyone.
 */
package com.obdarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obdarex.wealthnav.R;

public class EditInfoPopupwindow extends PopupWindow {


	private View conentView;
	private Context mContext;
	private OnItemClick mOnItemClick;
	private LinearLayout layout;

	/**
	 * The argument is 1 for the text1 view and 2 for the text2 view.
	 */
	public interface OnItemClick {
		void itemClick(int position);
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.mOnItemClick = onItemClick;
	}

	public EditInfoPopupwindow(Activity context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.edit_info_popupwindow, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置PopupWindow的View
		this.setContentView(conentView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// The inner layout is the view that the show and dismiss animations run on.
		layout = (LinearLayout) conentView.findViewById(R.id.layout);
		// The root layout fills the popup, so a tap on it closes the sheet without calling the
		// listener.
		conentView.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		conentView.findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is called and the sheet is closed only when a listener is
				// registered; otherwise the tap has no effect.
				if (mOnItemClick != null) {
					mOnItemClick.itemClick(1);
					dismiss();
				}
			}
		});
		conentView.findViewById(R.id.text2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnItemClick != null) {
					mOnItemClick.itemClick(2);
					dismiss();
				}
			}
		});
		conentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Calling this again while the sheet is showing closes it instead.
		if (!this.isShowing()) {
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.down_to_up_set);
			layout .startAnimation(animation);
			// The sheet is placed at the bottom edge of the window with zero offsets.
			this.showAtLocation(parent,Gravity.BOTTOM,0,0);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void dismiss() {
		// Every close path, including the two choice handlers, runs the slide-down animation on
		// the layout before the window is removed.
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.up_to_down_set);
		layout .startAnimation(animation);
		super.dismiss();
	}



}
