package com.obdarex.wealthnav.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.app.DSObject;

/**
 * The product header of a CustomerOrderListActivity row: opens the product's detail page.
 */
public class CustomerOrderProductClickListener implements View.OnClickListener {

	final BasicDSAdapter adapter;
	final DSObject product;

	public CustomerOrderProductClickListener(BasicDSAdapter adapter, DSObject product) {
		this.adapter = adapter;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		openProduct(v.getContext(), product);
	}

	/** The detail page of a product, as the other product lists open it. */
	static void openProduct(Context context, DSObject product) {
		// CustomOrderGroupClickListener shares this method, so both lists open the same detail
		// page with the same "title", "url" and "product" extras.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productdetailweb"));
		intent.putExtra("title", product.getString("ProductName"));
		// The URL is RequestUtils' product page base with the ProductID appended as it stands.
		intent.putExtra("url", RequestUtils.getProductWebUrl() + product.getString("ProductID"));
		intent.putExtra("product", product);
		context.startActivity(intent);
	}
}
