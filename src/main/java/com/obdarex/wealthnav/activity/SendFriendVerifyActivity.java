/*
 * Screen with a layout containing a clearable text field, injected into editText, and a send
 * action added to the action bar.
 */
package com.obdarex.wealthnav.activity;

import android.view.View;

import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.widget.ClearEditText;

public class SendFriendVerifyActivity extends BaseActivity {
	@InjectView(R.id.edit_text)
	ClearEditText editText;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.send_friend_verify_activity);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.addAction(getString(R.string.send), "send",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}
}
