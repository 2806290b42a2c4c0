package com.obdarex.wealthnav.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.widget.BasicSingleItem;
import com.teldetia.widget.ClearEditText;

public class AddNewYhkActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.layout_bank)
	LinearLayout layout_bank;

	@InjectView(R.id.edit_yhk_number)
	ClearEditText edit_yhk_number;
	
	@InjectView(R.id.tv_bankname)
	BasicSingleItem tv_bankname;

	SHPostTaskM bankCardInfoReq;
	
	
	public String bankName = "";
	public String bankId = "";
	public String bankicon = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setEditChange();
		// This local variable shadows the field, so only the title is set; bankName and bankId
		// stay empty until the chooser or the lookup fills them.
		String bankName=getIntent().getStringExtra("bankName");
		tv_bankname.setTitle(bankName);
		
	}

	/**
	 * 银行卡号输入框
	 */
	private void setEditChange() {

		// 23 characters is 19 digits plus the 4 separating spaces (groups 4,4,4,4,3).
		edit_yhk_number.setFilters(new InputFilter[] { new InputFilter.LengthFilter(23) });
		//银行卡号每四个数用空格隔开的textchangefilter
		edit_yhk_number.addTextChangedListener(new TextWatcher() {

			// beforeTextChanged records the old length and space count, onTextChanged copies the
			// new text into buffer and decides whether to reformat, and afterTextChanged rewrites
			// the field.
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;
			int location = 0;// 记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberC;// 记录输入的空格数
			int konggeNumberB;// 记录修改前的空格数

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();
				
				buffer.append(s.toString());
				// Fires whenever the field is exactly 7 characters long, normally four digits, a
				// space and two digits. The six digits, with spaces removed, are sent as
				// PreBankNum.
				if (onTextLength == 7) {
					String str = edit_yhk_number.getText().toString().trim().replace(" ", "");
					getBankCardInfoRequest(str);
				}
				// Skips reformatting when the length did not change or is 3 or less. It also skips
				// the nested call caused by the watcher's own setText, where isChanged is already
				// true; that call only clears the flag.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeTextLength = s.length();
				// Emptied before each change so that onTextChanged appends only the new full text.
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = edit_yhk_number.getSelectionEnd();
					int index = 0;
					// Strips every space, then inserts one wherever index % 5 == 4. For example,
					// "123456789" becomes "1234 5678 9".
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ')
							buffer.deleteCharAt(index);
						else
							index++;
					}

					index = 0;
					konggeNumberC = 0;
					while (index < buffer.length()) {
						if (index % 5 == 4) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// Moves the cursor right by the number of spaces added. For example, typing 5
					// after "1234" puts the cursor at 5, C=1 and B=0 give 6, which is the end of
					// "1234 5". The result is then clamped to the text length.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// This re-enters the watcher; isChanged is still true, so the nested
					// onTextChanged returns without reformatting.
					edit_yhk_number.setText(str);
					Editable etable = edit_yhk_number.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});

	}

	/**
	 * 银行名检测的请求
	 */
	private void getBankCardInfoRequest(String str) {
		// Replaces bankCardInfoReq on each call, so only a response to the latest request is
		// applied.
		bankCardInfoReq = getTask("getbankname",  this);
		bankCardInfoReq.getTaskArgs().put("PreBankNum", str);
		bankCardInfoReq.start();

	}

	@Override
	@OnClick({ R.id.layout_bank })
	public void onClick(View view) {
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("caifu://choosebank"));
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 comes back from the bank chooser with id, name and logo. Code 36 means the
		// addidcard step succeeded, so this screen passes OK upward.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				bankId=data.getStringExtra("BankID");
				bankName=data.getStringExtra("BankName");
				bankicon=data.getStringExtra("BankLogo");
				tv_bankname.setTitle(bankName);
			}
			break;
		case 36:
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.addAction("下一步", "next", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The length includes spaces, so only a complete 23-character (19-digit) formatted
				// number passes.
				if (edit_yhk_number.length() < 23) {
					showShortToast("银行卡号格式不正确");
					return;
				}
				
				// bankId is set only by the chooser or by a lookup with Status 1.
				if (TextUtils.isEmpty(bankId)) {
					showShortToast("请选择开户银行");
					return;
				}

				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("caifu://addidcard"));
				// The card number is sent with its separating spaces included.
				i.putExtra("AccountNum",edit_yhk_number.getText().toString());
				i.putExtra("RelateID",bankId);
				i.putExtra("BankLogo",bankicon);
				i.putExtra("BankName",bankName);
				startActivityForResult(i, 36);
				
			}

		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("添加银行卡"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("添加银行卡"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_add_new_yhk);
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		
		dismissProgressDialog();
		
		if (task == bankCardInfoReq) {
			// Any Status other than 1 or 2 leaves the current bank fields and title unchanged.
			DSObject object = DSObjectFactory.create("getbankname", task.getResult());
			// Status 1 fills in the bank; status 2 clears the title and the earlier bank.
			if (object.getInt("Status") == 1) {
				bankName = object.getString("BankName").trim();
				bankId=object.getString("BankId");
				tv_bankname.setTitle(bankName);
				bankicon=object.getString("BankLogo");
			} else if (object.getInt("Status") == 2) {
				bankName = "";
				bankId = "";
				bankicon = "";
				tv_bankname.setTitle("");
			}
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
	}
}
