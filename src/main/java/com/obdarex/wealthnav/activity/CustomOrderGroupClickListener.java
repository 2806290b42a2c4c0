package com.obdarex.wealthnav.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.teldetia.app.DSObject;

/**
 * A product group of CustomOrderActivity's list: opens the product's detail page; the group stays
 * expanded.
 */
public class CustomOrderGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final CustomOrderActivity activity;

	public CustomOrderGroupClickListener(CustomOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Groups of this list's adapter must be DSObject products, or the cast fails.
		CustomerOrderProductClickListener.openProduct(activity,
				(DSObject) parent.getExpandableListAdapter().getGroup(groupPosition));
		// Returning true consumes the click, so the list never toggles the group; it stays
		// expanded as it was.
		return true;
	}
}
