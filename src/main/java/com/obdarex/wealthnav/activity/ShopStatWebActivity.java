/*
 * Hosts ShopStatWebFragment as its content and reports page start/end and resume/pause to the
 * analytics SDK while it is in the foreground.
 */
package com.obdarex.wealthnav.activity;

import com.obdarex.wealthnav.fragment.ShopStatWebFragment;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.app.base.DSFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

public class ShopStatWebActivity extends DSFragmentLoaderActivity {
	@Override
	public Class<? extends DSFragment> getDSFragmentClass() {
		return ShopStatWebFragment.class;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("店铺数据分析");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("店铺数据分析");
		MobclickAgent.onPause(this);
	}
}
