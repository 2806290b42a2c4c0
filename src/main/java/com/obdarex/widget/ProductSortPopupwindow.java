/*
 * Shows a narrow drop-up list of sort criteria whose labels depend on the product type, marks the
 * chosen row with a check box and reports a numeric sort code through OnItemClick. The constructor
 * builds the window, fills dataList through initData and binds the inner Adapter, which renders
 * each map's label and flag. A row tap clears every flag, sets the tapped one, refreshes the list
 * and dismisses, while resetData clears all marks without closing. Type "4" gets three rows and
 * any other type gets five.
 */
package com.obdarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ProductSortPopupwindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private View conentView;
    private Context mContext;
    /**
     * Compared with "4" in initData and onItemClick, so it must be non-null; it picks both the row
     * set and the code mapping.
     */
    private String productType;

    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick l) {
	mOnItemClick = l;
    }

    public ProductSortPopupwindow(Activity context, String productType) {
	super();
	mContext = context;
	this.productType = productType;
	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	conentView = inflater.inflate(R.layout.product_sort_popupwindow, null);

	int h = context.getWindowManager().getDefaultDisplay().getHeight();
	int w = context.getWindowManager().getDefaultDisplay().getWidth();
	setContentView(conentView);
	// One third of the display width, e.g. a 1080 px display gives a 360 px window; the height
	// follows the list content.
	setWidth(w / 3);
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
	// 设置 入场与出场 动画
	this.setAnimationStyle(R.style.popwindow_anim_style);

	// Must run before the adapter is attached, because getCount and getView read dataList.
	initData();

	ListView list = (ListView) conentView.findViewById(R.id.product_sort_list);
	list.setOnItemClickListener(this);
	adapter = new Adapter();
	list.setAdapter(adapter);
    }

    /**
     * Each row is a map with "content" holding its label and "flag" holding "true" or "false" as
     * text; getView checks the box only for "true".
     */
    private ArrayList<HashMap<String, String>> dataList;

    public void initData() {
	dataList = new ArrayList<HashMap<String, String>>();
	if (productType.equals("4")) {
	    String[] str = { "上架时间", "返佣", "金额" };
	    for (int i = 0; i < str.length; i++) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("content", str[i]);
		map.put("flag", "false");
		dataList.add(map);
	    }
	} else {
	    String[] str = { "上架时间", "返佣", "收益", "金额", "期限" };
	    for (int i = 0; i < str.length; i++) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("content", str[i]);
		map.put("flag", "false");
		dataList.add(map);
	    }
	}
    }

    public void showPopupWindow(View parent) {
	if (!this.isShowing()) {
	    // Toggles, so a second call while showing closes the window. The x offset uses integer
	    // division, so a 1080 px parent gives 1080 / 5 * 3 = 648 px from the horizontal centre,
	    // and the y offset equals the parent's height measured from the bottom edge.
	    this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, parent.getWidth() / 5 * 3, parent.getHeight());
	} else {
	    this.dismiss();
	}
    }

    private Adapter adapter;

    /**
     * Clears every check mark and redraws the list without changing whether the window is showing.
     */
    public void resetData() {
	for (int i = 0; i < dataList.size(); i++) {
	    dataList.get(i).put("flag", "false");
	}
	adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	if (mOnItemClick != null) {
	    // For type "4", each row reports the code of its label in the five-row list: 上架时间 1,
	    // 返佣 2, 金额 4.
	    if (productType.equals("4")) {
		if (position == 0) {
		    mOnItemClick.itemClick(position + 1);
		} else {
		    mOnItemClick.itemClick(position == 1 ? 2 : 4);
		}
	    } else {
		// Other types report the one-based row, so the fifth row reports 5.
		mOnItemClick.itemClick(position + 1);
	    }

	    // Only one row stays marked: all flags go false before the tapped row is set.
	    for (int i = 0; i < dataList.size(); i++) {
		dataList.get(i).put("flag", "false");
	    }
	    dataList.get(position).put("flag", "true");
	    adapter.notifyDataSetChanged();
	}
	// Runs whether or not a listener is set, so a tap always closes the window.
	dismiss();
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
	    Holder holder;
	    if (convertView == null) {
		holder = new Holder();
		convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false);
		InjectUtils.inject(holder, convertView);
		convertView.setTag(holder);
	    } else {
		holder = (Holder) convertView.getTag();
	    }
	    holder.type.setText(dataList.get(position).get("content"));
	    holder.cb.setChecked(dataList.get(position).get("flag").equals("true"));

	    return convertView;
	}

    }

    /**
     * Bound to the row view in getView and kept in its tag, so recycled rows skip the lookup.
     */
    public static class Holder {
	@InjectView(value = R.id.spinner_item_tv)
	TextView type;
	@InjectView(value = R.id.spinner_item_cb)
	CheckBox cb;
    }

    public interface OnItemClick {
	public void itemClick(int position);
    }

}
