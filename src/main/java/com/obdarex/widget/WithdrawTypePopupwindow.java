/*
 * Bottom sheet listing withdrawal types taken from a DSObject and returning the tapped one through
 * OnItemClick. setData replaces the contents of dsList, which the private adapter reads on each
 * getCount and getView, and each row shows only the WithdrawalsName field. Showing slides the
 * inner layout up and dismiss slides it down, while taps on the root layout or the cancel row
 * close the sheet.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.teldetia.app.DSObject;

import java.util.ArrayList;

public class WithdrawTypePopupwindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private View conentView;
	private Context mContext;
	private LinearLayout layout;
	private OnItemClick mOnItemClick;
	private PopupMyWealthAdapter popupMyWealthAdapter;
	/**
	 * Created once in the constructor and refilled in place, so the adapter always reads this same
	 * list.
	 */
	private ArrayList<DSObject> dsList;

	public void setOnItemClick(OnItemClick l) {
		mOnItemClick = l;
	}

	public WithdrawTypePopupwindow(Activity context) {
		super();
		mContext = context;
		dsList = new ArrayList<DSObject>();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_mywealthfragment_withdraw, null);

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

		// A tap on the root layout closes the sheet, like the cancel row.
		conentView.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		ListView lv_pop_mywealth = (ListView) conentView.findViewById(R.id.lv_pop_mywealth);
		popupMyWealthAdapter = new PopupMyWealthAdapter();
		lv_pop_mywealth.setAdapter(popupMyWealthAdapter);

		lv_pop_mywealth.setOnItemClickListener(this);

		conentView.findViewById(R.id.tv_pop_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// getItemAtPosition goes through the adapter's getItem, so this is the DSObject at that
		// row of dsList.
		DSObject obj = (DSObject) adapterView.getItemAtPosition(position);
		
		// The sheet stays open after a row tap when no listener is set.
		if (mOnItemClick != null) {
			mOnItemClick.itemClick(obj);
			dismiss();
		}

	}

	public void setData(DSObject dsObj) {
		// Clearing first keeps repeated calls from stacking duplicate types. No notify call is
		// made here, so the adapter picks up the new rows on its next getCount and getView.
		dsList.clear();
		DSObject[] dsPros = dsObj.getArray("GetWithdrawalsTypeList", "Item");
		for (DSObject dsObject : dsPros) {
			dsList.add(dsObject);
		}
	}

	private class PopupMyWealthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dsList == null ? 0 : dsList.size();
		}

		@Override
		public Object getItem(int position) {
			return dsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {

			DSObject dsObj = (DSObject) getItem(position);

			// A fresh holder is built on every call; on a recycled view it is replaced by the one
			// kept in the tag.
			PopMyWealthHolder holder = new PopMyWealthHolder();

			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.lv_item_pop_mywealth, viewGroup, false);
				holder.type = (TextView) view.findViewById(R.id.tv_pop_type);
				holder.name = (TextView) view.findViewById(R.id.tv_pop_name);
				view.setTag(holder);
			} else {
				holder = (PopMyWealthHolder) view.getTag();
			}

			holder.name.setText(dsObj.getString("WithdrawalsName"));
			return view;
		}
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// The enter animation starts on the inner layout, then the sheet is shown at the
			// bottom edge with no offset; a call while showing closes it instead.
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.down_to_up_set);
			layout.startAnimation(animation);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void dismiss() {
		// Overriding dismiss lets the cancel row, the root layout tap and the row tap all start
		// the exit animation before the window is removed in the same call.
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.up_to_down_set);
		layout.startAnimation(animation);
		super.dismiss();
	}

	public static class PopMyWealthHolder {
		public TextView type;
		public TextView name;
	}

	public interface OnItemClick {
		public void itemClick(DSObject dsObject);
	}
}
