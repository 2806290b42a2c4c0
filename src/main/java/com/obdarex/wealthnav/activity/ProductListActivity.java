/*
 * Hosts ProductListFragment through the fragment-loader base class and reports the screen to the
 * analytics library, starting page tracking in onResume and ending it in onPause under one page
 * label.
 */
package com.obdarex.wealthnav.activity;

import com.obdarex.wealthnav.fragment.ProductListFragment;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.app.base.DSFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

public class ProductListActivity extends DSFragmentLoaderActivity{

	@Override
	public Class<? extends DSFragment> getDSFragmentClass() {
		return ProductListFragment.class;
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("产品列表");
    	MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("产品列表");
    	MobclickAgent.onPause(this);
    }
}
