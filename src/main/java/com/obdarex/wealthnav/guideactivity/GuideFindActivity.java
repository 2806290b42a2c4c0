/*
 * Shows a full-screen guide image, records in preferences under "guide_find" that it was seen, and
 * closes when tapped.
 */
package com.obdarex.wealthnav.guideactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.obdarex.wealthnav.R;
import com.teldetia.util.PreferencesUtils;

public class GuideFindActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_layout);
		// The flag is saved as soon as the screen opens, before any tap, so it is stored even if
		// the user leaves another way.
		PreferencesUtils.putBoolean(this, "guide_find" , true);
		ImageView mImageView = (ImageView) findViewById(R.id.image);
		mImageView.setBackgroundResource(R.drawable.guide_find);
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	protected void setEntryActivityAnim() {
		overridePendingTransition(R.anim.activity_enter, R.anim.activity_out);
	}

	protected void setOutActivityAnim() {
		overridePendingTransition(R.anim.activity_out, R.anim.activity_enter);
	}
}
