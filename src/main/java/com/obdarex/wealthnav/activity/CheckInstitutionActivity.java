/*
 * Lets the user choose between registering directly as an investor with usertype 1 and first
 * picking an institution. An OK result from either opened screen is passed back and closes this
 * screen. Only request codes 1 and 2 also refresh the account here.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.common.AccountRefresher;
import com.teldetia.annotation.OnClick;

//成为投资人  机构验证
public class CheckInstitutionActivity extends BaseActivity implements View.OnClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.check_institution_activity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The institution picker is started with request code 5, so here it closes this screen
			// without a refresh. The picker refreshes the account itself before returning OK.
			if (requestCode == 1 || requestCode == 2) {
				AccountRefresher.refresh(CheckInstitutionActivity.this);
			}
			
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	@OnClick({R.id.radio1, R.id.radio2 })
	public void onClick(View v) {
		if (v.getId() == R.id.radio1) {
			startActivityForResult("caifu://tzregister?usertype=1", 2);
		} else if (v.getId() == R.id.radio2) {
			startActivityForResult("caifu://checkinstitutiondetail",5);
		}
	}

}
