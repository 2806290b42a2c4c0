/*
 * Hosts LCSListFragment through the loader activity, and reports this page's start, end and
 * visible time to Umeng analytics in onResume and onPause.
 */
package com.obdarex.wealthnav.activity;

import com.obdarex.wealthnav.fragment.LCSListFragment;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.app.base.DSFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

public class LCSListActivity extends DSFragmentLoaderActivity {

    @Override
    public Class<? extends DSFragment> getDSFragmentClass() {
        return LCSListFragment.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("理财师列表");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart so the start and end events pair up.
        MobclickAgent.onPageEnd("理财师列表");
        MobclickAgent.onPause(this);
    }


}
