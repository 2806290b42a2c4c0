/*
 * Edits the shop's About text taken from the cached user detail, capped at 30 characters with a
 * live count, and saves it through a SetShopAbout task started from the action bar's save action.
 * On success the trimmed text is written back into the cached user detail and the screen closes.
 * On failure a toast shows the server message. The soft keyboard is kept hidden at start and
 * hidden again on save and on back.
 */
package com.obdarex.wealthnav.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.widget.ClearEditText;

public class ShopDynamicEditActivity extends BaseActivity {

	@InjectView(R.id.shop_dynamic_edit_clear_content)
	ClearEditText shopContent;
	@InjectView(R.id.textView1)
	TextView numberText;
	
	SHPostTaskM setShopAboutReq;
	
	private InputMethodManager manager;
	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_shop_dynamic_edit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setViewWatch();
	}
	
	@Override
	public void setupView() {
		// A missing About value shows as empty text, and the caret is placed after the loaded
		// text.
		String str = accountService().userDetail().getString("About", "");
		shopContent.setText(str);
		shopContent.setSelection(str.length());
	}
	
	private void setViewWatch() {
		shopContent.addTextChangedListener(new TextWatcher() {
				// temp holds the text reported by the last onTextChanged so that afterTextChanged
				// can check its length.
				private CharSequence temp;
				private int selectionStart;
				private int selectionEnd;
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					temp = s;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					int number = s.length();
					// The counter shows the current length against the 30-character cap, for
					// example "12/30".
					numberText.setText(number + "/" + 30);
					selectionStart = shopContent.getSelectionStart();
					selectionEnd = shopContent.getSelectionEnd();
					// Removes the overflow just before the caret. With 28 characters and 5 pasted
					// at the end, the length is 33, the excess is 3, deleteStart is 30, and
					// characters 30 to 33 are removed. deleteStart is clamped at 0 when the caret
					// is closer to the start than the excess.
					if(temp.length()>30){
						int excess = temp.length() - 30;
						int deleteStart = Math.max(0, selectionEnd - excess);
						s.delete(deleteStart, deleteStart + excess);
						// Setting the trimmed text back fires the watcher again, which then sees
						// at most 30 characters and removes nothing.
						shopContent.setText(s);
						shopContent.setSelection(deleteStart);
					}
				}
			});
	}
	
	private void setShopAbout() {
		String str = shopContent.getEditableText().toString().trim();
		
		// Text that is empty after trimming is refused with a toast, and no request is sent.
		if (TextUtils.isEmpty(str)) {
			showShortToast(getString(R.string.shop_dynamic_is_empty));
		} else {
			setShopAboutReq = getTask("SetShopAbout", this);
			setShopAboutReq.getTaskArgs().put("About",str);
			setShopAboutReq.start();
			showProgressDialog();
		}
	}
	
	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		
		actionBar.addAction(getString(R.string.save),"save",
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setShopAbout();
					hideKeyboard();
					
				}
			});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("店铺动态编辑");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("店铺动态编辑");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if(task == setShopAboutReq){
			dismissProgressDialog();
			DSObject dsObject = accountService().userDetail();
			// The stored value is read from the field again and trimmed the same way as the value
			// that was sent.
			dsObject.put("About", shopContent.getEditableText().toString().trim());
			accountService().setUserDetail(dsObject);
			finish();
		}
	}
	
	@Override
	public void onTaskFailed(SHTask task) {
		// Only the save task is handled, and failures of other tasks are ignored here.
		if(task == setShopAboutReq){
			dismissProgressDialog();
			showShortToast(getString(R.string.save_failed) + "，" + task.getRespInfo().getMessage());
		}
	}
	
	@Override
	public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
	}
	
	private void hideKeyboard(){
		// The input method is asked to hide only when a view has focus, because that view supplies
		// the window token.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
            	manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
}
