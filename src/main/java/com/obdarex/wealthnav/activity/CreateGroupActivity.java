/*
 * Screen for creating a product group: the user enters a name and picks a product type and a risk
 * level, and the embedded CreateGroupProductListFragment is handed the same parameter map each
 * time a choice changes. setParams is the shared state: onCreate seeds it, onCheckedChanged
 * updates ProductType or RiskLevel, and operateGroup reads those two into the OperateGroup request
 * together with the fragment's products. After a successful request canBack reports RESULT_OK to
 * the caller.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.fragment.CreateGroupProductListFragment;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnRadioGroupCheckedChange;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.widget.BasicSingleEditItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 创建组合主体
 *
 */
public class CreateGroupActivity extends BaseActivity implements OnCheckedChangeListener {
	/**
	 * One map instance shared with the fragment; codes are stored as strings such as "1" to "4".
	 */
	HashMap<String, Object> setParams = new HashMap<String, Object>();
	SHPostTaskM operateGroupReq;
	@InjectView(R.id.group_name)
	BasicSingleEditItem groupItem;
	CreateGroupProductListFragment productListFragment;
	boolean isCreateSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productListFragment = ((CreateGroupProductListFragment) getSupportFragmentManager().findFragmentById(R.id.product_list_fragment));
		// The fragment needs parameters before the user touches any radio group, so defaults are
		// set and passed here.
		setParams.put("SearchType", "4");
		setParams.put("ProductType", "1");
		setParams.put("ProductSubType", "");
		setParams.put("RiskLevel", "1");
		productListFragment.setRequestParams(setParams);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		actionBar.addAction("提交", "sumit_tag", new OnClickListener() {
			@Override
			public void onClick(View v) {
				operateGroup();
			}
		});
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.create_group_activity);
	}

	void operateGroup() {
		String name = groupItem.getEditString();
		// An empty name only shows an alert; no request is made.
		if (TextUtils.isEmpty(name)) {
			showAlert("请输入组合名称");
		} else {
			operateGroupReq = getTask("OperateGroup", this);
			// GroupID is always sent empty from this screen.
			operateGroupReq.getTaskArgs().put("GroupID", "");
			operateGroupReq.getTaskArgs().put("GroupName", name);
			operateGroupReq.getTaskArgs().put("ProductType", setParams.get("ProductType"));
			operateGroupReq.getTaskArgs().put("RiskLevel", setParams.get("RiskLevel"));
			JSONArray products = new JSONArray();
			// Every product gets ProductRate "0"; one whose JSON put throws is left out of the
			// array.
			for (DSObject dsObj : productListFragment.getProducts()) {
				try {
					JSONObject json = new JSONObject();
					json.put("ProductID", dsObj.getString("ProductID"));
					json.put("ProductRate", "0");
					products.put(json);
				} catch (JSONException e) {
				}
			}
			operateGroupReq.getTaskArgs().put("Products", products);
			operateGroupReq.start();
			showProgressDialog();
		}
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == operateGroupReq) {
			dismissProgressDialog();
			showAlert(task.getRespInfo().getMessage());
			// Read by canBack when the user leaves the screen.
			isCreateSuccess = true;
		}
	}

	@Override
	public boolean canBack() {
		// Only sets the result; whether leaving is allowed stays with the base class.
		if (isCreateSuccess) {
			setResult(RESULT_OK);
		}
		return super.canBack();
	}

	@Override
	@OnRadioGroupCheckedChange({ R.id.product_type, R.id.risk_level })
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button id maps to a string code in its group's key; an unknown id leaves the map
		// unchanged, but the map is still resent below.
		if (group.getId() == R.id.product_type) {
			switch (checkedId) {
			case R.id.product_type_1:
				setParams.put("ProductType", "1");
				break;
			case R.id.product_type_2:
				setParams.put("ProductType", "2");
				break;
			case R.id.product_type_3:
				setParams.put("ProductType", "3");
				break;
			case R.id.product_type_4:
				setParams.put("ProductType", "4");
				break;
			default:
				break;
			}
		} else if (group.getId() == R.id.risk_level) {
			switch (checkedId) {
			case R.id.risk_level_1:
				setParams.put("RiskLevel", "1");
				break;
			case R.id.risk_level_2:
				setParams.put("RiskLevel", "2");
				break;
			case R.id.risk_level_3:
				setParams.put("RiskLevel", "3");
				break;
			case R.id.risk_level_4:
				setParams.put("RiskLevel", "4");
				break;
			default:
				break;
			}
		}
		productListFragment.setRequestParams(setParams);
	}
}
