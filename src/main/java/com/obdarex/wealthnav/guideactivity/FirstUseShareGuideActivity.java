/*
 * Shows a one-page guide for sharing. On creation it stores "2" under the firstUseShare
 * preference, then inflates the page and puts it in views before calling super.onCreate.
 * addGuideViews copies that list into guideViews, and bindButtons gives the page's know button a
 * FirstUseShareKnowListener.
 */
package com.obdarex.wealthnav.guideactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obdarex.wealthnav.R;
import com.teldetia.util.PreferencesUtils;

import java.util.ArrayList;

public class FirstUseShareGuideActivity extends BaseUseGuideActivity {
	 private View firstView;
	 private ArrayList views;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesUtils.putString(this, "firstUseShare", "2");
		views = new ArrayList();
		firstView = LayoutInflater.from(this)
				.inflate(R.layout.first_use_share_first_view, null);
		
		views.add(firstView);
		// Comes last because addGuideViews and bindButtons read the fields set above, so those
		// fields must be filled before the base class can call either one.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void addGuideViews() {
		for (int i = 0; i < views.size(); i++) {
			guideViews.add((View) views.get(i));
		}
	}
	@Override
	protected void bindButtons() {
		firstView.findViewById(R.id.know).setOnClickListener(new FirstUseShareKnowListener(this));
	}
}
