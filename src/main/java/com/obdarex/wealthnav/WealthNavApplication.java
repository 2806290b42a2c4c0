/*
 * The application object stores itself in a static field when constructed, and then starts the
 * app's shared services in onCreate. Those services are the account and business card services,
 * image loading, analytics, sharing, push and the chat helper. Contact lists, chat credentials and
 * logout are all delegated to the single static hxSDKHelper, so every caller shares the same
 * in-memory state.
 */
package com.obdarex.wealthnav;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.easemob.EMCallBack;
import com.igexin.sdk.PushManager;
import com.obdarex.wealthnav.bzutils.AccountService;
import com.obdarex.wealthnav.bzutils.BusinessCardBaseService;
import com.obdarex.wealthnav.db.UserDao;
import com.obdarex.wealthnav.im.model.User;
import com.next.util.SHEnvironment;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.app.DSApplication;

import java.util.Map;

public class WealthNavApplication extends DSApplication {

	/**
	 * Assigned by the constructor; instance() throws until the platform has constructed the
	 * application.
	 */
	protected static WealthNavApplication instance;

	public static Context applicationContext;

	public static String currentUserNick = "";
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	public static WealthNavApplication instance() {
		if (instance == null) {
			throw new IllegalStateException("Application has not been created");
		}
		return instance;
	}

	/**
	 * Sets the static instance before onCreate runs, so instance() works at that point even though
	 * the services are still null.
	 */
	public WealthNavApplication() {
		instance = this;
	}

	private AccountService accountService;

	private BusinessCardBaseService businessCardBaseService;

	@Override
	public void onCreate() {
		super.onCreate();

		// Must come before hxSDKHelper.onInit at the end of onCreate, which receives this same
		// context.
		applicationContext = this;
		// Creates the account service eagerly, so SHEnvironment gets the stored login id and
		// password at startup.
		accountServie();
		businessCardBaseService();
		initImageLoader();
		
		// Turns off automatic activity tracking, which is why activities report pages by hand with
		// onPageStart and onPageEnd.
		MobclickAgent.openActivityDurationTrack(false);
		
		// 分享
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		
		//个推
		//初始化个推SDK			
		PushManager.getInstance().initialize(
				this.getApplicationContext());
		
		// 环信的
		hxSDKHelper.onInit(applicationContext);
	}

	/**
	 * Lazily creates the service on the first call. SHEnvironment's login id and password are
	 * copied only at that creation, so later calls return the cached service without refreshing
	 * them.
	 */
	public AccountService accountServie() {
		if (accountService == null) {
			accountService = new AccountService(getApplicationContext());
			
			SHEnvironment.getInstance().setLoginId(accountService.accountId());
			SHEnvironment.getInstance().setPassword(accountService.password());
		}
		return accountService;
	}

	public BusinessCardBaseService businessCardBaseService() {
		if (businessCardBaseService == null) {
			businessCardBaseService = new BusinessCardBaseService(
					getApplicationContext());
		}
		return businessCardBaseService;
	}
	
	/**
	 * 获取内存中好友user list
	 */
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}
	
	public User getSingleContact(String name) {
		// Builds a new UserDao on every call and reads from it, unlike getContactList, which
		// returns the helper's in-memory map.
		UserDao userDao = new UserDao(this);
		return userDao.getContant(name);
	}
	
	/**
	 * 设置好友user list到内存中
	 * 
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}
	
	/**
	 * 获取当前登陆用户名
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}
	
	/**
	 * 设置用户名
	 * 
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 */
	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}
}
