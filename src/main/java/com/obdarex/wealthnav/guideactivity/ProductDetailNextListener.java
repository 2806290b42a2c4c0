package com.obdarex.wealthnav.guideactivity;

import android.view.View;

/** The product detail guide's first page: on to its last page. */
public class ProductDetailNextListener implements View.OnClickListener {

	private final BaseUseGuideActivity activity;

	public ProductDetailNextListener(BaseUseGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// If this is already the last page, next closes the guide instead of turning.
		activity.next();
	}
}
