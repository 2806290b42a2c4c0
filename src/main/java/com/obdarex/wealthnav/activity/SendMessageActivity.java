/*
 * Activity whose only job is to host SendMessageTabFragment through its fragment-loader base
 * class.
 */
package com.obdarex.wealthnav.activity;

import com.obdarex.wealthnav.fragment.SendMessageTabFragment;
import com.teldetia.app.base.DSFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

public class SendMessageActivity extends DSFragmentLoaderActivity {

	@Override
	public Class<? extends DSFragment> getDSFragmentClass() {
		return SendMessageTabFragment.class;
	}



}
