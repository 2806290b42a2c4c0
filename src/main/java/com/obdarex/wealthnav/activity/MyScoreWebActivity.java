/*
 * Hosts MyScoreWebFragment through the DSFragmentLoaderActivity base, and reports the start and
 * end of the score page to Umeng analytics on resume and pause.
 */
package com.obdarex.wealthnav.activity;

import com.obdarex.wealthnav.fragment.MyScoreWebFragment;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.app.base.DSFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

public class MyScoreWebActivity extends DSFragmentLoaderActivity {

	@Override
	public Class<? extends DSFragment> getDSFragmentClass() {
		return MyScoreWebFragment.class;
	}
	
	/**
	 * 积分
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("积分");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("积分");
		MobclickAgent.onPause(this);
	}

}
