/*
 * Bottom sheet with one action row and a cancel row that slides its inner layout up on show and
 * down on dismiss. Tapping the action row reports an empty string to OnItemClick and closes the
 * sheet, but only when a listener is set; cancel always closes it. dismiss is overridden so the
 * cancel row, the action row and the toggle all run the exit animation.
 */
package com.obdarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obdarex.wealthnav.R;

public class StickPopupwindow extends PopupWindow {

    private View conentView;
    private Context mContext;
    private LinearLayout layout;
    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick l) {
	mOnItemClick = l;
    }

    public StickPopupwindow(Activity context) {
	super();
	mContext = context;
	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	conentView = inflater.inflate(R.layout.stick_popupwindow, null);

	int h = context.getWindowManager().getDefaultDisplay().getHeight();
	int w = context.getWindowManager().getDefaultDisplay().getWidth();

	setContentView(conentView);
	setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	// 设置弹出窗体可点击
	setFocusable(true);
	setOutsideTouchable(true);
	// 刷新状态
	this.update();
	// 实例化一个透明的ColorDrawable
	ColorDrawable dw = new ColorDrawable(0x00000000);
	// 设置弹出窗体的背景
	this.setBackgroundDrawable(dw);

	layout = (LinearLayout) conentView.findViewById(R.id.layout);

	conentView.findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (mOnItemClick != null) {
		    mOnItemClick.itemClick("");
		    dismiss();
		}
	    }
	});

	conentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		dismiss();
	    }
	});
    }

    public void showPopupWindow(View parent) {
	if (!this.isShowing()) {
	    // The enter animation starts on the inner layout just before the window is shown at the
	    // bottom edge; a call while showing closes it instead.
	    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.down_to_up_set);
	    layout.startAnimation(animation);
	    this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	} else {
	    this.dismiss();
	}
    }

    @Override
    public void dismiss() {
	// The exit animation starts and the window is dismissed in the same call, without waiting for
	// the animation to finish.
	Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.up_to_down_set);
	layout.startAnimation(animation);
	super.dismiss();
    }

    public interface OnItemClick {
	public void itemClick(String content);
    }
}
