/*
 * Applies the same paging scheme to the group rows of an expandable list. parentList holds the
 * groups and childList holds one child list per group, matched by index. A trailing group row
 * resolves to LOADING, ERROR or EMPTY, and drawing the LOADING group calls loadNextData. The
 * append methods here do not change isEnd, errorMsg or the offsets, so subclasses set those
 * protected fields themselves. onSaveInstanceState and onRestoreInstanceState store each child
 * list under a numbered key.
 */
package com.teldetia.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetia.app.DSObject;
import com.teldetia.widget.LoadingErrorView;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BasicDSExpandableListViewAdapter extends
		BasicExpandableListViewAdapter {

	/**
	 * 父项列表
	 */
	protected ArrayList<DSObject> parentList = new ArrayList<DSObject>();
	/**
	 * 内嵌
	 */
	protected ArrayList<ArrayList<DSObject>> childList = new ArrayList<ArrayList<DSObject>>();

	protected boolean isPull;

	// 读取数据是否完整(后续没有数据可读)
	protected boolean isEnd;

	protected int startIndex;

	protected int nextStartIndex;
	/**
	 * 服务中数据记录的总数
	 */
	protected int recordCount;

	protected String errorMsg;

	public BasicDSExpandableListViewAdapter() {
		this(null);
	}

	public BasicDSExpandableListViewAdapter(Object object)
	{
	}

	@Override
	public int getGroupCount() {
		// One extra row is added while loading or on error. The loading or
		// error group only appears through getGroup when a position is past parentList.
		if (isEnd && TextUtils.isEmpty(errorMsg)) {
			// With no error, isEnd true and no groups, a single EMPTY group is shown; otherwise
			// the trailing group exists while loading continues or an error is set.
			if (isEnd && parentList.size() == 0) {
				return 1;
			} else {
				return parentList.size();
			}
		} else {
			return parentList.size() + 1;
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The trailing status group has no child list at its index, so it reports 0 children; for
		// example, 3 groups with 3 child lists make group 3 LOADING with no children.
		if (groupPosition >= childList.size()) {
			return 0;
		}
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (groupPosition < parentList.size()) {
			return parentList.get(groupPosition);
		} else {
			if (isEnd && parentList.size() == 0) {
				return EMPTY;
			} else if (!TextUtils.isEmpty(errorMsg)) {
				return ERROR;
			} else {
				return LOADING;
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Requires groupPosition and childPosition to fall inside childList and its inner list.
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain group and child positions.
		return true;
	}

	/*
	 * 子项目都是可选的
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/*
	 * Error View *Loading View *Empty View * 数据项View
	 */
	@Override
	public int getGroupType(int groupPosition) {
		// Returns 0 to 3: ERROR, LOADING, EMPTY, then a data group.
		Object obj = getGroup(groupPosition);
		int type = 0;

		if (obj == ERROR) {
			type = 0;
		} else if (obj == LOADING) {
			type = 1;
		} else if (obj == EMPTY) {
			type = 2;
		} else {
			// 数据项
			type = 3;
		}
		return type;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Object obj = getGroup(groupPosition);
		View view = null;
		if (obj instanceof DSObject) {
			view = getDSParentItemView(groupPosition, convertView, parent);
		} else {
			if (obj == ERROR) {
				// Retry clears the error and isEnd so the trailing group turns into LOADING, and
				// drawing it loads again.
				view = getFailedView(errorMsg, new LoadingErrorView.LoadRetry() {

					@Override
					public void loadRetry(View currentView) {
						errorMsg = null;
						isEnd = false;
						notifyDataSetChanged();
					}

				}, parent, convertView);
			} else if (obj == LOADING) {
				// Runs each time the loading group is drawn, with nextStartIndex as the subclass
				// last set it.
				loadNextData(nextStartIndex);
				view = getLoadingView(parent, convertView);
			} else if (obj == EMPTY) {
				view = getEmptyView(emptyMessage(), parent, convertView);
			} else {

			}
		}
		return view;
	}

	protected String emptyMessage() {
		return "暂无相关数据";
	}

	/**
	 * 具体的item view 生成
	 * 
	 * @param position
	 * @param view
	 * @param parent
	 */
	public abstract View getDSParentItemView(int position, View view,
			ViewGroup parent);

	public abstract void loadNextData(int position);

	public void addParentObj(DSObject parentObj) {
		// Unlike appendParentList, does not call notifyDataSetChanged, so the list refreshes only
		// on a later notify.
		parentList.add(parentObj);
	}

	public void appendParentList(DSObject[] parentObjs) {
		parentList.addAll(Arrays.asList(parentObjs));
		notifyDataSetChanged();
	}

	public void appendChildList(DSObject[] childObjs) {
		// Each call adds the children of the next group, so calls must follow the order of the
		// parents to keep the indexes aligned.
		ArrayList<DSObject> dsList = new ArrayList<DSObject>();
		dsList.addAll(Arrays.asList(childObjs));

		childList.add(dsList);

		notifyDataSetChanged();
	}

	/**
	 * 保存当前状态
	 * 
	 * @param outState
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("_base_ds_adapter_startindex", startIndex);
		outState.putInt("_base_ds_adapter_nextstartindex", nextStartIndex);
		outState.putInt("_base_ds_adapter_recordcount", recordCount);
		outState.putString("_base_ds_adapter_errormsg", errorMsg);
		outState.putBoolean("_base_ds_adapter_isend", isEnd);

		outState.putParcelableArrayList("_base_ds_adapter_dslist", parentList);
		// Child lists go under keys ending in 0, 1, 2 and so on, in order.
		for (int i = 0; i < childList.size(); i++) {
			outState.putParcelableArrayList("_base_ds_adapter_childlist_" + i, childList.get(i));
		}
	}

	/**
	 * 恢复保存的状态
	 * 
	 * @param savedInstanceState
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		this.startIndex = savedInstanceState.getInt("_base_ds_adapter_startindex");
		this.nextStartIndex = savedInstanceState
				.getInt("_base_ds_adapter_nextstartindex");
		this.recordCount = savedInstanceState.getInt("_base_ds_adapter_recordcount");
		this.errorMsg = savedInstanceState
				.getString("_base_ds_adapter_errormsg");
		this.isEnd = savedInstanceState.getBoolean("_base_ds_adapter_isend");
		this.parentList = savedInstanceState.getParcelableArrayList("_base_ds_adapter_dslist");
		this.childList = new ArrayList<ArrayList<DSObject>>();
		// Reads keys in order until the first missing index; for example, 3 saved child lists fill
		// keys 0 to 2, and the loop stops at key 3.
		for (int i = 0; savedInstanceState.containsKey("_base_ds_adapter_childlist_" + i); i++) {
			this.childList.add(savedInstanceState.<DSObject>getParcelableArrayList("_base_ds_adapter_childlist_" + i));
		}
	}

	public static class BasicViewHolder {
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView textView5;
		public ImageView icon1;
		public ImageView icon2;
		public Button button1;
		public Button button2;

	}

	public int getNextStartIndex() {
		return nextStartIndex;
	}

	public int getRecordCount() {
		return recordCount;
	}
}
