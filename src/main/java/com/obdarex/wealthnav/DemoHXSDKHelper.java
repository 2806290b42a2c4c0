/*
 * Keeps the chat account's id and password in the "hx_account" preferences, so a stored login
 * survives restarts and onInit logs in again with it. The shared instance is whichever object was
 * constructed last. onInit must run before any credential getter or setter, because prefs stays
 * null until then. logout clears both the stored credentials and the cached contacts.
 */
package com.obdarex.wealthnav;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.obdarex.wealthnav.im.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信的初始化和登录状态：环信账号和密码存在SharedPreferences里，重启后仍算已登录
 */
public class DemoHXSDKHelper {

	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	/**
	 * Stays null until the constructor has run once.
	 */
	private static DemoHXSDKHelper instance;

	private SharedPreferences prefs;

	private Map<String, User> contactList;

	public DemoHXSDKHelper() {
		instance = this;
	}

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * 已登录过时，重新登录环信，恢复上次的会话
	 */
	public void onInit(Context context) {
		// Every credential method reads this field, so calling any of them before onInit throws.
		prefs = context.getSharedPreferences("hx_account", Context.MODE_PRIVATE);
		if (isLogined()) {
			// The callback ignores success, failure and progress, so a failed login does not
			// change isLogined.
			EMChatManager.getInstance().login(getHXId(), getPassword(), new EMCallBack() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int code, String message) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
	}

	public boolean isLogined() {
		// Both values must be stored; an empty string still counts as stored.
		return getHXId() != null && getPassword() != null;
	}

	public Map<String, User> getContactList() {
		// Created lazily, so callers never get null, even right after logout resets the field.
		if (contactList == null) {
			contactList = new HashMap<String, User>();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		return prefs.getString(PREF_USERNAME, null);
	}

	public void setHXId(String hxId) {
		// commit writes synchronously before returning.
		prefs.edit().putString(PREF_USERNAME, hxId).commit();
	}

	public String getPassword() {
		return prefs.getString(PREF_PWD, null);
	}

	public void setPassword(String password) {
		prefs.edit().putString(PREF_PWD, password).commit();
	}

	/**
	 * 退出环信，清除账号、密码和好友
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		// Removing both keys makes isLogined false from now on.
		prefs.edit().remove(PREF_USERNAME).remove(PREF_PWD).commit();
		contactList = null;
		if (callback != null) {
			// onSuccess is called directly after the local cleanup, whatever the chat logout did.
			callback.onSuccess();
		}
	}
}
