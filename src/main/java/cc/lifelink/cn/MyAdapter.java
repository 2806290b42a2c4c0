/*
 * Feeds a list of MyListItem into a spinner, showing each item's name. The closed spinner and its
 * dropdown use different platform layouts but share one binding step.
 */
package cc.lifelink.cn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 省市区下拉框的适配器，每项显示名称
 */
public class MyAdapter extends BaseAdapter {
	private final Context context;
	private final List<MyListItem> list;

	public MyAdapter(Context context, List<MyListItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than region codes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return text(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return text(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Reuses the recycled row when there is one and inflates the given layout otherwise. The cast
	 * holds because both platform spinner layouts have a TextView as their root.
	 */
	private View text(int position, View convertView, ViewGroup parent, int layout) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layout, parent, false));
		view.setText(list.get(position).getName());
		return view;
	}
}
