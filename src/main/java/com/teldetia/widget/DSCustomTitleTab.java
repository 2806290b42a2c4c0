/*
 * A horizontal row of tabs where one child at a time is marked selected. addTab appends a view and
 * selects it at once if it is the first child. Clicks reach onClick because onLayout registers
 * this layout as each child's click listener, and setCurrentTab goes through the same onClick.
 * onClick marks the chosen child selected, reports the new and previous index to the listener,
 * then remembers the new index. Backgrounds are reassigned on every draw so the first and last
 * tabs get end-cap drawables.
 */
package com.teldetia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetia.library.R;
import com.teldetia.util.DSLog;
import com.teldetia.util.Pix2Utils;

/**<pre>
 * 自定义的tabbar的标题部分，由水平排列的视图组成</pre>
 */
public class DSCustomTitleTab extends LinearLayout implements View.OnClickListener {
	public interface OnTabClickListener
	{
		public void onTabClick(DSCustomTitleTab tab,View selectedView,int selectedIndex,int oldIndex);
	}
	private OnTabClickListener onTabClickListener;
	private int largePadding;
	private int smallPadding;
	
	public DSCustomTitleTab(Context context) {
		this(context,null);
	}
	public DSCustomTitleTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		largePadding = Pix2Utils.dip2px(getContext(), 16);
		smallPadding = Pix2Utils.dip2px(getContext(), 6);
	}
	
	/**<pre>
	 * 添加tab的监听
	 * @param listener</pre>
	 */
	public void setOnTabChangeListener(OnTabClickListener listener){
		onTabClickListener = listener;
	}
	
	
	/**<pre>
	 * 添加一项tab
	 * @param title tab项的标题
	 * @param tag 附带的标签，方便区分tab的各项
	 * @return 返回DSCustomTitleTab本身，方便连续添加tab项
	 * 
	 * </pre>
	 */
	public DSCustomTitleTab addTab(String title,Object tag){
		TextView view = new TextView(getContext());
		view.setTag(tag);
		view.setText(title);
		view.setTextColor(getResources().getColorStateList(R.color.ds_custom_title_tab_color));
		view.setPadding(largePadding, smallPadding, largePadding, smallPadding);
        view.setTextAppearance(getContext(), android.R.attr.textAppearanceMedium);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addTab(view);
		return this;
	}
	public DSCustomTitleTab addTab(View titleView){
		addView(titleView);
		// Selecting the first tab here fires onTabClick with oldIndex -1, but only if the listener
		// was set before this call.
		if (getChildCount()==1) {
			onClick(titleView);
		}
		return this;
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// With a single tab, index 0 is matched first, so it gets the left drawable rather
			// than the right one.
			if (i==0) {
				getChildAt(i).setBackgroundResource(R.drawable.ds_custom_title_tab_left);
			}else if (i==count-1) {
				getChildAt(i).setBackgroundResource(R.drawable.ds_custom_title_tab_right);
			}else {
				getChildAt(i).setBackgroundResource(R.drawable.ds_custom_title_tab_middle);
			}
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		for (int i = 0; i < getChildCount(); i++) {
			// Set on every layout pass, so tabs added later become clickable after the next
			// layout.
			getChildAt(i).setOnClickListener(this);
		}
	}
	/**
	 * Index passed to the listener as oldIndex on the next click; it is -1 before any selection.
	 */
	private int lastIndex = -1;
	@Override
	public void onClick(View v) {
		//选中的标签
		int selectedIndex = -1;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (v==view) {
				selectedIndex = i;
			}
			// A view that is not a child leaves selectedIndex at -1 and deselects every tab.
			view.setSelected(v == view);
		}
		// Example with three tabs, tapping the third after the first: selectedIndex is 2, the
		// listener gets oldIndex 0, and lastIndex becomes 2.
		if (onTabClickListener != null) {
			onTabClickListener.onTabClick(this,v, selectedIndex, lastIndex);
		}
		lastIndex = selectedIndex;
	}
	
	/**<pre>
	 * 主动设置当前的tab项
	 * @param index tab项的索引
	 * 
	 * </pre>
	 */
	public void setCurrentTab(int index){
		if (index >= 0 && index < getChildCount()) {
			View view = getChildAt(index);
			onClick(view);
		}else {
			DSLog.e("tab index out of bounds");
		}
	}
}
