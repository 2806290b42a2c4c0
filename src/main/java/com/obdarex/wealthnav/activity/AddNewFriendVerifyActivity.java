/*
 * Sends a friend request in two stages. First a server task, SendFRequest, carries the target user
 * id and message. Only when it succeeds is the contact added through EMContactManager on a
 * background thread. The progress dialog shown at send time is dismissed on server failure, on
 * chat success (which also closes the screen) or on chat failure.
 */
package com.obdarex.wealthnav.activity;

import android.text.TextUtils;
import android.view.View;

import com.easemob.chat.EMContactManager;
import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.widget.ClearEditText;

/**
 * 发送好友申请验证信息
 */
public class AddNewFriendVerifyActivity extends BaseActivity {
	
	SHPostTaskM sendfReq;
	
	String accountID;
	String userID;
	@InjectView(R.id.edit_text)
	ClearEditText editText;

	@Override
	public void handleIntent() {
		// accountID is passed to the chat contact call, and userID to the server task.
		accountID = getStringParam("accountID");
		userID = getStringParam("userID");
	}
	
	@Override
	protected void onSetContentView() {
		setContentView(R.layout.add_new_friend_verify_activity);
	}

	@Override
	public void setupView() {
		// Prefills the message. If OrgName is empty, it uses the i_am_lcs string plus CNUserName;
		// otherwise it uses i_am_org plus the organisation name. The cursor is placed at the end.
		DSObject dsObject = accountService().userDetail();
		
		String name = dsObject.getString("OrgName", "");
		String str ;
		if (TextUtils.isEmpty(name)) {
			str = getString(R.string.i_am_lcs) + dsObject.getString("CNUserName", "");
		} else {
			str = getString(R.string.i_am_org) + name;
		}
		editText.setText(str);
		editText.setSelection(str.length());
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);

		// 添加菜单
		actionBar.addAction(getString(R.string.send), "commit",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sendFriend();
					}
				});
	}
	
	private void sendFriend () {
		// Each tap replaces sendfReq, and onTaskFinished compares by identity, so only the latest
		// request leads to the chat step.
		sendfReq = getTask("SendFRequest", AddNewFriendVerifyActivity.this);
		sendfReq.getTaskArgs().put("TargetUserID", userID);
		// The server gets the trimmed message, while the chat call below reads the field again
		// untrimmed.
		sendfReq.getTaskArgs().put("Message", editText.getEditableText().toString().trim());
		sendfReq.start();
		showProgressDialog();
	}
	
	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == sendfReq) {
			addNewFriend();
		}
	}
	
	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		showShortToast(task.getRespInfo().getMessage());
	}

	/**
	 * 环信- 执行好友添加
	 */
	private void addNewFriend() {
		// The chat call runs on a new thread. Dialog and toast updates go back through
		// runOnUiThread because views must be touched on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMContactManager.getInstance().addContact(accountID,
							editText.getEditableText().toString());
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dismissProgressDialog();
							showShortToast(getString(R.string.send_success));
							finish();
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							showShortToast(getString(R.string.send_failed));
						}
					});
				}
			}
		}).start();
	}
}
