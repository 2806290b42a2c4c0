package com.obdarex.wealthnav.guideactivity;

import android.view.View;

/** The product detail guide's last page: the guide is seen and closes. */
public class ProductDetailKnowListener implements View.OnClickListener {

	private final BaseUseGuideActivity activity;

	public ProductDetailKnowListener(BaseUseGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Closes the guide from any page, whatever pages remain.
		activity.finish();
	}
}
