/*
 * Shows a user's profile read-only: setupView takes the "user" object passed to the activity and
 * copies eight of its string fields into the subtitles of the injected rows, one field per row.
 */
package com.obdarex.wealthnav.activity;

import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSObject;
import com.teldetia.widget.BasicSingleItem;

public class UserDetailActivity extends BaseActivity {

	@InjectView(R.id.name)
	BasicSingleItem nameItem;

	@InjectView(R.id.age)
	BasicSingleItem ageItem;

	@InjectView(R.id.family)
	BasicSingleItem familyItem;

	@InjectView(R.id.invest)
	BasicSingleItem investItem;

	@InjectView(R.id.recover)
	BasicSingleItem recoverItem;

	@InjectView(R.id.risk)
	BasicSingleItem riskItem;

	@InjectView(R.id.expected)
	BasicSingleItem expectedItem;

	@InjectView(R.id.type)
	BasicSingleItem typeItem;

	DSObject dsUser;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.user_detail_activity);
	}

	@Override
	public void setupView() {
		dsUser = getDSObjectParam("user");
		// With no "user" parameter, every row keeps whatever subtitle the layout gives it, and
		// nothing is fetched here.
		if (dsUser != null) {
			nameItem.setSubTitle(dsUser.getString("UserName"));
			ageItem.setSubTitle(dsUser.getString("UserAge"));
			familyItem.setSubTitle(dsUser.getString("FamilyIncome"));
			investItem.setSubTitle(dsUser.getString("InvestmentMoney"));
			recoverItem.setSubTitle(dsUser.getString("RecoveryCycle"));
			riskItem.setSubTitle(dsUser.getString("RiskBearing"));
			expectedItem.setSubTitle(dsUser.getString("ExpectedProfit"));
			typeItem.setSubTitle(dsUser.getString("InvestmentType"));
		}
	}

}
