package com.obdarex.wealthnav.guideactivity;

import android.app.Activity;
import android.view.View;

/** The share guide is seen: it closes with RESULT_OK, so the business card goes on to share. */
public class FirstUseShareKnowListener implements View.OnClickListener {

	private final BaseUseGuideActivity activity;

	public FirstUseShareKnowListener(BaseUseGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The result is set before finish so that the calling screen receives it.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
