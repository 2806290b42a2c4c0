/*
 * Hosts the library's web fragment as a full screen and reports page start and end, labelled "协议",
 * plus session resume and pause to Umeng analytics.
 */
package com.obdarex.wealthnav.activity;

import com.umeng.analytics.MobclickAgent;
import com.teldetia.app.base.DSFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;
import com.teldetia.app.base.DSWebFragment;

public class WebActivity extends DSFragmentLoaderActivity {

	@Override
	public Class<? extends DSFragment> getDSFragmentClass() {
		return DSWebFragment.class;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("协议");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("协议");
		MobclickAgent.onPause(this);
	}
}
