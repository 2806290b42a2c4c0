/*
 * Hosts MyGroupDetailListFragment; the DSFragmentLoaderActivity base loads whichever fragment
 * class getDSFragmentClass returns.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;

import com.obdarex.wealthnav.fragment.MyGroupDetailListFragment;
import com.teldetia.app.base.DSFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

public class MyGroupDetailListActivity extends DSFragmentLoaderActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Class<? extends DSFragment> getDSFragmentClass() {
		return MyGroupDetailListFragment.class;
	}

}
