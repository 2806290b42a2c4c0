/*
 * Gives list adapters three marker objects and matching row views for the loading, empty and
 * failed states. The markers are distinct plain objects, so they are told apart only by identity.
 * The static builders are package-visible so the expandable-list base can reuse the same rows.
 */
package com.teldetia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldetia.library.R;
import com.teldetia.widget.LoadingErrorView;

/**
 * 列表适配器基类: 提供"加载中","暂无数据","加载失败"三种特殊列表项的标记和视图
 */
public abstract class BasicAdapter extends BaseAdapter {

	/** 加载中 */
	public static final Object LOADING = new Object();
	/** 暂无数据 */
	public static final Object EMPTY = new Object();
	/** 加载失败 */
	public static final Object ERROR = new Object();

	/**
	 * 加载中列表项
	 */
	protected View getLoadingView(ViewGroup parent, View convertView) {
		return loadingView(parent, convertView);
	}

	/**
	 * 暂无数据列表项, 显示 message
	 */
	protected View getEmptyView(String message, ViewGroup parent, View convertView) {
		return emptyView(message, parent, convertView);
	}

	/**
	 * 加载失败列表项, 显示 message, 点击后回调 retry
	 */
	protected View getFailedView(String message, LoadingErrorView.LoadRetry retry, ViewGroup parent, View convertView) {
		return failedView(message, retry, parent, convertView);
	}

	// shared with BasicExpandableListViewAdapter

	static View loadingView(ViewGroup parent, View convertView) {
		// A given convertView is returned unchanged, so the caller must pass only a row that was
		// built as a loading row.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item, parent, false);
		}
		return convertView;
	}

	static View emptyView(String message, ViewGroup parent, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.empty_textview)).setText(message);
		return convertView;
	}

	static View failedView(String message, LoadingErrorView.LoadRetry retry, ViewGroup parent, View convertView) {
		// A convertView of another kind is not reused; a fresh error view is built instead.
		LoadingErrorView view = convertView instanceof LoadingErrorView ? (LoadingErrorView) convertView
				: new LoadingErrorView(parent.getContext());
		view.setMessage(message);
		view.setCallBack(retry);
		return view;
	}
}
