/*
 * Shows a three-page vertical pager guide for business cards, with the action bar turned on but
 * without an up arrow, and the title set once the view exists. onActivityCreated attaches a
 * FragmentPagerAdapter that makes one PlaceholderFragment per page and numbers them from 1. Only
 * the page numbered 3 shows a button, and it opens EditBusinessCardActivity with the isGuide extra
 * set to true.
 */
package com.obdarex.wealthnav.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.activity.EditBusinessCardActivity;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.verticalviewpager.VerticalViewPager;

import java.util.Locale;

public class BussinessGuideFragment extends BaseFragment implements OnClickListener {
	/**
	 * onActivityCreated calls setAdapter on this field, so the pager must already be bound by
	 * then, or that call throws NullPointerException.
	 */
	@InjectView(R.id.business_card_guide_verticalviewpager)
	VerticalViewPager verticalViewPager;

	public BussinessGuideFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks the base class for an action bar, which onCreateActionBar below then sets up
		// without the up arrow.
		this.setHasActionBar(true);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle("印象");
	}

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.business_card_gudie_fragment,
				container, false);
	}

	@Override
	public void setupView() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Pages are hosted by getFragmentManager(), the manager that holds this fragment, not by
		// its child manager.
		DummyAdapter adapter = new DummyAdapter(getFragmentManager());
		verticalViewPager.setAdapter(adapter);
	}

	@Override
	@OnClick(R.id.guide_start_edit_btn)
	public void onClick(View v) {

	}

	void addView() {
	}

	public class DummyAdapter extends FragmentPagerAdapter {
		public DummyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions are zero-based but section numbers start at 1, so position 2 becomes
			// section 3, the only page with the edit button.
			return PlaceholderFragment.newInstance(position + 1);
		}

		@Override
		public int getCount() {
			// Must stay in step with the switches in getPageTitle and onCreateView: a fourth page
			// would get a null title and no button.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			// Any position outside 0 to 2 falls through the switch and returns null.
			String name = null;
			switch (position) {
			case 0:
				name = "PAGE 1";
				break;
			case 1:
				name = "PAGE 2";
				break;
			case 2:
				name = "PAGE 3";
				break;
			}
			return name;
		}
	}

	/**
	 * Keeps its section number in the arguments bundle rather than a field, so the value is still
	 * there when the framework rebuilds the page through the empty constructor.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.business_card_guide_firstview, container, false);
			ImageView iv = (ImageView) rootView.findViewById(R.id.img);
			Button btn = (Button) rootView.findViewById(R.id.button);
			// getArguments() must not be null here, so pages have to be made through newInstance;
			// a page built with the bare constructor would throw at this line.
			switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
			case 3:
				// only the last page offers the button to start editing the card
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								EditBusinessCardActivity.class);
						// Marks the launch as coming from this guide; what the flag changes is up
						// to EditBusinessCardActivity.
						intent.putExtra("isGuide", true);
						startActivity(intent);
					}
				});
				break;

			// Sections 1 and 2 leave the button as the layout defines it.
			default:
				break;
			}
			return rootView;
		}
	}

}
