/*
 * Provides the shared wiring for every screen. Each screen listens for account changes from
 * creation to destruction and mirrors the account's id and password into the SHEnvironment request
 * headers. It is also the default task listener, which dismisses the progress dialog and toasts
 * the server message on failure. Each screen has its own RequestUtils, and onDestroy cancels its
 * tasks there.
 */
package com.obdarex.wealthnav.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.WealthNavApplication;
import com.obdarex.wealthnav.bzutils.AccountService;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.next.intf.ITaskListener;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.next.util.SHEnvironment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.app.base.DSActivity;
import com.teldetia.util.DSLog;

/**
 * The app's base screen, the activity twin of BaseFragment. onCreate runs DSActivity's
 * handleIntent, onSetContentView and onCreateActionBar, then injects the annotated views and
 * listeners (InjectUtils) and calls setupView.
 */
public class BaseActivity extends DSActivity implements ITaskListener, AccountService.AccountListener {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The head drawable appears while loading, on failure and for an empty URI.
	 */
	protected DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
	        .cacheInMemory(true).cacheOnDisc(true).showImageOnFail(R.drawable.head)
	        .showImageForEmptyUri(R.drawable.head).showImageOnLoading(R.drawable.head)
	        .build();

	protected DisplayImageOptions orgDisplayImageOptions = new DisplayImageOptions.Builder()
	        .cacheInMemory(true).cacheOnDisc(true)
	        .showImageOnFail(R.drawable.org_detail_icon)
	        .showImageForEmptyUri(R.drawable.org_detail_icon)
	        .showImageOnLoading(R.drawable.org_detail_icon).build();

	/**
	 * One per screen instance, so cancelTask in onDestroy affects only this screen's requests.
	 */
	protected RequestUtils requestUtils = new RequestUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeListener in onDestroy.
		accountService().addListener(this);
		// Runs after super.onCreate, which has already set the content view, so the annotated
		// views can be found.
		InjectUtils.inject(this);
	}

	/** setupView runs once the screen's own onCreate has set up its fields. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setupView();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the activity is torn down so that it gets no more account callbacks,
		// then cancels its pending requests.
		accountService().removeListener(this);
		requestUtils.cancelTask();
		super.onDestroy();
	}

	public void setupView() {
	}

	public SHPostTaskM getTask(String function, ITaskListener listener) {
		return requestUtils.getTask(function, listener);
	}

	/**
	 * Shows the fragment over the screen's content and puts it on the back stack, so back (or
	 * the fragment popping itself) removes it.
	 */
	public void addFramgent(Class<? extends Fragment> fragmentClass, Bundle args) {
		// Adding over android.R.id.content leaves the current content beneath the fragment instead
		// of replacing it.
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, Fragment.instantiate(this, fragmentClass.getName(), args))
				.addToBackStack(null).commit();
	}

	public SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public void onAccountChanged(AccountService sender) {
		// Decided by whether the account id is non-empty, the same test as isLogined.
		if (isLogined()) {
			addLoginInfo();
		} else {
			clearLoginInfo();
		}
	}

	/**
	 * 退出登录，清除登录账号、密码（网络通信头）
	 */
	public void clearLoginInfo() {
		accountService().logout();
		// With null values, SHPostTask leaves the LoginId and Password headers off later requests.
		SHEnvironment.getInstance().setLoginId(null);
		SHEnvironment.getInstance().setPassword(null);
	}

	/**
	 * 添加登录账号、密码（网络通信头）
	 */
	public void addLoginInfo() {
		SHEnvironment.getInstance().setLoginId(accountService().accountId());
		SHEnvironment.getInstance().setPassword(accountService().password());
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		// The dialog is dismissed first, so a null result cannot leave it showing.
		dismissProgressDialog();
		try {
			// getResult may be null, and the resulting exception is swallowed because this is
			// logging only.
			DSLog.i("ontaskfinished", task.getResult().toString());
		} catch (Exception e) {
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		// A failure with an empty message shows nothing.
		task.getRespInfo().show(this);
	}

	@Override
	public void onTaskUpdateProgress(SHTask task, int count, int total) {
	}

	@Override
	public void onTaskTry(SHTask task) {
	}

	public AccountService accountService() {
		return WealthNavApplication.instance().accountServie();
	}

	public boolean isLogined() {
		// An empty or null account id means logged out.
		return !TextUtils.isEmpty(accountService().accountId());
	}
}
