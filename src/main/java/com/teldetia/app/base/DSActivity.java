package com.teldetia.app.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.library.R;

/**
 * Base screen of the library. onCreate runs, in this order: handleIntent(), onSetContentView()
 * (the subclass calls setContentView there; the content is put under the DSActionBar unless
 * actionBarType() is NONE), then onCreateActionBar(actionBar).
 * Parameters come from the intent's extras, then from the query of its caifu:// link.
 */
public class DSActivity extends FragmentActivity {

	public enum ActionBarType {
		DEFAULT, NONE
	}

	private DSActionBar actionBar;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the bar and the content exist, so a subclass can read parameters into fields
		// that onSetContentView and onCreateActionBar then use.
		handleIntent();
		// The bar must exist before onSetContentView, because setContentView puts the content
		// under the bar only while actionBar is non-null.
		if (actionBarType() != ActionBarType.NONE) {
			actionBar = new DSActionBar(this);
			// Later title changes reach the bar through onTitleChanged.
			actionBar.setTitle(getTitle());
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Home goes through onBackPressed, so canBack() can stop it as well.
					onBackPressed();
				}
			});
		}
		onSetContentView();
		// the views are injected before onCreateActionBar, which may use them
		com.teldetia.annotation.InjectUtils.inject(this);
		// With actionBarType() NONE the bar stays null and onCreateActionBar is never called.
		if (actionBar != null) {
			onCreateActionBar(actionBar);
		}
	}

	public ActionBarType actionBarType() {
		return ActionBarType.DEFAULT;
	}

	public DSActionBar actionBar() {
		return actionBar;
	}

	/** Reads the parameters of the intent into fields; runs first in onCreate. */
	public void handleIntent() {
	}

	/** Calls setContentView with the screen's layout. */
	protected void onSetContentView() {
	}

	/** Adds the screen's title, home button and actions to the bar it is given. */
	public void onCreateActionBar(DSActionBar actionBar) {
	}

	/** Builds the bar's actions again, after the state they show has changed. */
	public void invalidateActionBar() {
		if (actionBar != null) {
			// Actions are removed first, or every rebuild would add each action once more.
			actionBar.removeAllActions();
			onCreateActionBar(actionBar);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		if (actionBar == null) {
			super.setContentView(layoutResID);
			return;
		}
		// Inflated against the content frame without attaching, so the layout's root params
		// resolve but the view is placed by the View overload below.
		setContentView(getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(android.R.id.content), false));
	}

	@Override
	public void setContentView(View view) {
		if (actionBar == null) {
			super.setContentView(view);
			return;
		}
		// A view can have only one parent, so a second setContentView must take the bar out of the
		// old root first.
		if (actionBar.getParent() != null) {
			((ViewGroup) actionBar.getParent()).removeView(actionBar);
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1: the content takes all the height the bar leaves.
		root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	/** Whether back may close the screen; back and the home button ask it first. */
	public boolean canBack() {
		return true;
	}

	@Override
	public void onBackPressed() {
		if (canBack()) {
			super.onBackPressed();
		}
	}

	// ---- parameters: intent extras first, then the query of the intent's link ----

	private Object param(String key) {
		Intent intent = getIntent();
		if (intent == null) {
			return null;
		}
		Bundle extras = intent.getExtras();
		// containsKey lets an extra stored as null win over the link; the getters then return
		// their default.
		if (extras != null && extras.containsKey(key)) {
			return extras.get(key);
		}
		Uri uri = intent.getData();
		// Opaque links such as mailto: have no query, and getQueryParameter throws on them.
		if (uri != null && uri.isHierarchical()) {
			return uri.getQueryParameter(key);
		}
		return null;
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
		return toInt(param(key), defaultValue);
	}

	public boolean getBooleanParam(String key) {
		return getBooleanParam(key, false);
	}

	public boolean getBooleanParam(String key, boolean defaultValue) {
		return toBoolean(param(key), defaultValue);
	}

	public DSObject getDSObjectParam(String key) {
		Object value = param(key);
		return value instanceof DSObject ? (DSObject) value : null;
	}

	static int toInt(Object value, int defaultValue) {
		// A Number extra is truncated by intValue: 3.9 gives 3.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			// The text is trimmed, so " 42 " gives 42; "4.2", "" or "abc" give the default.
			return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	static boolean toBoolean(Object value, boolean defaultValue) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Only "true" in any case and "1" count as true; "yes" or "0" give false, not the default.
		return value == null ? defaultValue : "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
	}

	// ---- links ----

	/** Opens a caifu:// link; the manifest's intent filters pick the screen. */
	public void startActivity(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void startActivityForResult(String url, int requestCode) {
		startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
	}

	// ---- feedback ----

	public void showProgressDialog() {
		// One dialog per activity, reused by every later call.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.LOADING));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// A finishing activity gets no dialog.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showShortToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
	}

	public void showAlert(String message) {
		showAlert(this, getString(R.string.dialog_default_title), message, false, null, null);
	}

	/**
	 * Shows a message with an OK button, and a cancel button when showCancel is set.
	 */
	static void showAlert(android.app.Activity activity, String title, String message, boolean showCancel,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// A null activity, which a detached fragment passes, shows nothing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.dialog_ok, okListener);
		if (showCancel) {
			builder.setNegativeButton(R.string.dialog_cancel, cancelListener);
		}
		builder.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissed first, so the dialog's window does not outlive the activity.
		dismissProgressDialog();
		super.onDestroy();
	}
}
