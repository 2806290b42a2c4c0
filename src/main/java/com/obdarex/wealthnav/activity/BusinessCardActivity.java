/*
 * Loads the business-card web fragment in a fragment loader screen and adds no logic of its own.
 */
package com.obdarex.wealthnav.activity;

import com.obdarex.wealthnav.fragment.BusinessCardWebFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

//移动端名片
public class BusinessCardActivity extends DSFragmentLoaderActivity{
	@Override
	public Class getDSFragmentClass() {
		return BusinessCardWebFragment.class;
	}
}
