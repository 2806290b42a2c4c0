/*
 * Hosts ActiveCenterWebFragment inside DSFragmentLoaderActivity and reports the page visit to
 * MobclickAgent under a fixed name.
 */
package com.obdarex.wealthnav.activity;

import com.obdarex.wealthnav.fragment.ActiveCenterWebFragment;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.app.base.DSFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

public class ActiveCenterWebActivity extends DSFragmentLoaderActivity {

	/**
	 * The loader base class creates and shows whatever fragment class this returns.
	 */
	@Override
	public Class<? extends DSFragment> getDSFragmentClass() {
		return ActiveCenterWebFragment.class;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("活动"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
