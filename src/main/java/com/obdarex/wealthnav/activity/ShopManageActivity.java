package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSObject;

public class ShopManageActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_shop_manage);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("店铺管理");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("店铺管理");
		MobclickAgent.onPause(this);
	}
	
	@Override
	@OnClick({R.id.shop_manager_dynamic, R.id.shop_manager_sellout,
		R.id.shop_manager_analyze, R.id.shop_manager_incoming})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_manager_dynamic:
			Intent managerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://shopdynamic")); 
			startActivity(managerIntent);
			break;
		case R.id.shop_manager_sellout:
			Intent selloutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://selloutproduct")); 
			startActivity(selloutIntent);
			break;
		case R.id.shop_manager_analyze:
			DSObject dsObject = accountService().userDetail();
			Intent analyzeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://shopstat")); 
			// Appends the UserID from the user detail to the statistics URL, falling back to
			// AdminID when UserID is absent.
			analyzeIntent.putExtra("url", RequestUtils.getShopStatUrl() + dsObject.getString("UserID", dsObject.getString("AdminID")));
			startActivity(analyzeIntent);
			break;
		case R.id.shop_manager_incoming:
			Intent incomingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://incoming")); 
			startActivity(incomingIntent);
			break;
		default:
			break;
		}
	}

}
