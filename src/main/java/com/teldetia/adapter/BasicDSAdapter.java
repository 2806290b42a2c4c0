/*
 * Backs a paged list. dsList holds the loaded rows, and while more pages may follow, or after a
 * failed load, one extra trailing row resolves to the LOADING, ERROR or EMPTY marker. Drawing the
 * LOADING row calls the subclass's loadNextData with nextStartIndex. The subclass reports each
 * page through appendList, which sets isEnd and errorMsg, appends the rows, moves the page offsets
 * and redraws. pullToRefresh sets isPull so that the next non-null appendList replaces the rows
 * instead of extending them.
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
import java.util.List;

/**
 * 比较特殊的数据源，列表数据分页加载过程中状态显示问题，包含等待加载,载入失败,载入结果为空等特殊数据
 */
public abstract class BasicDSAdapter extends BasicAdapter {

	/**
	 * 数据源列表
	 */
	protected ArrayList<DSObject> dsList = new ArrayList<DSObject>();

	/**
	 * 是否刷新列表
	 */
	protected boolean isPull;

	// 读取数据是否完整(后续没有数据可读)
	protected boolean isEnd;

	/**
	 * Offset in dsList where the last appended page began.
	 */
	protected int startIndex;

	/**
	 * Offset passed to loadNextData for the next page; it equals dsList.size() after each non-null
	 * appendList.
	 */
	protected int nextStartIndex;
	/**
	 * 服务中数据记录的总数
	 */
	protected int recordCount;

	protected String errorMsg;

	public BasicDSAdapter() {
		this(null);
	}

	public BasicDSAdapter(DSObject[] dsList) {
		if (dsList != null) {
			this.dsList.addAll(Arrays.asList(dsList));
		}
	}

	@Override
	public int getCount() {
		// For example, 5 rows with isEnd false give 6, and the last row is LOADING; isEnd true
		// with no error and no rows gives 1 (EMPTY); an error with 5 rows gives 6, and the last
		// row is ERROR.
		if (isEnd && TextUtils.isEmpty(errorMsg)) {
			if (isEnd && dsList.size() == 0) {
				return 1;
			} else {
				return dsList.size();
			}
		} else {
			return dsList.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		if (position < dsList.size()) {
			return dsList.get(position);
		} else {
			// With isEnd true, an error message and no rows, the single row still resolves to
			// EMPTY because this check comes first.
			if (isEnd && dsList.size() == 0) {
				return EMPTY;
			} else if (!TextUtils.isEmpty(errorMsg)) {
				return ERROR;
			} else {
				return LOADING;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 下拉刷新列表
	 */
	public void pullToRefresh() {
		isPull = true;
		// reset starts a load right away only when isPull is set.
		reset();
	}

	/**
	 *初始化变量*
	 * 如果要重新加载数据时，调用
	 */
	public void clear() {
		reset();
		// With isPull false nothing is loaded here; the emptied list then shows one LOADING row,
		// and drawing it loads from offset 0.
		dsList.clear();
		notifyDataSetChanged();
	}

	private void reset() {
		isEnd = false;
		errorMsg = null;
		startIndex = 0;
		nextStartIndex = startIndex;
		recordCount = 0;

		if (isPull) {
			// 执行数据拉取操作
			loadNextData(nextStartIndex);
		}
	}

	/*
	 *Error *Loading *Empty *数据Item View(非这些特殊状态时才会生成具体的ListItem
	 * DSItemView)
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		Object obj = getItem(position);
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		Object obj = getItem(position);
		View view = null;
		if (obj instanceof DSObject) {
			view = getDSItemView(position, convertView, parent);
		} else {
			if (obj == ERROR) {
				// Retry clears the error and isEnd, so getCount adds the trailing row again as
				// LOADING, and drawing that row issues the load again.
				view = getFailedView(errorMsg, new LoadingErrorView.LoadRetry() {

					@Override
					public void loadRetry(View currentView) {
						errorMsg = null;
						isEnd = false;
						notifyDataSetChanged();
					}

				}, parent, convertView);
			} else if (obj == LOADING) {
				// Called each time the loading row is drawn, with the same offset until appendList
				// advances it.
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
	public abstract View getDSItemView(int position, View view, ViewGroup parent);

	public abstract void loadNextData(int startIndex);

	/**
	 * 删除数据
	 *
	 * @param dsObj
	 */
	public void remove(DSObject dsObj) {
		if (dsObj != null) {
			// The page offsets are left unchanged.
			dsList.remove(dsObj);
			notifyDataSetChanged();
		}
	}

	/**
	 * 新增数据
	 *
	 * @param dsObj
	 */
	public void append(DSObject dsObj) {
		if (dsObj != null) {
			// The item is inserted at the front; whether more pages follow is left as it was.
			dsList.add(0, dsObj);
			notifyDataSetChanged();
		}
	}

	/**
	 * @param dsArr
	 */
	public void appendList(DSObject[] dsArr) {
		appendList(dsArr, true, null);
	}

	public void appendList(List<DSObject> dsList) {
		if (dsList != null) {
			appendList(dsList.toArray(new DSObject[dsList.size()]), true, null);
		}
	}

	public void appendList(DSObject[] dsArr, String errorMsg) {
		// isEnd is true exactly when errorMsg is empty; a failed page therefore leaves isEnd false
		// and shows a trailing ERROR row.
		appendList(dsArr, TextUtils.isEmpty(errorMsg), errorMsg);
	}

	/**
	 * @param dsArr
	 * @param isEnd
	 */
	public void appendList(DSObject[] dsArr, boolean isEnd) {
		appendList(dsArr, isEnd, null);

	}

	/**
	 * 追加列表数据
	 *
	 * @param dsArr
	 * @param isEnd
	 * @param errorMsg
	 */
	public void appendList(DSObject[] dsArr, boolean isEnd, String errorMsg) {
		this.isEnd = isEnd;
		this.errorMsg = errorMsg;

		// A null array updates only the flags and leaves the rows and offsets as they were.
		if (dsArr != null) {
			if (isPull) {
				dsList.clear();
				isPull = false;
			}

			// For example, 20 existing rows plus a page of 10 give startIndex 20 and
			// nextStartIndex 30; after a pull the list is cleared first, giving 0 and 10.
			startIndex = dsList.size();
			dsList.addAll(Arrays.asList(dsArr));
			nextStartIndex = dsList.size();
		}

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

		outState.putParcelableArrayList("_base_ds_adapter_dslist", dsList);
	}

	/**
	 * 恢复保存的状态
	 *
	 * @param savedInstanceState
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		// The keys must match those written in onSaveInstanceState.
		this.startIndex = savedInstanceState.getInt("_base_ds_adapter_startindex");
		this.nextStartIndex = savedInstanceState
				.getInt("_base_ds_adapter_nextstartindex");
		this.recordCount = savedInstanceState.getInt("_base_ds_adapter_recordcount");
		this.errorMsg = savedInstanceState
				.getString("_base_ds_adapter_errormsg");
		this.isEnd = savedInstanceState.getBoolean("_base_ds_adapter_isend");
		// Replaces the row list with the one held in the bundle.
		this.dsList = savedInstanceState.getParcelableArrayList("_base_ds_adapter_dslist");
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
