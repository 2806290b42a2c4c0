/*
 * Activity that hosts ShowBigImageFragment by returning its class when the base loader asks which
 * fragment to load.
 */
package com.obdarex.wealthnav.im.ui;

import com.teldetia.app.base.DSFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

public class ShowBigImage extends DSFragmentLoaderActivity{

	@Override
	public Class<? extends DSFragment> getDSFragmentClass() {
		return ShowBigImageFragment.class;
	}
	
}
