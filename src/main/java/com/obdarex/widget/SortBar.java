/*
 * Horizontal strip of sort titles separated by divider images, where tapping a title selects it
 * and flips its order arrow. addItem appends a divider and an inflated item view, and the shared
 * handler deselects the other items, toggles the tapped one and reports its position and order to
 * OnItemClickListener.
 */
package com.obdarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetia.library.R;

public class SortBar extends LinearLayout {

	public SortBar(Context context) {
		this(context, null);
	}

	public SortBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		listener = l;
	}

	public void addItem(String title) {
		addItem(title, null, false, false);
	}

	public void addItem(String title, boolean isSelected, boolean orderDown) {
		addItem(title, null, isSelected, orderDown);
	}

	public void addItem(String title, Object tag, boolean isSelected,
			boolean orderDown) {
		// Dividers sit only between items, so child indices run item, divider, item, and an item's
		// index is its child index divided by two.
		if (getChildCount() > 0) {
			ImageView div = new ImageView(getContext());
			div.setImageDrawable(getResources().getDrawable(
					R.drawable.gray_vertical_line));
			div.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			this.addView(div);
		}
		View child = LayoutInflater.from(getContext()).inflate(
				com.obdarex.wealthnav.R.layout.sort_bar_item, this, false);
		// The item starts with its title selected as requested and its icon unselected, enabled
		// only when selected, and hidden when orderDown is true.
		child.setTag(tag);
		child.setOnClickListener(handler);
		((TextView) child.findViewById(android.R.id.text1)).setText(title);
		((TextView) child.findViewById(android.R.id.text1))
				.setSelected(isSelected);
		((ImageView) child.findViewById(android.R.id.icon)).setSelected(false);
		((ImageView) child.findViewById(android.R.id.icon))
				.setEnabled(isSelected);
		((ImageView) child.findViewById(android.R.id.icon))
				.setVisibility(orderDown ? View.GONE : View.VISIBLE);
		addView(child);
	}

	protected final OnClickListener handler = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no listener set, taps change nothing on screen.
			if (listener != null) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Dividers are skipped by type, so an item's own root view must not be an
					// ImageView.
					if (!(child instanceof ImageView) && (v != child)) {
						child.findViewById(android.R.id.text1).setSelected(
								false);
						child.findViewById(android.R.id.icon).setEnabled(false);
					}
				}
				TextView textView = (TextView) v
						.findViewById(android.R.id.text1);
				ImageView iconView = (ImageView) v
						.findViewById(android.R.id.icon);
				textView.setSelected(true);
				iconView.setEnabled(true);
				// Each tap on the same item flips the arrow, and the reported flag is its new
				// state negated: the first tap goes false to true and reports false, the second
				// reports true. E.g. the third item, child 4, reports index 2.
				iconView.setSelected(!iconView.isSelected());
				if (listener != null) {
					listener.onClickItem(v, indexOfChild(v) / 2,
							!iconView.isSelected());
				}
			}
		}
	};
	OnItemClickListener listener;

	public interface OnItemClickListener {
		/**
		 * 
		 * @param v
		 *            当前view
		 * @param index
		 *            当前item的index
		 * @param isSelected
		 *            是否按倒序排列
		 */
		void onClickItem(View v, int index, boolean isSelected);
	}
}
