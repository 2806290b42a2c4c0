/*
 * Keeps the base web fragment's behavior and only sets the title once the action bar is built.
 */
package com.obdarex.wealthnav.fragment;

import com.teldetia.app.DSActionBar;
import com.teldetia.app.base.DSWebFragment;

public class MyScoreWebFragment extends DSWebFragment{
	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		setTitle("我的积分");
	}
}
