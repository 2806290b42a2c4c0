/*
 * Shows a two-page guide for the shop screen and stores "2" under the myShopUseGuide preference.
 * It fills views before super.onCreate, so addGuideViews and bindButtons can read them. The page
 * from my_shop_third_view comes first and its next button gets MyShopNextListener. The
 * my_shop_second_view page follows, and its know button gets MyShopKnowListener.
 */
package com.obdarex.wealthnav.guideactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obdarex.wealthnav.R;
import com.obdarex.widget.UserLevel;
import com.teldetia.util.PreferencesUtils;

import java.util.ArrayList;

public class MyShopUseGuideActivity extends BaseUseGuideActivity {
	 private View thirdView;
	 private View secondView;
	 private ArrayList views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesUtils.putString(this, "myShopUseGuide", "2");
		views = new ArrayList();
		thirdView = LayoutInflater.from(this).inflate(
				R.layout.my_shop_third_view, null);
		secondView = LayoutInflater.from(this).inflate(
				R.layout.my_shop_second_view, null);
		UserLevel userLevel = (UserLevel) thirdView.findViewById(R.id.level);
		// Fills the sample UserLevel widget on that page with level 2.
		userLevel.setLevel(2);
		// Adding order sets page order, so thirdView is shown before secondView despite their
		// names.
		views.add(thirdView);
		views.add(secondView);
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
		thirdView.findViewById(R.id.next).setOnClickListener(new MyShopNextListener(this));
		secondView.findViewById(R.id.know).setOnClickListener(new MyShopKnowListener(this));
	}

}
