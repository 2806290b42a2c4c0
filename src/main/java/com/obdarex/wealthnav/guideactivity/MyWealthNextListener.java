package com.obdarex.wealthnav.guideactivity;

import android.view.View;

/** The wealth guide's only page: next ends the guide. */
public class MyWealthNextListener implements View.OnClickListener {

	private final BaseUseGuideActivity activity;

	public MyWealthNextListener(BaseUseGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// On the last page next closes the guide rather than turning.
		activity.next();
	}
}
