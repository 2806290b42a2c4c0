/*
 * Hosts SearchProductFragment and reports the page start and end, plus the resume and pause of the
 * activity, to Umeng analytics under a fixed page name.
 */
package com.obdarex.wealthnav.activity;

import com.obdarex.wealthnav.fragment.SearchProductFragment;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.app.base.DSFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

public class SearchProductActivity extends DSFragmentLoaderActivity {

	@Override
	public Class<? extends DSFragment> getDSFragmentClass() {
		return SearchProductFragment.class;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("产品搜索");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("产品搜索");
		MobclickAgent.onPause(this);
	}
}
