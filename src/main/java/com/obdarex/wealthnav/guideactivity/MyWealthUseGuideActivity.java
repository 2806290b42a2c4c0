/*
 * Shows a one-page guide for the wealth screen and stores "2" under the my_wealth_number
 * preference. The page is inflated and its sample UserLevel widget set to 2. Then it goes into
 * views before super.onCreate, so addGuideViews and bindButtons can read it. Its next button gets
 * MyWealthNextListener.
 */
package com.obdarex.wealthnav.guideactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obdarex.wealthnav.R;
import com.obdarex.widget.UserLevel;
import com.teldetia.util.PreferencesUtils;

import java.util.ArrayList;

public class MyWealthUseGuideActivity extends BaseUseGuideActivity {

	private View firstView;
	private ArrayList views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesUtils.putString(this, "my_wealth_number", "2");
		views = new ArrayList();
		firstView = LayoutInflater.from(this).inflate(
				R.layout.mywealth_first_guide_fragment, null);
		UserLevel userLevel = (UserLevel) firstView.findViewById(R.id.level);
		userLevel.setLevel(2);
		views.add(firstView);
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
		firstView.findViewById(R.id.next).setOnClickListener(new MyWealthNextListener(this));
	}

}
