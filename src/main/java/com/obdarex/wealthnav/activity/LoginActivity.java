/*
 * Signs a user in by logging into the Easemob chat service first and the app's own server second.
 * The login button calls imLogin, which checks the network and that both fields are filled before
 * starting the chat login and showing a progress dialog. Its onSuccess stores the credentials on
 * the application, loads groups and conversations, and seeds the built-in contacts. Only then does
 * it call login to start the server Login task. A finished Login saves the profile and chains
 * CheckVCardUpdate, whose result sets has_edit_info before going home. Each failure path clears
 * the account service and the environment's login id and password, and dismisses the dialog.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.igexin.sdk.PushManager;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.WealthNavApplication;
import com.obdarex.wealthnav.bzutils.IntentStartUtils;
import com.obdarex.wealthnav.db.UserDao;
import com.obdarex.wealthnav.im.model.User;
import com.obdarex.wealthnav.im.util.CommonUtils;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.next.util.SHEnvironment;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, EMCallBack {
    @InjectView(R.id.pwd)
    EditText pwdEditText;

    @InjectView(R.id.phone)
    EditText phoneEditText;

    @InjectView(R.id.tip)
    TextView tipTextView;

    /**
     * Captured in imLogin and read again in onSuccess, so they hold the values typed when the
     * login button was pressed.
     */
    String password;
    String phoneNumber;
    /**
     * Both task references exist so onTaskFinished can tell the two steps of the chain apart.
     */
    SHPostTaskM loginReq;
    SHPostTaskM checkVCardUpdateReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Prefills the phone field with the account id saved after the last successful login. The
        // emptiness check skips moving the cursor when nothing was saved yet.
        String loginName = PreferencesUtils.getString(this, "last_login_name");
        setTitle(getString(R.string.login_youqian));

        phoneEditText.setText(loginName);
        if (!TextUtils.isEmpty(loginName)) {
            phoneEditText.setSelection(loginName.length());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("登录");
        MobclickAgent.onResume(this);          //统计时长
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onSetContentView() {
        setContentView(R.layout.login_activity);

    }


    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // The register action opens registration and closes the login screen behind it.
        actionBar.addAction(getString(R.string.regist), "regist", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://tzregister"));
                startActivity(intent);
                finish();
            }
        });


    }

    private void login() {

        // Puts the trimmed field values into the shared environment. onTaskFinished reads the
        // password back from there, and the failure paths reset both values to null.
        SHEnvironment.getInstance().setLoginId(phoneEditText.getText().toString().trim());
        SHEnvironment.getInstance().setPassword(pwdEditText.getText().toString().trim());
        loginReq = getTask("Login", this);
        // Sends the push client id and the device IMEI along with the Login request.
        loginReq.getTaskArgs().put("ClientID", PushManager.getInstance().getClientid(getApplicationContext()));
        loginReq.getTaskArgs().put("DeviceToken", SHEnvironment.getIMEI(getApplicationContext()));
        loginReq.start();
    }

    private void checkVCardUpdate() {
        checkVCardUpdateReq = getTask("CheckVCardUpdate", this);
        checkVCardUpdateReq.start();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        if (task == loginReq) {
            DSObject respDSObject = DSObjectFactory.create("UserProfile", task.getResult());
            // Adds the password from the environment to the profile before accountService stores
            // it.
            respDSObject.put("Password", SHEnvironment.getInstance().getPassword());
            accountService().update(respDSObject);
            // Saves the id the account service now holds; onCreate uses it to prefill the phone
            // field next time.
            PreferencesUtils.putString(this, "last_login_name", accountService().accountId());
            checkVCardUpdate();
        } else if (task == checkVCardUpdateReq) {
            // This is the last step of the chain, so it closes the progress dialog that imLogin
            // opened.
            dismissProgressDialog();
            DSObject respDSObject = DSObjectFactory.create("CheckVCard", task.getResult());
            PreferencesUtils.putBoolean(this, "has_edit_info", respDSObject.getBoolean("VCardUpdated"));
            IntentStartUtils.goHome(this);
            finish();
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        // A failure of either task undoes the sign-in state and shows the server's message in an
        // alert.
        dismissProgressDialog();

        accountService().clear();
        SHEnvironment.getInstance().setLoginId(null);
        SHEnvironment.getInstance().setPassword(null);

        new SweetAlertDialog(this, 3)
                .setTitleText(task.getRespInfo().getMessage())
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(null)
                .show();
    }

    private void imLogin() {
        // Without a network connection, only a toast is shown and no login is attempted.
        if (!CommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_is_wrong), Toast.LENGTH_SHORT).show();
        } else {
            phoneNumber = phoneEditText.getText().toString().trim();
            password = pwdEditText.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                Toast.makeText(this, getString(R.string.user_name_is_empty), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, getString(R.string.password_is_empty), Toast.LENGTH_SHORT).show();
            } else {
                // This activity is the callback, so the result arrives in onSuccess or onError.
                EMChatManager.getInstance().login(phoneNumber, "IM_PASSWORD_PLACEHOLDER", this);
                showProgressDialog();
            }
        }
    }

    @Override
    @OnClick({R.id.eye, R.id.forget_pwd, R.id.login})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.eye:
                // Makes the password readable and puts the cursor back at the end of the text.
                pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                pwdEditText.setSelection(pwdEditText.getText().length());
                break;
            case R.id.forget_pwd:


                // Passes the typed phone number to the forgot-password screen. Request code 12 is
                // checked in onActivityResult.
                String phoneNO = phoneEditText.getText().toString().trim();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://forgetpwd"));
                intent.putExtra("phoneNO", phoneNO);
                startActivityForResult(intent, 12);
                break;
            case R.id.login:
                imLogin();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result closes the login screen. Request codes 1 and 12 also open the home screen
        // first.
        if (resultCode == RESULT_OK) {
            if(requestCode==1||requestCode==12) {
                IntentStartUtils.goHome(LoginActivity.this);
            }
            finish();
        }
    }


    @Override
    public void onError(int code, String message) {
        // The cleanup and toast are posted with runOnUiThread because they touch views and
        // dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                accountService().clear();
                SHEnvironment.getInstance().setLoginId(null);
                SHEnvironment.getInstance().setPassword(null);

                dismissProgressDialog();
                Toast.makeText(getApplicationContext(),
                        getString(R.string.login_error)+"密码或用户名不正确", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Progress updates from the chat login are ignored.
     */
    @Override
    public void onProgress(int progress, String status) {

    }

    @Override
    public void onSuccess() {
        // Stores the credentials captured in imLogin on the application before the chat data is
        // loaded.
        WealthNavApplication.instance().setUserName(phoneNumber);
        WealthNavApplication.instance().setPassword(password);


        try {

            // If loading groups or conversations, or seeding contacts, throws, the catch undoes
            // the credentials and returns before the server login starts.
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();

            initializeContacts();
        } catch (final Exception e) {
            e.printStackTrace();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();

                    accountService().clear();
                    SHEnvironment.getInstance().setLoginId(null);
                    SHEnvironment.getInstance().setPassword(null);
                    Toast.makeText(getApplicationContext(), getString(R.string.login_error)
                            , Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        // A failed nickname update is only logged; the sign-in goes on.
        boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                WealthNavApplication.currentUserNick.trim());
        if (!updatenick) {
            Log.e("LoginActivity", "update current user nick fail");
        }
        // The server login starts only after the chat side has fully succeeded.
        login();
    }

    /**
     * Builds three fixed entries, keyed by their item_ usernames: new-friend requests, group chats
     * and the helper robot. It sets them as the application's in-memory contact list and saves the
     * same entries to the database through UserDao.
     */
    private void initializeContacts() {
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与通知"
        User newFriends = new User();
        String strChat = "申请与通知";
        newFriends.setUsername("item_new_friends");
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = "群聊";
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        // The group and robot entries get an empty header; the new-friends entry has none set
        // here.
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 添加"Robot"
        User robotUser = new User();
        String strRobot = "环信小助手";
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);

        // 存入内存
        WealthNavApplication.instance().setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(LoginActivity.this);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }

}
