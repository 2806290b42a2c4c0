/*
 * A full-screen filter popup for choosing products, with three option groups: seven buttons
 * prefixed ly, four prefixed pb and six prefixed fx. In each group the first button means "all",
 * and the other buttons toggle single options. Each group records its choice in its own map, keyed
 * by option index and holding that option's bit value; key 0 holds the sum for the whole group.
 * onClick keeps these maps, the checked state of the buttons and the boolean flags in step. On OK,
 * the three maps go to the registered listener in the order ly, pb, fx.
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
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseProductPopupwindow extends PopupWindow implements View.OnClickListener {
	private View contentView;
	private Context context;
	/**
	 * The first button of each group (lyRadio1, pbRadio1, fxRadio1) selects the whole group; the
	 * rest toggle one option each.
	 */
	private RadioButton lyRadio1, lyRadio2, lyRadio3, lyRadio4, lyRadio5, lyRadio6, lyRadio7, pbRadio1, pbRadio2,
			pbRadio3, pbRadio4, fxRadio1, fxRadio2, fxRadio3, fxRadio4, fxRadio5, fxRadio6;
	/**
	 * Keys 1..n are the selected options and map to 1, 2, 4, 8, …; key 0 is present only while
	 * "all" is selected.
	 */
	private HashMap<Integer, Integer> lyMap, pbMap, fxMap;
	/**
	 * These flags decide whether a click selects or deselects an option, because a RadioButton
	 * click can check the button but never uncheck it. They must stay equal to each button's
	 * checked state.
	 */
	private boolean isLYRadioButton2Checked = false, isLYRadioButton3Checked = false, isLYRadioButton4Checked = false,
	isLYRadioButton5Checked = false, isLYRadioButton6Checked = false, isLYRadioButton7Checked = false;
	private boolean isPBRadioButton2Checked = false, isPBRadioButton3Checked = false, isPBRadioButton4Checked = false;
	private boolean isFXRadioButton2Checked = false, isFXRadioButton3Checked = false, isFXRadioButton4Checked = false,
			isFXRadioButton5Checked = false, isFXRadioButton6Checked = false;
	private TextView okButton, cancelButton;
	private LinearLayout layout;
	private OnOKButtonClick onOKButtonClick;
	/**
	 * This list is filled on OK with the three maps in a fixed order, handed to the listener, then
	 * cleared.
	 */
	private ArrayList<HashMap<Integer, Integer>> chooseInfoList;

	/**
	 * initData runs first so the maps exist before any click can arrive; setViewClick runs last
	 * because it dereferences every button found above.
	 */
	public ChooseProductPopupwindow(Activity context) {
		this.context = context;
		initData();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.choose_product_popupwindow, null);
		// 设置PopupWindow的View
		this.setContentView(contentView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// The inner layout is the view that the slide-in and slide-out animations run on, not the
		// popup window itself.
		layout = (LinearLayout) contentView.findViewById(R.id.layout);

		lyRadio1 = (RadioButton) contentView.findViewById(R.id.ly_radio1);
		lyRadio2 = (RadioButton) contentView.findViewById(R.id.ly_radio2);
		lyRadio3 = (RadioButton) contentView.findViewById(R.id.ly_radio3);
		lyRadio4 = (RadioButton) contentView.findViewById(R.id.ly_radio4);
		lyRadio5 = (RadioButton) contentView.findViewById(R.id.ly_radio5);
		lyRadio6 = (RadioButton) contentView.findViewById(R.id.ly_radio6);
		lyRadio7 = (RadioButton) contentView.findViewById(R.id.ly_radio7);
		pbRadio1 = (RadioButton) contentView.findViewById(R.id.pb_radio1);
		pbRadio2 = (RadioButton) contentView.findViewById(R.id.pb_radio2);
		pbRadio3 = (RadioButton) contentView.findViewById(R.id.pb_radio3);
		pbRadio4 = (RadioButton) contentView.findViewById(R.id.pb_radio4);
		fxRadio1 = (RadioButton) contentView.findViewById(R.id.fx_radio1);
		fxRadio2 = (RadioButton) contentView.findViewById(R.id.fx_radio2);
		fxRadio3 = (RadioButton) contentView.findViewById(R.id.fx_radio3);
		fxRadio4 = (RadioButton) contentView.findViewById(R.id.fx_radio4);
		fxRadio5 = (RadioButton) contentView.findViewById(R.id.fx_radio5);
		fxRadio6 = (RadioButton) contentView.findViewById(R.id.fx_radio6);
		okButton = (TextView) contentView.findViewById(R.id.choose_product_popupwindow_ok);
		cancelButton = (TextView) contentView.findViewById(R.id.choose_product_popupwindow_cancel);
		// Registers this instance as the single click handler for all seventeen option buttons and
		// both action buttons.
		setViewClick();
	}

	/**
	 * Receives the list of three maps; index 0 is the ly group, 1 is pb and 2 is fx.
	 */
	public interface OnOKButtonClick {
		void okButtonClick(ArrayList<HashMap<Integer, Integer>> list);
	}

	public void setOnOKButtonClick(OnOKButtonClick onOKButtonClick) {
		this.onOKButtonClick = onOKButtonClick;
	}

	/**
	 * The starting state is "all" in every group: ly 63 = 1+2+4+8+16+32, pb 7 = 1+2+4, fx 31 =
	 * 1+2+4+8+16.
	 */
	private void initData() {

		chooseInfoList = new ArrayList<HashMap<Integer, Integer>>();
		lyMap = new HashMap<Integer, Integer>();
		pbMap = new HashMap<Integer, Integer>();
		fxMap = new HashMap<Integer, Integer>();
		// 默认全选，值为该组所有选项位值之和
		lyMap.put(0, 63);
		pbMap.put(0, 7);
		fxMap.put(0, 31);
	}

	private void setViewClick() {

		lyRadio1.setOnClickListener(this);
		lyRadio2.setOnClickListener(this);
		lyRadio3.setOnClickListener(this);
		lyRadio4.setOnClickListener(this);
		lyRadio5.setOnClickListener(this);
		lyRadio6.setOnClickListener(this);
		lyRadio7.setOnClickListener(this);
		pbRadio1.setOnClickListener(this);
		pbRadio2.setOnClickListener(this);
		pbRadio3.setOnClickListener(this);
		pbRadio4.setOnClickListener(this);
		fxRadio1.setOnClickListener(this);
		fxRadio2.setOnClickListener(this);
		fxRadio3.setOnClickListener(this);
		fxRadio4.setOnClickListener(this);
		fxRadio5.setOnClickListener(this);
		fxRadio6.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	
	/**
	 * Clears every ly button and flag, so that after "all" is chosen the next click on a specific
	 * option always adds it.
	 */
	private void initLYGroup() {
		lyRadio1.setChecked(false);
		lyRadio2.setChecked(false);
		lyRadio3.setChecked(false);
		lyRadio4.setChecked(false);
		lyRadio5.setChecked(false);
		lyRadio6.setChecked(false);
		lyRadio7.setChecked(false);

		isLYRadioButton2Checked = false;
		isLYRadioButton3Checked = false;
		isLYRadioButton4Checked = false;
		isLYRadioButton5Checked = false;
		isLYRadioButton6Checked = false;
		isLYRadioButton7Checked = false;

	}

	/**
	 * Same reset as initLYGroup, applied to the three toggles of the pb group.
	 */
	private void initPBGroup() {
		pbRadio1.setChecked(false);
		pbRadio2.setChecked(false);
		pbRadio3.setChecked(false);
		pbRadio4.setChecked(false);
		
		isPBRadioButton2Checked = false;
		isPBRadioButton3Checked = false;
		isPBRadioButton4Checked = false;

	}

	/**
	 * Same reset for the five toggles of the fx group.
	 */
	private void initFXGroup() {
		fxRadio1.setChecked(false);
		fxRadio2.setChecked(false);
		fxRadio3.setChecked(false);
		fxRadio4.setChecked(false);
		fxRadio5.setChecked(false);
		fxRadio6.setChecked(false);

		isFXRadioButton2Checked = false;
		isFXRadioButton3Checked = false;
		isFXRadioButton4Checked = false;
		isFXRadioButton5Checked = false;
		isFXRadioButton6Checked = false;
	}

	@Override
	public void onClick(View v) {
		// Every button shares this handler, and the view id picks the branch.
		switch (v.getId()) {

		case R.id.choose_product_popupwindow_ok:
			// A group's map becomes empty when the user deselects its last specific option. For
			// example, clicking ly_radio2 twice first removes key 0 and adds 1→1, then removes key
			// 1, leaving lyMap empty. That shows the warning instead of returning.
			if (lyMap.size() != 0 && pbMap.size() != 0 && fxMap.size() != 0) {
				// This add order fixes which list index each group occupies for the listener.
				chooseInfoList.add(lyMap);
				chooseInfoList.add(pbMap);
				chooseInfoList.add(fxMap);

				if (onOKButtonClick != null) {
					onOKButtonClick.okButtonClick(chooseInfoList);
					// The list is emptied right after the callback returns, so a listener must
					// copy any entries it needs later. The maps are the live fields and keep
					// changing with later clicks.
					chooseInfoList.clear();
					dismiss();
				}
			} else {// 提醒用户清空选择条件
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText("筛选条件为空").setConfirmText("确定")
						.setConfirmClickListener(null).show();
			}

			break;
		case R.id.choose_product_popupwindow_cancel:
			dismiss();
			break;

		// Choosing "all" resets the group's views and flags, then makes key 0 the map's only
		// entry.
		case R.id.ly_radio1:
			initLYGroup();// 将所有控件变为未选过状态，并将标志位改为未选状态
			lyMap.clear();
			lyMap.put(0, 63);
			lyRadio1.setChecked(true);
			break;
		// Any specific option first drops key 0 and unchecks "all", so "all" and individual picks
		// never coexist in the map. Button n uses key n-1 and value 2^(n-2): ly_radio2 → 1:1,
		// ly_radio7 → 6:32. Selecting ly_radio3 and ly_radio5 gives {2:2, 4:8}, which sums to 10.
		case R.id.ly_radio2:
			lyMap.remove(0);
			lyRadio1.setChecked(false);
			if (isLYRadioButton2Checked == true) {// 已选状态，再次点击取消
				lyMap.remove(1);
				lyRadio2.setChecked(false);
				isLYRadioButton2Checked = false;
			} else {
				lyMap.put(1, 1);
				lyRadio2.setChecked(true);
				isLYRadioButton2Checked = true;
			}

			break;
		case R.id.ly_radio3:
			lyMap.remove(0);
			lyRadio1.setChecked(false);
			if (isLYRadioButton3Checked == true) {// 已选状态，再次点击取消
				lyMap.remove(2);
				lyRadio3.setChecked(false);
				isLYRadioButton3Checked = false;
			} else {
				lyMap.put(2, 2);
				lyRadio3.setChecked(true);
				isLYRadioButton3Checked = true;
			}
			break;
		case R.id.ly_radio4:
			lyMap.remove(0);
			lyRadio1.setChecked(false);
			if (isLYRadioButton4Checked == true) {// 已选状态，再次点击取消
				lyMap.remove(3);
				lyRadio4.setChecked(false);
				isLYRadioButton4Checked = false;
			} else {
				lyMap.put(3, 4);
				lyRadio4.setChecked(true);
				isLYRadioButton4Checked = true;
			}
			break;
		case R.id.ly_radio5:
			lyMap.remove(0);
			lyRadio1.setChecked(false);
			if (isLYRadioButton5Checked == true) {// 已选状态，再次点击取消
				lyMap.remove(4);
				lyRadio5.setChecked(false);
				isLYRadioButton5Checked = false;
			} else {
				lyMap.put(4, 8);
				lyRadio5.setChecked(true);
				isLYRadioButton5Checked = true;
			}
			break;
		case R.id.ly_radio6:
			lyMap.remove(0);
			lyRadio1.setChecked(false);
			if (isLYRadioButton6Checked == true) {// 已选状态，再次点击取消
				lyMap.remove(5);
				lyRadio6.setChecked(false);
				isLYRadioButton6Checked = false;
			} else {
				lyMap.put(5, 16);
				lyRadio6.setChecked(true);
				isLYRadioButton6Checked = true;
			}
			break;
		case R.id.ly_radio7:
			lyMap.remove(0);
			lyRadio1.setChecked(false);
			if (isLYRadioButton7Checked == true) {// 已选状态，再次点击取消
				lyMap.remove(6);
				lyRadio7.setChecked(false);
				isLYRadioButton7Checked = false;
			} else {
				lyMap.put(6, 32);
				lyRadio7.setChecked(true);
				isLYRadioButton7Checked = true;
			}
			break;

		// 7 is the sum of the pb option values 1, 2 and 4 used below.
		case R.id.pb_radio1:
			initPBGroup();// 将所有控件变为未选过状态，并将标志位改为未选状态
			pbMap.clear();
			pbMap.put(0, 7);
			pbRadio1.setChecked(true);
			
			break;
		// Same toggle pattern as the ly group: pb_radio2..4 use keys 1..3 with values 1, 2 and 4.
		case R.id.pb_radio2:
			pbMap.remove(0);
			pbRadio1.setChecked(false);
			
			if (isPBRadioButton2Checked == true) {// 已选状态，再次点击取消
				pbMap.remove(1);
				pbRadio2.setChecked(false);
				isPBRadioButton2Checked = false;
			} else {
				pbMap.put(1, 1);
				pbRadio2.setChecked(true);
				isPBRadioButton2Checked = true;
			}
			
			break;
		case R.id.pb_radio3:
			pbMap.remove(0);
			pbRadio1.setChecked(false);
			if (isPBRadioButton3Checked == true) {// 已选状态，再次点击取消
				pbMap.remove(2);
				pbRadio3.setChecked(false);
				isPBRadioButton3Checked = false;
			} else {
				pbMap.put(2, 2);
				pbRadio3.setChecked(true);
				isPBRadioButton3Checked = true;
			}
			
			break;
		case R.id.pb_radio4:
			pbMap.remove(0);
			pbRadio1.setChecked(false);
			if (isPBRadioButton4Checked == true) {// 已选状态，再次点击取消
				pbMap.remove(3);
				pbRadio4.setChecked(false);
				isPBRadioButton4Checked = false;
			} else {
				pbMap.put(3, 4);
				pbRadio4.setChecked(true);
				isPBRadioButton4Checked = true;
			}
			
			break;
		// 31 is the sum of the fx option values 1 through 16 used below.
		case R.id.fx_radio1:
			initFXGroup();// 将所有控件变为未选过状态，并将标志位改为未选状态
			fxMap.clear();
			fxMap.put(0, 31);
			fxRadio1.setChecked(true);
			
			break;
		// fx_radio2..6 use keys 1..5 with values 1, 2, 4, 8 and 16, following the same toggle
		// pattern.
		case R.id.fx_radio2:
			fxMap.remove(0);
			fxRadio1.setChecked(false);
			if (isFXRadioButton2Checked == true) {// 已选状态，再次点击取消
				fxMap.remove(1);
				fxRadio2.setChecked(false);
				isFXRadioButton2Checked = false;
			} else {
				fxMap.put(1, 1);
				fxRadio2.setChecked(true);
				isFXRadioButton2Checked = true;
			}
			break;
		case R.id.fx_radio3:
			fxMap.remove(0);
			fxRadio1.setChecked(false);
			if (isFXRadioButton3Checked == true) {// 已选状态，再次点击取消
				fxMap.remove(2);
				fxRadio3.setChecked(false);
				isFXRadioButton3Checked = false;
			} else {
				fxMap.put(2, 2);
				fxRadio3.setChecked(true);
				isFXRadioButton3Checked = true;
			}
			break;
		case R.id.fx_radio4:
			fxMap.remove(0);
			fxRadio1.setChecked(false);
			if (isFXRadioButton4Checked == true) {// 已选状态，再次点击取消
				fxMap.remove(3);
				fxRadio4.setChecked(false);
				isFXRadioButton4Checked = false;
			} else {
				fxMap.put(3, 4);
				fxRadio4.setChecked(true);
				isFXRadioButton4Checked = true;
			}
			break;
		case R.id.fx_radio5:
			fxMap.remove(0);
			fxRadio1.setChecked(false);
			if (isFXRadioButton5Checked == true) {// 已选状态，再次点击取消
				fxMap.remove(4);
				fxRadio5.setChecked(false);
				isFXRadioButton5Checked = false;
			} else {
				fxMap.put(4, 8);
				fxRadio5.setChecked(true);
				isFXRadioButton5Checked = true;
			}
			break;
		case R.id.fx_radio6:
			fxMap.remove(0);
			fxRadio1.setChecked(false);
			if (isFXRadioButton6Checked == true) {// 已选状态，再次点击取消
				fxMap.remove(5);
				fxRadio6.setChecked(false);
				isFXRadioButton6Checked = false;
			} else {
				fxMap.put(5, 16);
				fxRadio6.setChecked(true);
				isFXRadioButton6Checked = true;
			}
			break;
		}
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Calling this while the popup is showing closes it, so one trigger can open and close it.
		if (!this.isShowing()) {
			// The slide-up animation starts on the inner layout just before the window appears.
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.down_to_up_set);
			layout.startAnimation(animation);
			// With Gravity.BOTTOM the y offset counts from the bottom edge, here the parent's
			// height.
			this.showAtLocation(parent, Gravity.BOTTOM, 0, parent.getHeight());
		} else {
			this.dismiss();
		}
	}

	@Override
	public void dismiss() {
		// Cancel, a successful OK and a second showPopupWindow call all close through here, so
		// each runs the slide-down animation.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_to_down_set);
		layout.startAnimation(animation);
		super.dismiss();
	}
}
