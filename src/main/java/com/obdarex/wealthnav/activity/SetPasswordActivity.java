/*
 * Collects a password for a phone number passed in by the caller, then either registers a new
 * account or, when forgetPwd is set, resets the password, and finally signs into the chat SDK
 * before returning RESULT_OK. A click on the confirm button starts the chain. reg() or
 * setPassword() validates the input and starts a server task. onTaskFinished stores the returned
 * profile and either goes straight to mHandler (registration) or first runs CheckVCardUpdate
 * (reset). mHandler logs into chat, seeds the contact list and finishes. The progress dialog
 * opened with the first task stays up until chat login succeeds or a step fails.
 */
package com.obdarex.wealthnav.activity;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.igexin.sdk.PushManager;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.WealthNavApplication;
import com.obdarex.wealthnav.db.UserDao;
import com.obdarex.wealthnav.im.model.User;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.next.util.SHEnvironment;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The request handles are kept so that onTaskFinished and onTaskFailed can tell which task
	 * ended by comparing references.
	 */
	SHPostTaskM regReq;
	SHPostTaskM setPwdReq;
	SHPostTaskM checkVCardUpdateReq;

	/**
	 * password is written by setPassword() or reg() and read again when the task finishes, so it
	 * holds the value that was actually sent.
	 */
	String password;
	String phoneNO;
	String identifyCode;
	String inviteCode;
	String userName;
	
	/**
	 * Chooses the reset path (true) or the registration path (false) for both the title and the
	 * confirm button.
	 */
	boolean forgetPwd;

	@InjectView(R.id.user_phone)
	EditText userPhoneText;
	@InjectView(R.id.user_pwd)
	EditText userPwdText;
	@InjectView(R.id.eye)
	CheckBox showPwd;
	@InjectView(R.id.set_ok)
	View setOKBtn;

	@Override
	protected void onResume() {
		super.onResume();
		// Page start/end and resume/pause calls are paired with onPause so the analytics SDK can
		// measure time spent on this page.
		MobclickAgent.onPageStart("设置密码");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置密码");
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onSetContentView() {
		setContentView(R.layout.set_password_activity);
	}

	@Override
	public void handleIntent() {
		// phoneNO and forgetPwd are read without defaults. The three optional values fall back to
		// an empty string so they can be sent as task arguments unchanged.
		phoneNO = getStringParam("phoneNO");
		forgetPwd = getBooleanParam("forgetPwd");
		inviteCode = getStringParam("inviteCode","");
		identifyCode=getStringParam("identifyCode","");
		userName=getStringParam("userName","");
		
	}

	@Override
	public void setupView() {
		if(forgetPwd)setTitle(getString(R.string.reset_pwd));
		else setTitle(getString(R.string.set_pwd));
		// The phone field only displays the number that was passed in. Because it is disabled,
		// reg() reads back the same value.
		userPhoneText.setText(phoneNO);
		userPhoneText.setEnabled(false);

	}

	private void checkVCardUpdate() {
		// This runs only after a successful password reset, and its result decides the
		// has_edit_info flag.
		checkVCardUpdateReq = getTask("CheckVCardUpdate", this);
		checkVCardUpdateReq.start();
	}

	private void setPassword() {
		password = userPwdText.getEditableText().toString().trim();
		
		if (!TextUtils.isEmpty(password)) {
			// Accepts only ASCII letters and digits, with at least one of each and at least six
			// characters: "abc123" passes, "abcdef" fails for lack of a digit, and "abc12" fails
			// on length.
			if(password.matches("^(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9]+)$")&&password.length()>=6){
				// The login id and password are stored before the request is sent, and
				// onTaskFailed clears both if the request fails.
				SHEnvironment.getInstance().setLoginId(phoneNO);				
				SHEnvironment.getInstance().setPassword(password);
				
				setPwdReq = getTask("SettingPassword", this);
				setPwdReq.getTaskArgs().put("UserType", "1");
				setPwdReq.getTaskArgs().put("Password", password);
				setPwdReq.start();
				showProgressDialog();
			} else {
				showShortToast(getString(R.string.pwd_verify));
				userPwdText.requestFocus();
			}
		} else {
			showShortToast(getString(R.string.password_is_empty));
			userPwdText.requestFocus();
		}
	}
	 
	private void reg() {
		// Both fields are reread here, so phoneNO is reset from the disabled phone field.
		phoneNO = userPhoneText.getEditableText().toString().trim();
		password = userPwdText.getEditableText().toString().trim();
		
		if (!TextUtils.isEmpty(phoneNO)&&!TextUtils.isEmpty(password)) {
			if(password.matches("^(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9]+)$")&&password.length()>=6){
				SHEnvironment.getInstance().setLoginId(
						userPhoneText.getText().toString().trim());
				regReq = getTask("Reg", this);
				regReq.getTaskArgs().put("Org", "0");
				regReq.getTaskArgs().put("Mobile", phoneNO);
				regReq.getTaskArgs().put("UserType", "1");
				regReq.getTaskArgs().put("InviteCode", inviteCode);
				// The push client id and the device IMEI are sent along with the account data.
				regReq.getTaskArgs().put("ClientID", PushManager.getInstance().getClientid(getApplicationContext()));
				regReq.getTaskArgs().put("DeviceToken", SHEnvironment.getIMEI(getApplicationContext()));
				regReq.getTaskArgs().put("Password", password);
				regReq.getTaskArgs().put("UserName",userName);
				regReq.start();
				showProgressDialog();
			} else {
				showShortToast(getString(R.string.pwd_verify));
				userPwdText.requestFocus();
			}
		}else{
			showShortToast(getString(R.string.username_pwd_is_empty));
		}
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		// Reset path: persist the returned profile with the password, remember the account id as
		// the last login name, then check the vCard before chat login.
		if(task==setPwdReq){
			DSObject dsUserProfile=DSObjectFactory.create("UserProfile", task.getResult());
			dsUserProfile.put("Password", password);
			accountService().update(dsUserProfile);
			PreferencesUtils.putString(this, "last_login_name",accountService().accountId());
			SHEnvironment.getInstance().setPassword(password);
			checkVCardUpdate();
		}else if (task == regReq) {
			// Registration path: persist the profile, mark it as not yet edited, then go straight
			// to chat login.
			DSObject dsUserProfile=DSObjectFactory.create("UserProfile", task.getResult());
			dsUserProfile.put("Password", password);
			accountService().update(dsUserProfile);
			PreferencesUtils
					.putBoolean(this, "has_edit_info", false);
			mHandler.sendEmptyMessage(1);
		} else if (task == checkVCardUpdateReq) {
			// Records whether the server reports the vCard as updated, then continues to chat
			// login.
			PreferencesUtils.putBoolean(this, "has_edit_info",
					DSObjectFactory.create("CheckVCard", task.getResult())
							.getBoolean("VCardUpdated"));
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		// Only the reset path set these values before its request, so only its failure clears
		// them.
		if(setPwdReq==task){
			SHEnvironment.getInstance().setLoginId(null);
			SHEnvironment.getInstance().setPassword(null);
			
		}
		showShortToast(task.getRespInfo().getMessage());
	}
	
	/**
	 * Ends the flow by returning RESULT_OK to the caller.
	 */
	private void afterRegister(){
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Any message, whatever its what value, triggers chat login with phoneNO as the user name. On
	 * success the handler loads groups and conversations and seeds the contacts. If any of that
	 * throws, it shows a login error and returns before afterRegister.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 //login to iMSDK
			 EMChatManager.getInstance().login(phoneNO,"123456",new EMCallBack() {
			 @Override
			 public void onSuccess() {
			 WealthNavApplication.instance().setUserName(phoneNO);
			 WealthNavApplication.instance().setPassword("123456");
			 try {
			 EMGroupManager.getInstance().loadAllGroups();
			 EMChatManager.getInstance().loadAllConversations();
			 // initialize contacts
			 initializeContacts();
			 }catch (Exception e) {
			 e.printStackTrace();
	
			 // Toasts are posted with runOnUiThread so they show on the main thread whichever
			 // thread runs the callback.
			 runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
			 Toast.makeText(getApplicationContext(),getString(R.string.login_error),
			 Toast.LENGTH_LONG).show();
			 }
			 });
			 return;
			 }
			
			 // This point is reached only when loading and contact setup succeeded, so the dialog
			 // is closed and the activity finished only here.
			 EMChatManager.getInstance().updateCurrentUserNick(WealthNavApplication.currentUserNick.trim());
			 dismissProgressDialog();
			 afterRegister();
			 }
				@Override
				public void onProgress(int progress, String status) {
				}
	
				@Override
				public void onError(final int code, final String message) {
					// On a login error the dialog is closed and the SDK's message is appended to
					// the error text, while the activity stays open.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							Toast.makeText(getApplicationContext(),
									getString(R.string.login_error)+message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
	};

	@Override
	@OnClick({R.id.set_ok,R.id.eye})
	public void onClick(View v) {
		// The eye checkbox switches between visible and masked input, and the caret is moved back
		// to the end of the text after each switch.
		if(v.getId()==R.id.eye){
			if(showPwd.isChecked()){
				userPwdText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				userPwdText.setSelection(userPwdText.getText().length());
			}else {
				userPwdText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				userPwdText.setSelection(userPwdText.getText().length());
			}
		}else if(v.getId()==R.id.set_ok){
			if(forgetPwd)setPassword();
			else reg();
		}
	}
	
	/**
	 * Replaces the application's contact list with three fixed entries keyed item_new_friends,
	 * item_groups and item_robots, each with a fixed nick, and saves the same three users to the
	 * local database.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = "申请与通知";
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = "群聊";
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);
		
		// 添加"Robot"
		User robotUser = new User();
		String strRobot = "环信小助手";
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);
		

		WealthNavApplication.instance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
}
