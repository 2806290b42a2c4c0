/*
 * Order-management screen whose only behavior is naming OrderTabFragment as the fragment class for
 * its loader base to show.
 */
package com.obdarex.wealthnav.activity;

import com.obdarex.wealthnav.fragment.OrderTabFragment;
import com.teldetia.app.base.DSFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

/**
 * 描述:订单管理
 */
public class OrderManageActivity extends DSFragmentLoaderActivity{

	@Override
	public Class<? extends DSFragment> getDSFragmentClass() {
		return OrderTabFragment.class;
	}
}
