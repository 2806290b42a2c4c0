package com.obdarex.wealthnav.activity;

import android.view.View;

import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.app.DSObject;

/**
 * A planner row's add button in BindLCSListActivity: binds the planner that the button's tag holds.
 */
public class AddAccountantListener implements View.OnClickListener {

	final BasicDSAdapter adapter;

	public AddAccountantListener(BasicDSAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * v must sit in a BindLCSListActivity and its tag must be the planner's DSObject, or the casts
	 * throw ClassCastException.
	 */
	@Override
	public void onClick(View v) {
		((BindLCSListActivity) v.getContext()).addAccountant((DSObject) v.getTag());
	}
}
