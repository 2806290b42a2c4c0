/*
 * Lets the user pick a saved withdrawal account or type a new one, then opens a withdraw-money
 * screen. On create it loads the saved accounts of withdrawal type "2" into the list. Tapping a
 * row selects it, tapping the entry area toggles a free-text mode, and long-pressing a row asks
 * before deleting it. The action bar's next action either adds the typed account and then runs the
 * withdrawal check, or runs the check directly for the selected row. Every response arrives in
 * onTaskFinished, which tells requests apart by comparing the task with each request field, and
 * the check's answer launches the next screen.
 */
package com.obdarex.wealthnav.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.annotation.OnItemClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZfbWithdrawActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@InjectView(R.id.linear_zfb_edit)
	LinearLayout linear_zfb_edit;
	@InjectView(R.id.check_zfb)
	CheckBox check_zfb;
	@InjectView(R.id.edit_zfb_name)
	EditText edit_zfb_name;
	@InjectView(R.id.lv_zfb)
	ListView lv_zfb;

	private InputMethodManager manager;
	private AdapterZfbInfo adapterZfbInfo;
	/**
	 * True while new-account entry mode is on; only onClick toggles it.
	 */
	private boolean newFlag = false;
	/**
	 * Row chosen in the list. It is cleared when entry mode turns on and when that row is deleted,
	 * and setZfbInfo needs it non-null when the entry checkbox is unchecked.
	 */
	private DSObject obj;
	/**
	 * Filled either from the selected row or from the add response plus the typed text, then sent
	 * as extras once the check request finishes.
	 */
	String accountID = "";
	String displayAccount = "";

	/**
	 * onTaskFinished matches tasks by identity, so once one of these fields is reassigned, the
	 * earlier task it held matches no branch.
	 */
	SHPostTaskM checkUserWithdrawalsReq;
	SHPostTaskM userAccountInfoAddRequest;
	SHPostTaskM userWithdrawalsAccountReq;
	SHPostTaskM userAccountInfoDelReq;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_zfb_withdraw);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		adapterZfbInfo = new AdapterZfbInfo();
		lv_zfb.setAdapter(adapterZfbInfo);
		getUserWithdrawalsAccount();

		lv_zfb.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Saved so the delete response removes this same row; a later long-press before
				// that response changes which row is removed.
				localposition = position;
				dialog = new SweetAlertDialog(ZfbWithdrawActivity.this,
						SweetAlertDialog.WARNING_TYPE);
				dialog.setTitleText("是否要删除");
				dialog.setConfirmText("确定");
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						dialog.dismiss();
						// Sends only the delete request; the row leaves the list in
						// onTaskFinished, and only when Status is 1.
						adapterZfbInfo.removeTask(localposition);
					}
				});
				dialog.setCancelText("取消");
				dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						dialog.dismiss();
					}

				});
				dialog.show();
				return false;
			}

		});

	}

	private int localposition;
	private SweetAlertDialog dialog;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("支付宝提现");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("支付宝提现");
		MobclickAgent.onPause(this);
	}

	@Override
	@OnClick({ R.id.linear_zfb_edit, R.id.check_zfb, R.id.edit_zfb_name })
	public void onClick(View v) {
		if (v.getId() == R.id.linear_zfb_edit || v.getId() == R.id.check_zfb
				|| v.getId() == R.id.edit_zfb_name) {
			// Toggles entry mode. On the first tap the checkbox is checked, the keyboard is asked
			// for with flag 2 (SHOW_FORCED) and the selected row is dropped. On the second tap the
			// checkbox is unchecked and the keyboard hidden, while obj stays null. Both branches
			// then clear every row mark.
			if (!newFlag) {
				check_zfb.setChecked(true);
				edit_zfb_name.setFocusableInTouchMode(true);
				manager.showSoftInput(v, 2);
				newFlag = true;
				obj = null;
			} else {
				check_zfb.setChecked(false);
				edit_zfb_name.setFocusable(false);
				hideKeyboard();
				newFlag = false;
			}
			adapterZfbInfo.cancelAllCheck();
			check_zfb.setFocusable(false);
		}
	}

	@Override
	@OnItemClick(R.id.lv_zfb)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The chosen row becomes obj and the only marked row, and the entry checkbox is unchecked
		// so setZfbInfo takes the existing-account path.
		obj = (DSObject) parent.getItemAtPosition(position);
		adapterZfbInfo.checkOne(position);
		check_zfb.setChecked(false);
		check_zfb.setFocusable(false);
		adapterZfbInfo.checkOne(position);
		hideKeyboard();
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.addAction("下一步", "next", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				setZfbInfo();
			}
		});
	}

	public void setZfbInfo() {
		if (check_zfb.isChecked()) {
			if (TextUtils.isEmpty(edit_zfb_name.getText().toString().trim())) {
				showShortToast("请输入支付宝账号");
			} else if (!isEmail(edit_zfb_name.getText().toString().trim())
					&& !isMobileNO(edit_zfb_name.getText().toString().trim())) {
				showShortToast("支付宝账号格式不正确");
			} else {
				getUserAccountInfoAddRequest();
			}
		} else {
			if (obj == null) {
				showShortToast("请选择支付宝方式");
			} else {
				// Saved rows use the key "AccountId", while the add response uses "AccountID".
				accountID = obj.getString("AccountId");
				displayAccount = obj.getString("DisplayAccount");
				getCheckUserWithdrawalsReq();
			}
		}

	}

	public static boolean isEmail(String email) {
		boolean flag = false;
		if (email != null && !"".equals(email)) {
			Pattern p = Pattern
					.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher m = p.matcher(email);
			flag = m.matches();
		}
		return flag;
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts eleven digits starting 13x, 14x, 15x other than 154, 17x, 18x or 19x; the comma
		// inside the class is matched literally, but \D already keeps it from matching a digit
		// position.
		String telRegex = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		// Unlike isEmail there is no null check; setZfbInfo calls this only after the trimmed text
		// has proved non-empty. "15912345678" passes and "15412345678" fails.
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public void getCheckUserWithdrawalsReq() {
		// Sends no task arguments of its own.
		checkUserWithdrawalsReq = getTask("checkuserwithdrawals", this);
		checkUserWithdrawalsReq.start();
	}

	private void getUserAccountInfoAddRequest() {
		DSObject dsUserDetail = accountService().userDetail();
		userAccountInfoAddRequest = getTask("useraccountinfoadd", this);
		userAccountInfoAddRequest.getTaskArgs().put("UserId",
				dsUserDetail.getString("UserID"));
		// Both fields are sent as "2", the same value the list request uses for WithdrawalsType.
		userAccountInfoAddRequest.getTaskArgs().put("AccountType", "2");
		userAccountInfoAddRequest.getTaskArgs().put("RelateID", "2");
		userAccountInfoAddRequest.getTaskArgs().put("AccountNum",
				edit_zfb_name.getText().toString());
		userAccountInfoAddRequest.start();
	}

	/**
	 * 获取用户支付宝提现账户
	 */
	private void getUserWithdrawalsAccount() {
		userWithdrawalsAccountReq = getTask("GetUserWithdrawalsAccount", this);
		userWithdrawalsAccountReq.getTaskArgs().put("WithdrawalsType", "2");
		userWithdrawalsAccountReq.start();
		// The dialog is shown after start and dismissed at the top of onTaskFinished, whatever
		// task finishes.
		showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		dismissProgressDialog();
		if (userWithdrawalsAccountReq == task) {
			dismissProgressDialog();
			DSObject ds = DSObjectFactory.create("GetUserWithdrawalsAccount",
					task.getResult());
			// Rows are appended without clearing, and the list is loaded only once from onCreate.
			// Rows whose IsDefault is true show checked, but obj stays null until a row is tapped.
			DSObject[] dsPros = ds.getArray("AccountList", "Item");
			adapterZfbInfo.appendlist(dsPros);
		} else if (userAccountInfoAddRequest == task) {
			DSObject dsZfbList = DSObjectFactory.create("useraccountinfoadd",
					task.getResult());
			// Status 2 shows the server's message and Status 1 moves on to the check; any other
			// value does nothing.
			if (dsZfbList.getInt("Status") == 2) {
				showShortToast(dsZfbList.getString("Msg"));
			} else if (dsZfbList.getInt("Status") == 1) {
				accountID = dsZfbList.getString("AccountID");
				displayAccount = edit_zfb_name.getText().toString();
				getCheckUserWithdrawalsReq();
			}
		} else if (checkUserWithdrawalsReq == task) {
			DSObject dsCheckWithdraw = DSObjectFactory.create(
					"checkuserwithdrawals", task.getResult());
			// The money extra uses two decimals: 12.5 becomes "12.50", and a missing
			// ActiveWithdrawals becomes "0.00".
			Intent withdrawmoneyIntent = new Intent("android.intent.action.VIEW",
					Uri.parse("caifu://withdrawmoney"));
			withdrawmoneyIntent.putExtra("AccountID", accountID);
			withdrawmoneyIntent.putExtra("DisplayAccount", displayAccount);
			withdrawmoneyIntent.putExtra("time", dsCheckWithdraw.getString("ExpectedArrivalTimeStr"));
			withdrawmoneyIntent.putExtra("money", String.format("%.2f", dsCheckWithdraw.getDouble("ActiveWithdrawals", 0.00d)));
			withdrawmoneyIntent.putExtra("style","2");
			// Request code 31 is the one onActivityResult waits for to close this screen.
			startActivityForResult(withdrawmoneyIntent, 31);
		} else if (userAccountInfoDelReq == task) {
			DSObject dsDelWithdraw = DSObjectFactory.create(
					"deluseraccountinfo", task.getResult());
			if (dsDelWithdraw.getInt("Status") == 1) {
				// Reference comparison: if the deleted row was the selected one, obj is cleared so
				// the next step cannot use a removed account.
				if (adapterZfbInfo.getItem(localposition) == obj) {
					obj = null;
				}
				adapterZfbInfo.remove(localposition);
			} else if (dsDelWithdraw.getInt("Status") == 2) {
				showShortToast(dsDelWithdraw.getString("Msg"));
			}
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		super.onTaskFailed(task);
	}

	private void hideKeyboard() {
		// Compares the whole softInputMode value with SOFT_INPUT_STATE_HIDDEN, and hides only when
		// some view has focus to give a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void getUserAccountInfoDelReq(DSObject object) {
		userAccountInfoDelReq = getTask("deluseraccountinfo", this);
		userAccountInfoDelReq.getTaskArgs().put("AccountId",
				object.getString("AccountId"));
		userAccountInfoDelReq.start();
	}

	/**
	 * Holds the account rows. The "IsDefault" key on each row is written in place and serves as
	 * the selection mark that the row checkbox shows.
	 */
	public class AdapterZfbInfo extends BaseAdapter {

		private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

		public void appendlist(ArrayList<DSObject> list) {
			dsList.addAll(list);
			notifyDataSetChanged();
		}

		public void cancelAllCheck() {
			for (DSObject object : dsList) {
				object.put("IsDefault", false);
			}
			notifyDataSetChanged();
		}

		public void checkOne(int position) {
			DSObject obj;
			// Exactly one row ends up true: with three rows and position 1 the marks become false,
			// true, false. A position outside the list clears them all.
			for (int i = 0; i < dsList.size(); i++) {
				obj = dsList.get(i);
				if (i == position) {
					obj.put("IsDefault", true);
				} else {
					obj.put("IsDefault", false);
				}
			}
			notifyDataSetChanged();
		}

		public void removeTask(int position) {
			// Throws IndexOutOfBoundsException if the position no longer exists.
			DSObject obj = dsList.get(position);
			getUserAccountInfoDelReq(obj);
		}

		public void remove(int position) {
			dsList.remove(position);
			notifyDataSetChanged();
		}

		public void appendlist(DSObject[] dsObjs) {
			for (DSObject obj : dsObjs) {
				dsList.add(obj);
			}
			notifyDataSetChanged();
		}

		public void clear() {
			dsList.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dsList == null ? 0 : dsList.size();
		}

		@Override
		public Object getItem(int i) {
			return dsList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The id is the position, so ids move when rows are removed.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			DSObject dsObj = (DSObject) getItem(i);
			ZfbWithdrawHolder mZfbWithdrawHolder;
			// Inflates only when no recycled view is given; recycled views bring their holder back
			// through the tag, which saves repeating findViewById.
			if (view == null) {
				mZfbWithdrawHolder = new ZfbWithdrawHolder();
				view = LayoutInflater.from(ZfbWithdrawActivity.this).inflate(
						R.layout.lv_item_activity_zfb_withdraw, viewGroup,
						false);

				mZfbWithdrawHolder.name = (TextView) view
						.findViewById(R.id.tv_lv_zfb_name);
				mZfbWithdrawHolder.checkBox = (CheckBox) view
						.findViewById(R.id.check_item_zfb);

				view.setTag(mZfbWithdrawHolder);
			} else {
				mZfbWithdrawHolder = (ZfbWithdrawHolder) view.getTag();

			}
			setZfbWithdrawHolder(mZfbWithdrawHolder, dsObj);
			return view;
		}

		public void setZfbWithdrawHolder(ZfbWithdrawHolder holder,
				DSObject dsObj) {
			holder.name.setText(dsObj.getString("DisplayAccount"));
			// Checked state comes only from the row's IsDefault, so after checkOne or
			// cancelAllCheck the redraw matches the marks.
			holder.checkBox.setChecked(dsObj.getBoolean("IsDefault"));
		}
	}

	public static class ZfbWithdrawHolder {
		public TextView name;
		public CheckBox checkBox;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request 31 closes this screen; a cancel leaves it open.
		if (resultCode == Activity.RESULT_OK && requestCode == 31) {
			
			finish();

		}
	}
}
