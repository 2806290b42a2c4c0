/*
 * Web fragment that passes view creation to DSWebFragment and gives subclasses an empty
 * pull-to-refresh hook.
 */
package com.obdarex.wealthnav.fragment;

import android.os.Bundle;
import android.view.View;

import com.teldetia.app.base.DSWebFragment;

public class BasePtrWebFragment extends DSWebFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void onPullToRefresh() {

	}
}
