package com.teldetia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.teldetia.widget.LoadingErrorView;

/**
 * 可展开列表适配器基类: 提供"加载中","暂无数据","加载失败"三种特殊父项的标记和视图
 */
public abstract class BasicExpandableListViewAdapter extends BaseExpandableListAdapter {

	/** 加载中 */
	public static final Object LOADING = BasicAdapter.LOADING;
	/** 暂无数据 */
	public static final Object EMPTY = BasicAdapter.EMPTY;
	/** 加载失败 */
	public static final Object ERROR = BasicAdapter.ERROR;

	/**
	 * Error, Loading, Empty and the data item: the four values of getGroupType.
	 */
	@Override
	public int getGroupTypeCount() {
		// getGroupType must return only 0 to 3. The list keeps recycled views for exactly this
		// many types.
		return 4;
	}

	/**
	 * 加载中父项
	 */
	protected View getLoadingView(ViewGroup parent, View convertView) {
		return BasicAdapter.loadingView(parent, convertView);
	}

	/**
	 * 暂无数据父项, 显示 message
	 */
	protected View getEmptyView(String message, ViewGroup parent, View convertView) {
		return BasicAdapter.emptyView(message, parent, convertView);
	}

	/**
	 * 加载失败父项, 显示 message, 点击后回调 retry
	 */
	protected View getFailedView(String message, LoadingErrorView.LoadRetry retry, ViewGroup parent, View convertView) {
		return BasicAdapter.failedView(message, retry, parent, convertView);
	}
}
