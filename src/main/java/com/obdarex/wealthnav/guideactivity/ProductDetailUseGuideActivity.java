/*
 * Shows a two-page guide for product details and stores "2" under the productDetailUseGuide
 * preference. Both pages are inflated and added to views in display order before super.onCreate.
 * addGuideViews then copies them into guideViews. bindButtons gives the first page's next button
 * ProductDetailNextListener and the second page's know button ProductDetailKnowListener.
 */
package com.obdarex.wealthnav.guideactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obdarex.wealthnav.R;
import com.teldetia.util.PreferencesUtils;

import java.util.ArrayList;

public class ProductDetailUseGuideActivity extends BaseUseGuideActivity {
	private View firstView;
	private View secondView;
	private ArrayList views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesUtils.putString(this, "productDetailUseGuide", "2");
		views = new ArrayList();
		firstView = LayoutInflater.from(this).inflate(
				R.layout.product_detail_first_view, null);
		secondView = LayoutInflater.from(this).inflate(
				R.layout.product_detail_second_view, null);
		views.add(firstView);
		views.add(secondView);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void addGuideViews() {
		// Copies the pages in list order, so firstView becomes the first guide page and secondView
		// the second.
		for (int i = 0; i < views.size(); i++) {
			guideViews.add((View) views.get(i));
		}
	}

	@Override
	protected void bindButtons() {
		firstView.findViewById(R.id.next).setOnClickListener(new ProductDetailNextListener(this));
		secondView.findViewById(R.id.know).setOnClickListener(new ProductDetailKnowListener(this));
	}
}
