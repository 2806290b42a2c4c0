/*
 * Activity whose only job is to host SellOutProductDetailWebFragment, which its fragment-loader
 * base class loads and displays.
 */
package com.obdarex.wealthnav.activity;

import com.obdarex.wealthnav.fragment.SellOutProductDetailWebFragment;
import com.teldetia.app.base.DSFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

public class SellOutProductDetailWebActivity extends DSFragmentLoaderActivity {

	@Override
	public Class<? extends DSFragment> getDSFragmentClass() {
		return SellOutProductDetailWebFragment.class;
	}
}
