/*
 * Bottom sheet that lists DSObject entries and returns the tapped one to a listener. updateData
 * copies an array into dataList, the one list that both the inner Adapter renders and onItemClick
 * indexes, so a row position always maps to the same entry. showPopupWindow slides the inner
 * layout up and shows the window at the bottom, or closes it if it is already open. Every close
 * path (cancel text, row tap, outside touch) goes through the overridden dismiss, which starts the
 * slide-down animation on the layout before removing the window.
 */
package com.obdarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSObject;

import java.util.ArrayList;

public class CallBXSPopupwindow extends PopupWindow implements
		AdapterView.OnItemClickListener {
	public interface OnItemClick {
		void itemClick(DSObject dsObj);
	}

	private Context mContext;
	private View conentView;
	private Adapter adapter;
	private LinearLayout layout;
	/**
	 * Optional: onItemClick checks it for null, so rows still close the popup when no listener is
	 * set.
	 */
	private OnItemClick mOnItemClick;
	private ArrayList<DSObject> dataList;

	public void setOnItemClick(OnItemClick listener) {
		this.mOnItemClick = listener;
	}

	public CallBXSPopupwindow(final Activity context) {
		mContext = context;
		dataList = new ArrayList<>();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.call_bxs_popupwindow, null);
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

		this.layout = (LinearLayout) conentView.findViewById(R.id.layout);
		ListView mListView = (ListView) conentView.findViewById(R.id.list);
		TextView textView = (TextView) conentView.findViewById(R.id.cancel);
		adapter = new Adapter();

		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(adapter);
	}

	/**
	 * Replaces the whole list, clearing first so repeated calls do not pile up entries, then
	 * notifies the adapter. A null array throws after the old entries are cleared, leaving
	 * dataList empty without notifying the adapter.
	 */
	public void updateData(DSObject[] dsObjs) {
		dataList.clear();
		for (DSObject obj : dsObjs) {
			dataList.add(obj);
		}
		adapter.notifyDataSetChanged();
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.down_to_up_set);
			layout.startAnimation(animation);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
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

		/**
		 * Reuses recycled rows through the Holder kept in the view tag. A new row is inflated and
		 * its Holder filled by InjectUtils only when convertView is null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DSObject dsObj = (DSObject) getItem(position);
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.call_bxs_item, parent, false);
				InjectUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Shows the entry's Name value, passing "理财师" as getString's second argument.
			holder.type.setText(dsObj.getString("Name", "理财师"));

			return convertView;
		}
	}

	public static class Holder {
		@InjectView(R.id.item_text)
		TextView type;
	}

	/**
	 * Reads dataList by position, which lines up with the adapter because getItem uses the same
	 * list. The listener runs before the popup closes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DSObject obj = dataList.get(position);
		if (mOnItemClick != null) {
			mOnItemClick.itemClick(obj);
		}
		this.dismiss();
	}

	@Override
	public void dismiss() {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.up_to_down_set);
		layout.startAnimation(animation);
		super.dismiss();
	}
}
