/*
 * Shows the splash screen and chooses where to go next. On first run, when no version code is
 * stored, a guide fragment is shown, and the handler is signalled only once its back stack
 * empties; otherwise the handler is signalled at once. The handler compares the stored version
 * code with the installed one, stores the installed one, and then either loads chat data for a
 * logged-in user or opens the tzregister route. Key events are swallowed while the screen is up.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.obdarex.wealthnav.DemoHXSDKHelper;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.fragment.RookieHelpFragment;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.app.base.DSActivity;
import com.teldetia.ext.DSHandler;

public class SplashScreenActivity extends BaseActivity {

	private final int DELAY = 1500;

	private static final int sleepTime = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		// Fades the screen from 60% to full opacity over 2000 ms.
		AlphaAnimation animation = new AlphaAnimation(0.6f, 1.0f);
		animation.setDuration(2000);

		findViewById(R.id.screen).startAnimation(animation);

		/**
		 * 尚未记录版本号（首次安装）时先显示新手引导，引导关闭后再继续
		 */
		if (installedVersionCode() <= 0) {
			addFramgent(RookieHelpFragment.class, null);
			// The guide closes by leaving the back stack, so an entry count of 0 means it is gone
			// and the flow may go on.
			getSupportFragmentManager().addOnBackStackChangedListener(
					new FragmentManager.OnBackStackChangedListener() {

						@Override
						public void onBackStackChanged() {
							if (getSupportFragmentManager()
									.getBackStackEntryCount() == 0) {
								handler.sendEmptyMessage(1);
							}
						}
					});

		} else {
			handler.sendEmptyMessage(1);
		}

	}

	private final Handler handler = new DSHandler(this) {
		@Override
		public void handleRealMessage(Message msg) {
			// Only the case where the version matches and the user is logged in goes to loadData.
			// Example: stored 3 and installed 4 make isGoToLogin false, so 4 is stored and the
			// register route opens.
			if (msg.what == 1) {
				if (isGoToLogin()) {
					updateVersionCode();
					if (isLogined()) {
						loadData();
					} else {
						startActivity("caifu://tzregister");
						finish();
					}
				} else {
					updateVersionCode();
					startActivity("caifu://tzregister");
					finish();
				}
			}
		}
	};

	void loadData() {
		new Thread(new Runnable() {
			public void run() {
				// Chat data is loaded off the main thread, and the elapsed time is subtracted so
				// the splash lasts about sleepTime in all. Example: loading takes 500 ms, so the
				// thread sleeps 1500 ms more.
				if (DemoHXSDKHelper.getInstance().isLogined()) {
					// ** 免登陆情况 加载所有本地群和会话
					long start = System.currentTimeMillis();
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					long costTime = System.currentTimeMillis() - start;
					// 等待sleeptime时长
					if (sleepTime - costTime > 0) {
						try {
							Thread.sleep(sleepTime - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					startActivity("caifu://home");
					finish();

				} else {
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
					}

					startActivity("caifu://tzregister");
					finish();
				}

			}
		}).start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public DSActivity.ActionBarType actionBarType() {
		return DSActivity.ActionBarType.NONE;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 启动页屏蔽所有按键
		return true;
	}

	public void updateVersionCode() {

		// If the package lookup throws, versionCode stays 0, and 0 is what gets stored.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
		} catch (Exception ex) {
		}
		int vc = preferences().getInt("versioncode", 0);
		if (versionCode != vc) {

			preferences().edit().putInt("versioncode", versionCode).commit();

		}
	}

	public boolean isGoToLogin() {
		boolean flag = false;
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
		} catch (Exception ex) {
		}
		int vc = preferences().getInt("versioncode", 0);
		// A failed lookup leaves 0, which matches an unset preference and returns true.
		if (versionCode == vc) {
			flag = true;
		}

		return flag;
	}

	public int installedVersionCode() {
		return preferences().getInt("versioncode", 0);
	}

}
