/*
 * Hosts ProductDetailWebFragment through the fragment-loader base class and reports the screen to
 * the analytics library, starting page tracking in onResume and ending it in onPause under one
 * page label.
 */
package com.obdarex.wealthnav.activity;

import com.obdarex.wealthnav.fragment.ProductDetailWebFragment;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.app.base.DSFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

public class ProductDetailWebActivity extends DSFragmentLoaderActivity{

	@Override
	public Class<? extends DSFragment> getDSFragmentClass() {
		return ProductDetailWebFragment.class;
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("产品详情");
    	MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("产品详情");
    	MobclickAgent.onPause(this);
    }
}
