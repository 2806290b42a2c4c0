package com.obdarex.wealthnav.activity;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.teldetia.app.DSObject;

/**
 * A customer's confirm button in CustomOrderActivity: makes the order of that customer for the
 * product of the group the row sits in.
 */
public class CustomOrderConfirmClickListener implements View.OnClickListener {

	final BaseExpandableListAdapter adapter;

	public CustomOrderConfirmClickListener(BaseExpandableListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		CustomOrderActivity activity = (CustomOrderActivity) v.getContext();
		// Finds the flat position of the row holding v and unpacks its group and child; the button
		// must sit in a child row, since a group row gives child -1.
		long position = activity.orderList.getExpandableListPosition(activity.orderList.getPositionForView(v));
		int group = ExpandableListView.getPackedPositionGroup(position);
		int child = ExpandableListView.getPackedPositionChild(position);
		activity.submitOrder((DSObject) adapter.getGroup(group), (DSObject) adapter.getChild(group, child));
	}
}
