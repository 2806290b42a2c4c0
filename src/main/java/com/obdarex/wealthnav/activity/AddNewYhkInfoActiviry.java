package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.widget.BasicSingleEditItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddNewYhkInfoActiviry extends BaseActivity{

    @InjectView(R.id.image_yhk_withdraw)
    ImageView image_yhk_withdraw;
    @InjectView(R.id.tv_yhk_name)
    TextView tv_yhk_name;
    @InjectView(R.id.tv_yhk_type)
    TextView tv_yhk_type;
    @InjectView(R.id.tv_yhk_num)
    TextView tv_yhk_num;
    @InjectView(R.id.tv_use_name)
    BasicSingleEditItem tv_use_name;
    @InjectView(R.id.tv_use_idcard)
    EditText tv_use_idcard;
    /**
     * Read from the launching intent in initData; accountNum is both displayed and sent back
     * unchanged as the AccountNum argument.
     */
    String relateID;
    String accountNum;
    String bankName;
    String bankicon;
    SHPostTaskM UserAccountInfoAddReq;

    SHPostTaskM checkUserWithdrawalsReq;
    /**
     * Empty until the add request returns Status 1, so the withdrawal intent only carries a real
     * AccountID when that request succeeded first.
     */
    String accountID="";
    String displayAccount="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        relateID=getIntent().getStringExtra("RelateID");
        accountNum=getIntent().getStringExtra("AccountNum");
        bankicon=getIntent().getStringExtra("BankLogo");
        bankName=getIntent().getStringExtra("BankName");
        imageLoader.displayImage(bankicon,image_yhk_withdraw, displayOptions);
        tv_yhk_name.setText(bankName);
        tv_yhk_type.setText("银行卡");
        tv_yhk_num.setText(accountNum);
        // Twenty characters fit an 18-character ID plus the two spaces the watcher inserts (6 + 1
        // + 8 + 1 + 4).
        tv_use_idcard.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        tv_use_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field needs no reformatting, and returning here also keeps the loop
                // below from running on nothing.
                if (s == null || s.length() == 0) return;
                // Rebuilds the text without stray spaces, keeping only those at positions 6 and 15
                // and inserting one whenever the builder reaches length 7 or 16. For example,
                // typing "1234567" makes the builder "123456" then "1234567", which becomes
                // "123456 7".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 6 && i != 15 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 7 || sb.length() == 16) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // setText below fires this watcher again, and the second pass produces identical
                // text, so this comparison is what stops the recursion.
                if (!sb.toString().equals(s.toString())) {
                    // Cursor goes just after the edited character; if that spot is now an inserted
                    // space it skips forward on insertion or steps back on deletion, and a plain
                    // one-character delete leaves it at start.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    tv_use_idcard.setText(sb.toString());
                    // Clamped because deleting can make the rebuilt text shorter than the computed
                    // index.
                    tv_use_idcard.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_add_new_yhk_info);
    }


    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.addAction("下一步", "next", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserAccountInfoAddRequest();
            }
        });
    }

    private void getUserAccountInfoAddRequest() {
        // The name is checked before the ID so only one toast shows; the ID is validated with its
        // display spaces removed.
        if (TextUtils.isEmpty(tv_use_name.getEditString().trim())) {
            showShortToast("请填写持卡人姓名");
        } else if (!isIdCard(tv_use_idcard.getText().toString().trim().replace(" ",""))) {
            showShortToast("请正确填写持卡人身份证号");
        } else {
            UserAccountInfoAddReq = getTask("useraccountinfoadd", this);
            UserAccountInfoAddReq.getTaskArgs().put("AccountName", tv_use_name.getEditString().trim());
            UserAccountInfoAddReq.getTaskArgs().put("AccountNum",accountNum );
            // Sent without spaces, so the server receives the same 15 or 18 characters that
            // isIdCard accepted.
            UserAccountInfoAddReq.getTaskArgs().put("IDNumber", tv_use_idcard.getText().toString().trim().replace(" ",""));
            UserAccountInfoAddReq.getTaskArgs().put("AccountType", "1");
            UserAccountInfoAddReq.getTaskArgs().put("RelateID", relateID);
            UserAccountInfoAddReq.start();
            showProgressDialog();
        }
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        super.onTaskFinished(task);
        if (task == UserAccountInfoAddReq) {
            dismissProgressDialog();
            DSObject dsObject = DSObjectFactory.create("useraccountinfoadd", task.getResult());
            // Status 1 continues to the withdrawal check; Status 2 only shows the message, and any
            // other status leaves the screen as it is with the dialog closed.
            if (dsObject.getInt("Status")==1) {
                showShortToast(dsObject.getString("Msg"));
                accountID=dsObject.getString("AccountID");
                // displayAccount copies the account number shown on this screen for the withdrawal
                // page.
                displayAccount=accountNum;
                // Started only here, so the withdrawal check always follows a successful add and
                // sees accountID already set.
                getCheckUserWithdrawalsReq();
            } else if (dsObject.getInt("Status")==2) {
                showShortToast(dsObject.getString("Msg"));
            }
        }else if (checkUserWithdrawalsReq == task) {
            DSObject dsCheckWithdraw = DSObjectFactory.create("checkuserwithdrawals",task.getResult());
            Intent withdrawmoneyIntent = new Intent("android.intent.action.VIEW", Uri.parse("caifu://withdrawmoney"));
            withdrawmoneyIntent.putExtra("AccountID", accountID);
            withdrawmoneyIntent.putExtra("DisplayAccount",displayAccount);
            withdrawmoneyIntent.putExtra("time", dsCheckWithdraw.getString("ExpectedArrivalTimeStr"));
            // ActiveWithdrawals defaults to 0.0 when absent and is shown with two decimals, for
            // example 12.5 becomes "12.50".
            withdrawmoneyIntent.putExtra("money", String.format("%.2f", dsCheckWithdraw.getDouble("ActiveWithdrawals", 0.0)));
            withdrawmoneyIntent.putExtra("style", "1");
            // Request code 37 is matched in onActivityResult to pass an OK result back and close
            // this screen.
            startActivityForResult(withdrawmoneyIntent, 37);
        }
    }

    public void getCheckUserWithdrawalsReq() {
        checkUserWithdrawalsReq = getTask("checkuserwithdrawals", this);
        checkUserWithdrawalsReq.start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the withdrawal page, keeps this screen
        // open for another try.
        if (requestCode==37 && resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 判断是否为合法的身份证号码(15位数字，或17位数字加数字/X校验位)
     */
    public static boolean isIdCard(String value) {
        // matches() needs the whole string to fit, so 18 digits or 17 digits plus X or x pass,
        // while 16 digits or embedded spaces fail.
        String regex = "\\d{15}|\\d{17}[\\dXx]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(value);
        return m.matches();
    }
    @Override
    public void onTaskFailed(SHTask task) {
        super.onTaskFailed(task);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page name must match the one in onResume so the analytics start and end calls pair up.
        MobclickAgent.onPageEnd("银行卡身份证信息添加");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("银行卡身份证信息添加");
        MobclickAgent.onResume(this);
    }
}
