/*
 * Base fragment that ties screens to the app's account service and request helper. onCreate
 * registers it as an account listener, and onDestroy removes the listener and cancels tasks
 * through requestUtils, which also creates every task from getTask. Account changes copy or clear
 * the login id and password in SHEnvironment, then call the onAccountChanged hook. The default
 * task callbacks dismiss the progress dialog and log the result, and failures also show the
 * response info.
 */
package com.obdarex.wealthnav.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.WealthNavApplication;
import com.obdarex.wealthnav.bzutils.AccountService;
import com.obdarex.wealthnav.bzutils.BusinessCardBaseService;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.next.intf.ITaskListener;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.next.util.SHEnvironment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.app.base.DSFragment;
import com.teldetia.util.DSLog;

public class BaseFragment extends DSFragment implements ITaskListener, AccountService.AccountListener {

	public static final int PAGE_SIZE = 20;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Avatar images use memory and disk caching, with the head drawable shown while loading, for
	 * an empty URI and on failure.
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
	 * These options set no placeholder images.
	 */
	protected DisplayImageOptions backgroundDisplayOptions = new DisplayImageOptions.Builder()
	        .cacheInMemory(true).cacheOnDisc(true).build();

	/**
	 * Each fragment gets its own helper, and onDestroy calls cancelTask on it.
	 */
	protected RequestUtils requestUtils = new RequestUtils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountService().addListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection runs before setupView so subclasses find their view fields already bound.
		InjectUtils.inject(this, view);
		this.setupView();
	}

	@Override
	public void onDestroy() {
		accountService().removeListener(this);
		requestUtils.cancelTask();
		super.onDestroy();
	}

	public SHPostTaskM getTask(String function, ITaskListener listener) {
		return requestUtils.getTask(function, listener);
	}

	public void setupView() {
	}

	@Override
	public final void onAccountChanged(AccountService sender) {
		if (isLogined()) {
			this.addLoginInfo();
		} else {
			this.clearLoginInfo();
		}
		onAccountChanged();
	}

	protected void onAccountChanged() {
	}

	/**
	 * 退出登录，清除登录账号、密码（网络通信头）
	 */
	public void clearLoginInfo() {
		accountService().logout();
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
		dismissProgressDialog();
		// Errors while building the log text are swallowed so logging never breaks the callback.
		try {
			DSLog.i("ontaskfinished", task.getResult().toString());
		} catch (Exception e) {
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		try {
			DSLog.i("ontaskfailed", task.getResult().toString());
		} catch (Exception e) {
		}
		// Failures show the response info on the host activity.
		task.getRespInfo().show(getActivity());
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
		// A null or empty accountId counts as logged out.
		return !TextUtils.isEmpty(accountService().accountId());
	}

	public BusinessCardBaseService businessCardBaseService() {
		return WealthNavApplication.instance().businessCardBaseService();
	}
}
