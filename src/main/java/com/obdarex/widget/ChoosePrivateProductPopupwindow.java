/*
 * Full-screen filter popup with two groups of radio buttons, eight for fund type and nine for
 * company, plus OK and cancel. The constructor inflates the layout and configures the window. Then
 * findView binds every button and setViewClick routes all their clicks to this class's onClick;
 * findView must run first because setViewClick uses the fields it fills. onClick keeps one choice
 * per group by storing the button's value string, unchecking the whole group and checking the
 * tapped button again. OK packs the two stored choices into a map for the OnButtonClick listener,
 * and showing or dismissing slides the inner layout up or down.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdarex.wealthnav.R;

import java.util.HashMap;

public class ChoosePrivateProductPopupwindow extends PopupWindow implements OnClickListener{
	
	private View contentView;
	private Context context;
	
	/**
	 * Inner layout that the show and dismiss animations run on; the window itself is not animated.
	 */
	private LinearLayout layout;
	
	private RadioButton jjlxRadio1;
	private RadioButton jjlxRadio2;
	private RadioButton jjlxRadio3;
	private RadioButton jjlxRadio4;
	private RadioButton jjlxRadio5;
	private RadioButton jjlxRadio6;
	private RadioButton jjlxRadio7;
	private RadioButton jjlxRadio8;
	
	private RadioButton jjgsRadio1;
	private RadioButton jjgsRadio2;
	private RadioButton jjgsRadio3;
	private RadioButton jjgsRadio4;
	private RadioButton jjgsRadio5;
	private RadioButton jjgsRadio6;
	private RadioButton jjgsRadio7;
	private RadioButton jjgsRadio8;
	private RadioButton jjgsRadio9;
	
	private TextView okButton;
	private TextView cancelButton;
	
	/**
	 * Current selections. Both start as "全部", the value the first button of each group stores, and
	 * they persist across show and dismiss because nothing resets them.
	 */
	private String jjlxString = "全部";
	private String jjgsString = "全部";
	private OnButtonClick onButtonClick;
	/**
	 * A single map reused on every OK tap, so the listener receives the same instance each time
	 * with its values overwritten.
	 */
	private HashMap<String,String> map = new HashMap<String,String>();
	
	public ChoosePrivateProductPopupwindow(Activity context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.choose_private_product_popupwindow, null);
		
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		layout = (LinearLayout) contentView.findViewById(R.id.layout);
		
		findView();
		setViewClick();
	}
	
	public void setOnButtonClick(OnButtonClick listener) {
		this.onButtonClick = listener;
	}
	
	private void findView(){
		jjlxRadio1 = (RadioButton) contentView.findViewById(R.id.jjlx_radio1);
		jjlxRadio2 = (RadioButton) contentView.findViewById(R.id.jjlx_radio2);
		jjlxRadio3 = (RadioButton) contentView.findViewById(R.id.jjlx_radio3);
		jjlxRadio4 = (RadioButton) contentView.findViewById(R.id.jjlx_radio4);
		jjlxRadio5 = (RadioButton) contentView.findViewById(R.id.jjlx_radio5);
		jjlxRadio6 = (RadioButton) contentView.findViewById(R.id.jjlx_radio6);
		jjlxRadio7 = (RadioButton) contentView.findViewById(R.id.jjlx_radio7);
		jjlxRadio8 = (RadioButton) contentView.findViewById(R.id.jjlx_radio8);
		
		jjgsRadio1 = (RadioButton) contentView.findViewById(R.id.jjgs_radio1);
		jjgsRadio2 = (RadioButton) contentView.findViewById(R.id.jjgs_radio2);
		jjgsRadio3 = (RadioButton) contentView.findViewById(R.id.jjgs_radio3);
		jjgsRadio4 = (RadioButton) contentView.findViewById(R.id.jjgs_radio4);
		jjgsRadio5 = (RadioButton) contentView.findViewById(R.id.jjgs_radio5);
		jjgsRadio6 = (RadioButton) contentView.findViewById(R.id.jjgs_radio6);
		jjgsRadio7 = (RadioButton) contentView.findViewById(R.id.jjgs_radio7);
		jjgsRadio8 = (RadioButton) contentView.findViewById(R.id.jjgs_radio8);
		jjgsRadio9 = (RadioButton) contentView.findViewById(R.id.jjgs_radio9);
		
		okButton = (TextView) contentView.findViewById(R.id.choose_product_popupwindow_ok);
		cancelButton = (TextView) contentView.findViewById(R.id.choose_product_popupwindow_cancel);
	}
	
	/**
	 * Registers this popup as the click listener for all seventeen radio buttons and both action
	 * texts.
	 */
	private void setViewClick(){
		jjlxRadio1.setOnClickListener(this);
		jjlxRadio2.setOnClickListener(this);
		jjlxRadio3.setOnClickListener(this);
		jjlxRadio4.setOnClickListener(this);
		jjlxRadio5.setOnClickListener(this);
		jjlxRadio6.setOnClickListener(this);
		jjlxRadio7.setOnClickListener(this);
		jjlxRadio8.setOnClickListener(this);
		
		jjgsRadio1.setOnClickListener(this);
		jjgsRadio2.setOnClickListener(this);
		jjgsRadio3.setOnClickListener(this);
		jjgsRadio4.setOnClickListener(this);
		jjgsRadio5.setOnClickListener(this);
		jjgsRadio6.setOnClickListener(this);
		jjgsRadio7.setOnClickListener(this);
		jjgsRadio8.setOnClickListener(this);
		jjgsRadio9.setOnClickListener(this);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	/**
	 * Clears every button in the fund-type group so the caller can then check exactly one; the
	 * company group is left alone.
	 */
	private void resetJJLXData(){
		jjlxRadio1.setChecked(false);
		jjlxRadio2.setChecked(false);
		jjlxRadio3.setChecked(false);
		jjlxRadio4.setChecked(false);
		jjlxRadio5.setChecked(false);
		jjlxRadio6.setChecked(false);
		jjlxRadio7.setChecked(false);
		jjlxRadio8.setChecked(false);
	}
	
	private void resetJJGSData(){
		jjgsRadio1.setChecked(false);
		jjgsRadio2.setChecked(false);
		jjgsRadio3.setChecked(false);
		jjgsRadio4.setChecked(false);
		jjgsRadio5.setChecked(false);
		jjgsRadio6.setChecked(false);
		jjgsRadio7.setChecked(false);
		jjgsRadio8.setChecked(false);
		jjgsRadio9.setChecked(false);
	}
	
	/**
	 * Dispatches on view id. Radio branches only update state and checks; nothing reaches the
	 * listener until OK is tapped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_product_popupwindow_ok:
			// Without a listener, OK does nothing and does not even close the popup. Example:
			// picking the fourth type button and then OK sends FundType "混合" and Company "全部";
			// Owner is always "全部".
			if (onButtonClick != null) {
				map.put("FundType", jjlxString);
				map.put("Company", jjgsString);
				map.put("Owner", "全部");
				onButtonClick.okButtonClick(map);
				dismiss();
			}
			break;

		// Cancel closes without resetting the stored selections or the checked buttons, so they
		// reappear on the next show.
		case R.id.choose_product_popupwindow_cancel:
			dismiss();
			break;

		// Each branch sets the value first, clears its group, then checks the tapped button.
		// Clearing after checking would leave nothing selected.
		case R.id.jjlx_radio1:
			jjlxString = "全部";
			resetJJLXData();
			jjlxRadio1.setChecked(true);
			break;

		case R.id.jjlx_radio2:
			jjlxString = "股票";
			resetJJLXData();
			jjlxRadio2.setChecked(true);
			break;

		case R.id.jjlx_radio3:
			jjlxString = "债券";
			resetJJLXData();
			jjlxRadio3.setChecked(true);
			break;

		case R.id.jjlx_radio4:
			jjlxString = "混合";
			resetJJLXData();
			jjlxRadio4.setChecked(true);
			break;
			
		case R.id.jjlx_radio5:
			jjlxString = "期货";
			resetJJLXData();
			jjlxRadio5.setChecked(true);
			break;
		
		case R.id.jjlx_radio6:
			jjlxString = "量化对冲";
			resetJJLXData();
			jjlxRadio6.setChecked(true);
			break;
			
		case R.id.jjlx_radio7:
			jjlxString = "海外";
			resetJJLXData();
			jjlxRadio7.setChecked(true);
			break;

		case R.id.jjlx_radio8:
			jjlxString = "FOF";
			resetJJLXData();
			jjlxRadio8.setChecked(true);
			break;
			
		// Company branches follow the same pattern but reset only the company group, so a
		// fund-type choice survives a company change.
		case R.id.jjgs_radio1:
			jjgsString = "全部";
			resetJJGSData();
			jjgsRadio1.setChecked(true);
			break;
			
		case R.id.jjgs_radio2:
			jjgsString = "景林资产";
			resetJJGSData();
			jjgsRadio2.setChecked(true);
			break;
			
		case R.id.jjgs_radio3:
			jjgsString = "元普投资";
			resetJJGSData();
			jjgsRadio3.setChecked(true);
			break;
			
		case R.id.jjgs_radio4:
			jjgsString = "东方港湾";
			resetJJGSData();
			jjgsRadio4.setChecked(true);
			break;
			
		case R.id.jjgs_radio5:
			jjgsString = "方正证券";
			resetJJGSData();
			jjgsRadio5.setChecked(true);
			break;
		
		case R.id.jjgs_radio6:
			jjgsString = "滚雪球";
			resetJJGSData();
			jjgsRadio6.setChecked(true);
			break;
		
		case R.id.jjgs_radio7:
			jjgsString = "凯石益正";
			resetJJGSData();
			jjgsRadio7.setChecked(true);
			break;
			
		case R.id.jjgs_radio8:
			jjgsString = "财通基金";
			resetJJGSData();
			jjgsRadio8.setChecked(true);
			break;	
			
		case R.id.jjgs_radio9:
			jjgsString = "财通基金";
			resetJJGSData();
			jjgsRadio9.setChecked(true);
			break;	
			
		default:
			break;
		}
	}
	
	/**
	 * When hidden, starts the slide-up animation on the inner layout and shows the window at the
	 * bottom, raised by parent's height. When showing, dismisses instead.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.down_to_up_set);
			layout.startAnimation(animation);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, parent.getHeight());
		} else {
			this.dismiss();
		}
	}
	
	/**
	 * Every close, including cancel, OK and outside touches, passes through here: the slide-down
	 * animation starts on the layout, then the window is removed.
	 */
	@Override
	public void dismiss() {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_to_down_set);
		layout.startAnimation(animation);
		super.dismiss();
	}
	
	/**
	 * Receives the map with keys FundType, Company and Owner.
	 */
	public interface OnButtonClick {
		void okButtonClick(HashMap<String, String> map);
	}

}
