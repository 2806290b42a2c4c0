/*
 * Full-screen popup with a grid of organisation names, used to pick one DSObject. setData keeps
 * the caller's array and builds orgNameList with "全部" prepended at index 0, so every grid position
 * p above 0 maps to dsObjs[p - 1]. Tapping position 0 hands the listener a newly built entry
 * instead of an array element. Tapping the root layout's own area dismisses the popup.
 */
package com.obdarex.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSObject;

import java.util.ArrayList;

public class ChooseLCSPopupwindow extends PopupWindow implements
		AdapterView.OnItemClickListener {
	public interface OnItemClick {
		void itemClick(DSObject orgItem);
	}

	/**
	 * Kept as given by setData and indexed with an offset of one. It stays null until setData
	 * runs, and until then the grid is also empty.
	 */
	DSObject[] dsObjs;
	private Context mContext;
	private View conentView;
	private Adapter mAdapter;
	private OnItemClick mOnItemClick;
	private ArrayList<String> orgNameList;

	public void setOnItemClick(OnItemClick listener) {
		this.mOnItemClick = listener;
	}

	@SuppressLint("InflateParams")
	public ChooseLCSPopupwindow(final Activity context) {
		mContext = context;
		orgNameList = new ArrayList<>();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.choose_lcs_popupwindow, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();

		// 设置弹出窗体的View
		this.setContentView(conentView);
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
		// 点击根布局时关闭弹出框
		conentView.findViewById(R.id.root_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						dismiss();
					}
				});
		GridView list = (GridView) conentView.findViewById(R.id.grid_view);

		list.setOnItemClickListener(this);
		mAdapter = new Adapter();
		list.setAdapter(mAdapter);
	}

	/**
	 * Example: three objects give four names, "全部" plus their three OrgName values. A null array
	 * throws after the list was cleared and re-seeded with "全部" but before the adapter is
	 * notified.
	 */
	public void setData(DSObject[] objs) {
		dsObjs = objs;
		orgNameList.clear();
		orgNameList.add("全部");
		for (DSObject dsObj : objs) {
			orgNameList.add(dsObj.getString("OrgName"));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * With BOTTOM gravity, the y offset raises the window by parent's height from the bottom edge.
	 * A second call while the popup is showing dismisses it instead.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM, 0, parent.getHeight());
		} else {
			this.dismiss();
		}
	}

	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orgNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return orgNameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String string = (String) getItem(position);
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.choose_lcs_popupwindow_item, parent, false);
				InjectUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.text.setText(string);

			return convertView;
		}
	}

	public static class Holder {
		@InjectView(R.id.item_text)
		TextView text;
	}

	/**
	 * Unlike the else branch, position 0 checks the listener for null; without a listener the
	 * popup stays open.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) {
			if (mOnItemClick != null) {
				// A fresh entry is built on each tap, with OrgCode -1 and all counts 0.
				DSObject dsObject = new DSObject("OrgItem");
				dsObject.put("OrgCode", -1);
				dsObject.put("OrgName", "全部机构");
				dsObject.put("ProductCount", 0);
				dsObject.put("NewProd", 0);
				dsObject.put("AccountantCount", 0);
				mOnItemClick.itemClick(dsObject);
				this.dismiss();
			}
		} else {
			// Example: tapping position 2 passes dsObjs[1]. This branch calls the listener without
			// a null check, so setOnItemClick must come before the user taps a real organisation.
			DSObject obj = dsObjs[position - 1];
			mOnItemClick.itemClick(obj);
			this.dismiss();
		}
	}
}
