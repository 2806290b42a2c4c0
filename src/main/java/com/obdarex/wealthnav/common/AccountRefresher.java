package com.obdarex.wealthnav.common;

import android.app.Activity;
import android.text.TextUtils;

import com.next.intf.ITaskListener;
import com.next.net.SHTask;
import com.next.util.SHEnvironment;
import com.obdarex.wealthnav.WealthNavApplication;
import com.obdarex.wealthnav.bzutils.AccountService;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

/**
 * Reloads the logged-in user's profile after a screen changed the account (a registration or an
 * institution chosen): logs in again with the kept id and password and keeps the new profile.
 */
public class AccountRefresher implements ITaskListener {

	private final AccountService account;

	private AccountRefresher(AccountService account) {
		this.account = account;
	}

	public static void refresh(Activity activity) {
		AccountService account = WealthNavApplication.instance().accountServie();
		// Without both a kept id and a kept password, nothing is sent and the profile stays as it
		// is.
		if (TextUtils.isEmpty(account.accountId()) || TextUtils.isEmpty(account.password())) {
			return;
		}
		// The credentials go on SHEnvironment before the task starts. None are put into the task
		// args.
		SHEnvironment.getInstance().setLoginId(account.accountId());
		SHEnvironment.getInstance().setPassword(account.password());
		new RequestUtils().getTask("Login", new AccountRefresher(account)).start();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		DSObject profile = DSObjectFactory.create("UserProfile", task.getResult());
		// The kept password is put into the new profile before update, because the next refresh
		// logs in with account.password().
		profile.put("Password", account.password());
		account.update(profile);
	}

	@Override
	public void onTaskFailed(SHTask task) {
	}

	@Override
	public void onTaskUpdateProgress(SHTask task, int count, int total) {
	}

	@Override
	public void onTaskTry(SHTask task) {
	}
}
