/*
 * Lets a tester point the app at other servers. The two fields are prefilled from preferences, and
 * the enter button saves both trimmed values, applies them to the shared environment and reopens
 * login.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obdarex.wealthnav.R;
import com.next.util.SHEnvironment;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.util.PreferencesUtils;

public class DebugIPActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.interface_edit_text)
	EditText interfaceIPEdit;
	@InjectView(R.id.web_edit_text)
	EditText webEdit;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.debug_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView() {
		interfaceIPEdit.setText(PreferencesUtils.getString(this, "intfaceIP"));
		webEdit.setText(PreferencesUtils.getString(this, "webIP"));
	}

	@OnClick(R.id.enter_btn)
	@Override
	public void onClick(View view) {
		String interfaceIPString = interfaceIPEdit.getEditableText().toString()
				.trim();
		String webIPString = webEdit.getEditableText().toString().trim();
		PreferencesUtils.putString(this, "intfaceIP", interfaceIPString);
		PreferencesUtils.putString(this, "webIP", webIPString);
		// Both values are saved to preferences even when empty. They are applied, and the screen
		// moves on, only when the interface address is non-empty; the web address is then applied
		// as typed, empty or not.
		if (!TextUtils.isEmpty(interfaceIPString)) {
			SHEnvironment.getInstance().setInterfaceIP(interfaceIPString);
			SHEnvironment.getInstance().setWebIP(webIPString);
			startActivity("caifu://login");
			finish();
		}
	}
}
