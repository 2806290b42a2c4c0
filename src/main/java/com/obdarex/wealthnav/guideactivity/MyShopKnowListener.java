package com.obdarex.wealthnav.guideactivity;

import android.view.View;

/** The shop guide's last page: the guide is seen and closes. */
public class MyShopKnowListener implements View.OnClickListener {

	private final BaseUseGuideActivity activity;

	public MyShopKnowListener(BaseUseGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Closes the guide from any page without going through next.
		activity.finish();
	}
}
