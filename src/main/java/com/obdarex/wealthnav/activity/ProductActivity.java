/*
 * Shows new and total product counts for three product categories and opens the matching product
 * list when a category is tapped. onCreate sends GetProductCat and shows a progress dialog. Each
 * Category item in the reply fills one pair of counters, chosen by its Category value. The action
 * bar adds a button that opens the add-product page.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

public class ProductActivity extends BaseActivity implements View.OnClickListener{
	
	SHPostTaskM getProductCatReq;
	/**
	 * Holds the parsed GetProductCat reply, and stays null until that request succeeds.
	 */
	private DSObject dsCates;
	
	@InjectView(R.id.xt_number)
	TextView xtNumber;
	@InjectView(R.id.xt_total_number)
	TextView xtTotalNumber;
	@InjectView(R.id.zg_number)
	TextView zgNumber;
	@InjectView(R.id.zg_total_number)
	TextView zgTotalNumber;
	@InjectView(R.id.sm_number)
	TextView smNumber;
	@InjectView(R.id.sm_total_number)
	TextView smTotalNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getProductCat();
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.product_activity);
	}

	@Override
	public void setupView() {
		// dsCates is null before the first reply, so a call to setupView before then does nothing.
		if (dsCates != null) {
			dsCates.getArray("Category", "ProductCateItem");
		}
	}
	
	
	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.addAction("补充新产品", "addNewProduct", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductActivity.this.startActivity("caifu://addproducturl");
			}
		});
	}

	void getProductCat() {
		getProductCatReq = getTask("GetProductCat", this);
		getProductCatReq.start();
		showProgressDialog();
	}


	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == getProductCatReq) {
			dismissProgressDialog();
			dsCates = DSObjectFactory.create("ProductCat", task.getResult());
			DSObject[] cates = dsCates.getArray("Category", "ProductCateItem");
			for (DSObject dsObj : cates) {
				// Values 2 and 3 pick the first two pairs. Any other value, such as 4, lands in
				// the last pair, so if several items reach that branch the last one's counts
				// remain.
				int type =dsObj.getInt("Category");
				if(type==2){
					Log.d("EEEEE", "TYPE:"+2);
					xtNumber.setText(dsObj.getInt("New")+"");
					xtTotalNumber.setText(dsObj.getInt("Total")+"");
				}else if(type==3) {
					zgNumber.setText(dsObj.getInt("New")+"");
					zgTotalNumber.setText(dsObj.getInt("Total")+"");
				}else {
					smNumber.setText(dsObj.getInt("New")+"");
					smTotalNumber.setText(dsObj.getInt("Total")+"");
				}
			}
			setupView();
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		// Only the category request shows an error toast here; other tasks are ignored.
		if (task == getProductCatReq) {
			dismissProgressDialog();
			Toast.makeText(this, "获取数据失败,请检查网络或稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	@OnClick({ R.id.product_xt_layout, R.id.product_zg_layout, R.id.product_sm_layout })
	public void onClick(View v) {
		// The productType values 2, 3 and 4 line up with the Category values that pick each
		// counter pair in onTaskFinished, where 4 falls to the last branch. productName carries
		// the category's display name.
		switch (v.getId()) {
		case R.id.product_xt_layout:
			Intent xtIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productlist"));
			xtIntent.putExtra("productType", "2");
			xtIntent.putExtra("productName", "信托产品");
			startActivity(xtIntent);
			break;
		case R.id.product_zg_layout:
			Intent zgIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productlist"));
			zgIntent.putExtra("productType", "3");
			zgIntent.putExtra("productName", "资管计划");
			startActivity(zgIntent);
			break;
		case R.id.product_sm_layout:
			Intent smIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productlist"));
			smIntent.putExtra("productType", "4");
			smIntent.putExtra("productName", "私募基金");
			startActivity(smIntent);
			break;
		}
	}

}
