/*
 * The constructor inflates error_item, finds the message and tips views, makes the whole view its
 * own click listener and starts as TYPE_ITEM; setType, setMessage and setCallBack may then be
 * called in any order.
 */
package com.teldetia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetia.library.R;

/**
 * 加载失败视图: 显示失败原因和重试提示, 点击后回调 {@link LoadRetry}.
 * 类型 {@link #TYPE_ITEM} 用作列表项, {@link #TYPE_FULLSCREEN} 居中占满所在区域.
 */
public class LoadingErrorView extends LinearLayout implements View.OnClickListener {

	public static final int TYPE_ITEM = 1;
	public static final int TYPE_FULLSCREEN = 2;

	public interface LoadRetry {
		void loadRetry(View currentView);
	}

	protected TextView messageView;
	protected TextView tipsView;
	private LoadRetry callBack;

	public LoadingErrorView(Context context) {
		this(context, null);
	}

	public LoadingErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.error_item, this);
		messageView = (TextView) findViewById(R.id.message);
		tipsView = (TextView) findViewById(R.id.tips);
		setOnClickListener(this);
		setType(TYPE_ITEM);
	}

	public void setType(int type) {
		// Any value other than TYPE_FULLSCREEN, unknown ones included, gets the item gravity and
		// the short tip.
		setGravity(type == TYPE_FULLSCREEN ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL);
		tipsView.setText(type == TYPE_FULLSCREEN ? "加载失败，点击屏幕重新加载" : "点击重试");
	}

	/**
	 * 失败原因; 为空时隐藏
	 */
	public void setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
	}

	public void setCallBack(LoadRetry callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		// With no callback set, clicks do nothing.
		if (callBack != null) {
			// Passes this view, so one callback can serve several error views.
			callBack.loadRetry(this);
		}
	}
}
