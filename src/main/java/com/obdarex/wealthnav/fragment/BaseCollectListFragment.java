/*
 * Base fragment that listens for tab changes and ignores them.
 */
package com.obdarex.wealthnav.fragment;

import android.widget.TabHost;

public class BaseCollectListFragment extends BaseFragment implements
        TabHost.OnTabChangeListener {

	@Override
	public void onTabChanged(String tabId) {
	}

}
