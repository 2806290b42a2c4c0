/*
 * Collects the Phone of every selected customer and refuses with a toast when none is selected.
 * Otherwise it opens the SMS composer addressed to all of them. The text recommends the product,
 * or else the group.
 */
package com.obdarex.wealthnav.activity;

import android.text.TextUtils;
import android.view.View;

import com.teldetia.app.DSObject;
import com.teldetia.util.IntentUtils;

import java.util.ArrayList;

/**
 * The send action of RecommendCustomerListActivity: texts the selected customers the product or
 * group being recommended.
 */
public class SendSmsListener implements View.OnClickListener {

	final RecommendCustomerListActivity activity;

	public SendSmsListener(RecommendCustomerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> phones = new ArrayList<String>();
		// selectedItems is filled and emptied by CustomerSelectListener as rows are marked.
		for (Object item : activity.selectedItems) {
			phones.add(((DSObject) item).getString("Phone"));
		}
		if (phones.isEmpty()) {
			activity.showToast("请选择客户");
			return;
		}
		// productInfo takes precedence over groupInfo; with neither, the text ends right after the
		// colon.
		String name = activity.productInfo != null ? activity.productInfo.getString("ShortProductName")
				: activity.groupInfo != null ? activity.groupInfo.getString("GroupName") : "";
		// Numbers are joined with semicolons, so two selected customers give a single recipient
		// string of the form a;b.
		IntentUtils.startSMSActivity(activity, TextUtils.join(";", phones), "为您推荐：" + name);
	}
}
