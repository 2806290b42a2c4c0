/*
 * Hosts two tabs in one container, a customer list and a visitor list, and switches between them
 * with two buttons in a custom action bar title. On view creation both child fragments are found
 * by tag or created and added, then the customer list is shown and the visitor list hidden. The
 * title buttons then swap which child is visible, and each button's enabled state marks which tab
 * is current.
 */
package com.obdarex.wealthnav.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.obdarex.wealthnav.R;
import com.teldetia.app.DSActionBar;

public class LCSCustomerFatherFragment extends BaseFragment {

	private LCSCustomerFragment mLCSCustomerFragment;
	private VisitorFragment mVisitorFragment;
	/**
	 * Tags let onViewCreated find children the fragment manager already holds, for example after
	 * the host is recreated, instead of adding duplicates.
	 */
	private static final String TAG_LCS_CUSTOMER = "lcs_customer";
	private static final String TAG_VISITOR = "visitor";
	View titleView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasActionBar(true);
		FragmentTransaction ft = getFragmentManager()
				.beginTransaction();
		// Both lookups feed one transaction, so any new children are added and the first hide/show
		// is applied in the same commit.
		mLCSCustomerFragment = (LCSCustomerFragment) getFragmentManager().findFragmentByTag(TAG_LCS_CUSTOMER);
		if (mLCSCustomerFragment == null) {
			mLCSCustomerFragment = new LCSCustomerFragment();
			ft.add(R.id.rl_content, mLCSCustomerFragment, TAG_LCS_CUSTOMER);
		}
		mVisitorFragment = (VisitorFragment) getFragmentManager().findFragmentByTag(TAG_VISITOR);
		if (mVisitorFragment == null) {
			mVisitorFragment = new VisitorFragment();
			ft.add(R.id.rl_content, mVisitorFragment, TAG_VISITOR);
		}
		ft.hide(mVisitorFragment).show(mLCSCustomerFragment);
		ft.commit();
	}

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_lcs_customer_father, container, false);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.setDisplayHomeAsUpEnabled(false);
		titleView = actionBar.setCustomTitleView(R.layout.actionbar_title);
		final Button btn_left = (Button) titleView.findViewById(R.id.btn_left);
		final Button btn_right = (Button) titleView.findViewById(R.id.btn_right);
		// Left starts disabled because the customer list is shown first; a disabled button marks
		// the visible tab.
		btn_left.setEnabled(false);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The enabled check makes a click on the current tab do nothing; a switch flips
				// both buttons so exactly one stays enabled.
				if (btn_left.isEnabled()) {
					btn_left.setEnabled(false);
					btn_right.setEnabled(true);
					getFragmentManager()
							.beginTransaction()
							.hide(mVisitorFragment)
							.show(mLCSCustomerFragment)
							.commit();
				}
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn_right.isEnabled()) {
					btn_right.setEnabled(false);
					btn_left.setEnabled(true);
					getFragmentManager()
							.beginTransaction()
							.hide(mLCSCustomerFragment)
							.show(mVisitorFragment)
							.commit();
				}
			}
		});
	}

}
