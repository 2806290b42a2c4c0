/*
 * A full-width popup list for choosing which commission records to show: all details, cash income
 * or withdrawals. Each row is a map holding its text and a "true"/"false" flag, and the adapter
 * draws the flag as a checkbox. A row click reports its position and text to the listener, marks
 * that row as the only flagged one, and closes the popup.
 */
package com.obdarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;

import java.util.ArrayList;
import java.util.HashMap;

public class CommissionPopupwindow extends PopupWindow implements AdapterView.OnItemClickListener {


	private View conentView;
	private ListView lv_popw_commission;
	private Context mContext;
	private OnItemClick mOnItemClick;
	/**
	 * Each row map holds "content" for the label and "flag" for the checkbox. Exactly one row is
	 * flagged "true" after initData and after each click.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	private Adapter adapter;

	public interface OnItemClick {
		void itemClick(int position, String content);
	}
	public void setOnItemClick(OnItemClick onItemClick) {
		this.mOnItemClick = onItemClick;
	}
	public CommissionPopupwindow(Activity context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popupwindow_commission, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置PopupWindow的View
		this.setContentView(conentView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// initData must run before the adapter is created, because getCount and getView read
		// dataList.
		initData();
		lv_popw_commission = (ListView) conentView.findViewById(R.id.lv_popw_commission);
		lv_popw_commission.setOnItemClickListener(this);
		adapter = new Adapter();
		lv_popw_commission.setAdapter(adapter);
	}

	/**
	 * Builds three rows with only the first, "全部明细", flagged.
	 */
	public void initData() {
		dataList = new ArrayList<HashMap<String, String>>();
		String[] title = new String[] { "全部明细", "现金收入", "提现" };
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("content",title[0]);
		map.put("flag","true");
		dataList.add(map);
		for (int i = 1; i < title.length; i++) {
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("content",title[i]);
			map1.put("flag","false");
			dataList.add(map1);
		}
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// The popup is shown as a drop-down anchored to parent; calling this again while it is
		// showing closes it.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}

	/**
	 * 项目点击事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener is told before the flags change. For example, clicking position 2 passes
		// (2, "提现").
		if(mOnItemClick != null){
			mOnItemClick.itemClick(position,dataList.get(position).get("content"));
		}
		// Clearing every flag and then setting the clicked one keeps the choice single, like a
		// radio group.
		for(int i = 0;i<dataList.size();i++){
			dataList.get(i).put("flag","false");
		}
		dataList.get(position).put("flag","true");
		// Redrawing before dismiss means the next showing already reflects the new choice.
		adapter.notifyDataSetChanged();
		dismiss();
	}


	/**
	 * The annotations name the row's view ids, and getView passes each new holder and row view to
	 * InjectUtils.inject.
	 */
	public static class Holder  {
		@InjectView(R.id.tv_type)
		TextView type;
		@InjectView(R.id.cb)
		CheckBox cb;
	}

	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A recycled row already carries its holder as a tag, so inflation and injection
			// happen only for new rows.
			if(convertView==null){
				holder = new Holder();
				convertView =  LayoutInflater.from(mContext).inflate(R.layout.lv_item_popw_commission,parent,false);
				InjectUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			holder.type.setText(dataList.get(position).get("content"));
			// The checkbox is checked only when the flag is exactly the string "true".
			holder.cb.setChecked(dataList.get(position).get("flag").equals("true"));
			return convertView;
		}
	}


}
