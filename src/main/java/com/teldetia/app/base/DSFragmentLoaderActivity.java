package com.teldetia.app.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.teldetia.app.DSActionBar;
import com.teldetia.library.R;

/**
 * A screen made of one fragment, of the class getDSFragmentClass() names. The fragment's
 * arguments are the intent's extras plus the query parameters of its link; it shares this
 * activity's action bar unless it asks for its own.
 */
public abstract class DSFragmentLoaderActivity extends DSActivity {

	/**
	 * Null until onCreate has found or added the fragment; onCreateActionBar during super.onCreate
	 * therefore skips it.
	 */
	DSFragment fragment;

	public abstract Class<? extends DSFragment> getDSFragmentClass();

	@Override
	protected void onSetContentView() {
		FrameLayout container = new FrameLayout(this);
		// A fixed id lets the fragment manager restore the fragment into this container and
		// findFragmentById find it.
		container.setId(R.id.container);
		setContentView(container);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager has re-added the fragment already; adding a new
		// one would stack two.
		if (savedInstanceState != null) {
			fragment = (DSFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
		if (fragment == null) {
			fragment = (DSFragment) Fragment.instantiate(this, getDSFragmentClass().getName(), fragmentArguments());
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	private Bundle fragmentArguments() {
		Intent intent = getIntent();
		Bundle args = new Bundle();
		Uri uri = intent.getData();
		if (uri != null && uri.isHierarchical()) {
			for (String name : uri.getQueryParameterNames()) {
				// Query values go in first; putAll then overwrites any of the same name, so extras
				// win, as in DSActivity.param.
				args.putString(name, uri.getQueryParameter(name));
			}
		}
		if (intent.getExtras() != null) {
			args.putAll(intent.getExtras());
		}
		return args;
	}

	/** The fragment builds the bar once it is created, after its base's defaults (a page's title). */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Covers the first build, which onCreate ran while fragment was still null.
		if (!fragment.hasActionBar && actionBar() != null) {
			fragment.onCreateActionBar(actionBar());
		}
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		// An unattached fragment is skipped; onPostCreate hands it the bar later.
		if (fragment != null && !fragment.hasActionBar && fragment.getActivity() != null) {
			fragment.onCreateActionBar(actionBar);
		}
	}
}
