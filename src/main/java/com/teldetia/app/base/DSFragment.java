package com.teldetia.app.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment of the library. Its view is onSetView's, in a vertical root; with
 * setHasActionBar(true) (in onCreate, or once the view exists) the fragment gets its own
 * DSActionBar above that view, handed to onCreateActionBar. Without one, actionBar() is the host DSActivity's bar, and the
 * fragment that a DSFragmentLoaderActivity hosts gets onCreateActionBar on that bar once the
 * activity is created; one inside another fragment's view gets that fragment's bar. Parameters
 * come from the arguments, then from the activity's intent.
 */
public class DSFragment extends Fragment {

	/**
	 * Package-visible so DSFragmentLoaderActivity can tell whether to hand its own bar to the
	 * fragment.
	 */
	boolean hasActionBar;

	private DSActionBar actionBar;
	private LinearLayout root;
	private final List<View> barActions = new ArrayList<View>();

	private ProgressDialog progressDialog;

	public void setHasActionBar(boolean hasActionBar) {
		this.hasActionBar = hasActionBar;
		// Once the view exists the bar is added at once; before that, onCreateView adds it.
		if (hasActionBar && actionBar == null && root != null) {
			addActionBar();
		}
	}

	/** The fragment's own bar, or else the host activity's bar (null when there is none). */
	public DSActionBar actionBar() {
		if (actionBar != null) {
			return actionBar;
		}
		FragmentActivity activity = getActivity();
		return activity instanceof DSActivity ? ((DSActivity) activity).actionBar() : null;
	}

	/** Creates the fragment's content view. */
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	public void onCreateActionBar(DSActionBar actionBar) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = onSetView(inflater, container);
		// A recreated view gets a new bar; the old one belonged to the discarded root.
		actionBar = null;
		root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		if (content != null) {
			// Height 0 with weight 1: the content fills whatever the bar leaves.
			root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		if (hasActionBar) {
			addActionBar();
		}
		return root;
	}

	private void addActionBar() {
		actionBar = new DSActionBar(getActivity());
		actionBar.setHomeAsUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home goes through the activity's back, so the activity's canBack applies.
				getActivity().onBackPressed();
			}
		});
		// Index 0 puts the bar above the content and makes it the root's first child, which is
		// where onActivityCreated of a nested fragment looks for a bar.
		root.addView(actionBar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		onCreateActionBar(actionBar);
	}

	/** A fragment without a bar that shows under another fragment's bar builds its actions there. */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Actions this fragment put on a bar in an earlier call are removed first, so a second
		// onActivityCreated does not add them twice.
		for (View action : barActions) {
			if (action.getParent() instanceof ViewGroup) {
				((ViewGroup) action.getParent()).removeView(action);
			}
		}
		barActions.clear();
		DSActionBar bar = null;
		// Walks up from the parent of this fragment's root, so its own bar is never found, to the
		// nearest ancestor whose first child is a DSActionBar.
		for (ViewParent p = getView().getParent(); bar == null && p instanceof ViewGroup; p = p.getParent()) {
			bar = ((ViewGroup) p).getChildAt(0) instanceof DSActionBar ? (DSActionBar) ((ViewGroup) p).getChildAt(0) : null;
		}
		// The bar actionBar() returns is left alone; the host activity builds its actions.
		if (!hasActionBar && bar != null && bar != actionBar()) {
			ViewGroup menu = (ViewGroup) bar.findViewById(R.id.ds_action_bar_menu);
			// Children added after this count are this fragment's: 2 before and 4 after means
			// indexes 2 and 3.
			int count = menu.getChildCount();
			onCreateActionBar(bar);
			for (int i = count; i < menu.getChildCount(); i++) {
				barActions.add(menu.getChildAt(i));
			}
			// The new actions take the fragment's current hidden state at once.
			onHiddenChanged(isHidden());
		}
	}

	/** The actions that this fragment put on the bar above it show only while it shows. */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		for (View action : barActions) {
			// GONE, so hidden actions take no room on the bar.
			action.setVisibility(hidden ? View.GONE : View.VISIBLE);
		}
	}

	/** Builds the actions of the fragment's bar (or of the host's bar) again. */
	public void invalidateActionBar() {
		if (actionBar != null) {
			actionBar.removeAllActions();
			onCreateActionBar(actionBar);
		} else if (getActivity() instanceof DSActivity) {
			((DSActivity) getActivity()).invalidateActionBar();
		}
	}

	public void setTitle(CharSequence title) {
		// Without its own bar the title goes to the activity, whose onTitleChanged puts it on the
		// activity's bar.
		if (actionBar != null) {
			actionBar.setTitle(title);
		} else if (getActivity() != null) {
			getActivity().setTitle(title);
		}
	}

	// ---- parameters: the arguments first, then the activity's intent ----

	private Object param(String key) {
		Bundle args = getArguments();
		// containsKey lets an argument stored as null win over the intent, giving the getters'
		// default.
		if (args != null && args.containsKey(key)) {
			return args.get(key);
		}
		FragmentActivity activity = getActivity();
		Intent intent = activity == null ? null : activity.getIntent();
		if (intent == null) {
			return null;
		}
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey(key)) {
			return extras.get(key);
		}
		Uri uri = intent.getData();
		// Opaque links have no query, and getQueryParameter throws on them.
		return uri != null && uri.isHierarchical() ? uri.getQueryParameter(key) : null;
	}

	public String getStringParam(String key) {
		return getStringParam(key, null);
	}

	public String getStringParam(String key, String defaultValue) {
		Object value = param(key);
		return value == null ? defaultValue : value.toString();
	}

	public int getIntParam(String key) {
		return getIntParam(key, 0);
	}

	public int getIntParam(String key, int defaultValue) {
		return DSActivity.toInt(param(key), defaultValue);
	}

	public boolean getBooleanParam(String key) {
		return getBooleanParam(key, false);
	}

	public boolean getBooleanParam(String key, boolean defaultValue) {
		return DSActivity.toBoolean(param(key), defaultValue);
	}

	public DSObject getDSObjectParam(String key) {
		Object value = param(key);
		return value instanceof DSObject ? (DSObject) value : null;
	}

	// ---- links ----

	/** Opens a caifu:// link; the manifest's intent filters pick the screen. */
	public void startActivity(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void startActivityForResult(String url, int requestCode) {
		startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
	}

	public void setResult(int resultCode) {
		// Only while attached; getActivity() is null otherwise.
		getActivity().setResult(resultCode);
	}

	public void finish() {
		getActivity().finish();
	}

	// ---- feedback ----

	public void showProgressDialog() {
		// A detached fragment has no context to build the dialog with.
		if (getActivity() == null) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.LOADING));
			// Back can still cancel it; touching outside cannot.
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showShortToast(String text) {
		if (getActivity() != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(String text) {
		if (getActivity() != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
		}
	}

	public void showAlert(String message) {
		if (getActivity() != null) {
			DSActivity.showAlert(getActivity(), getString(R.string.dialog_default_title), message, false, null, null);
		}
	}

	/** Shows a message with an OK button, and a cancel button when showCancel is set. */
	public void showAlert(String title, String message, boolean showCancel,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// A detached fragment passes null, and then nothing is shown.
		DSActivity.showAlert(getActivity(), title, message, showCancel, okListener, cancelListener);
	}

	@Override
	public void onDestroy() {
		// Dismissed before the fragment goes, so the dialog's window does not outlive it.
		dismissProgressDialog();
		super.onDestroy();
	}
}
