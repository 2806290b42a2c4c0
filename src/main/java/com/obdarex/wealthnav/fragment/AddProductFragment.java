/*
 * Hosts a three-tab pager of product lists (trust, private fund, asset plan) under one keyword box
 * and a confirm button that collects the products chosen across tabs. The keyword is pushed to
 * every tab's list when Enter is released or when the box becomes blank. On confirm, selected IDs
 * are read from the static AddProductService.productList, joined with "|" and sent as a
 * CollectMultiProduct request with OpType "1". On success the shared selection is cleared, each
 * tab gets setInitData, and a my_collect_list_changed broadcast goes out. On failure only an error
 * dialog is shown.
 */
package com.obdarex.wealthnav.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.AddProductService;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.util.KeyboardUtils;
import com.teldetia.widget.ClearEditText;

import java.util.ArrayList;

public class AddProductFragment extends BaseTabPagerFragment {
	private final String TAB_TRUST = "信托产品";
	private final String TAB_ASSEST = "资管计划";
	private final String TAB_PRIVATE = "私募基金";
	@InjectView(R.id.keyword)
	ClearEditText keywordEditText;

	@InjectView(R.id.back)
	ImageView back;

	@InjectView(R.id.ok)
	TextView ok;

	@InjectView(R.id.add_product_tv)
	TextView addProduct;

	SHPostTaskM collectProductReq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		setHasActionBar(false);

		keywordEditText.addTextChangedListener(textWatcher);
		keywordEditText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Only Enter's key-up runs the search, so one press searches once, and returning
				// true consumes the event.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					String keyword = keywordEditText.getText().toString();
					setKeyword(keyword);
					KeyboardUtils.hideKeyboard(v);
					ret = true;
				}
				return ret;
			}
		});

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				collectProduct();
			}
		});

	}

	private final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String keyword = s.toString().trim();
			// Typing alone does not search; the lists get an empty keyword only when the trimmed
			// text is empty, e.g. after deleting everything or leaving only spaces.
			if (TextUtils.isEmpty(keyword)) {
				setKeyword(keyword);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

		}

	};

	public void setKeyword(String keyword) {
		// The bound 3 matches the three tabs added in onViewCreated, and each item must be a
		// BaseAddProductListFragment or the cast throws.
		for (int i = 0; i < 3; i++) {
			((BaseAddProductListFragment) mTabsAdapter.getItem(i))
					.setKeyword(keyword);
		}

	}
	
	public void setInitData(){
		for (int i = 0; i < 3; i++) {
			((BaseAddProductListFragment) mTabsAdapter.getItem(i))
					.setInitData();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Adding order fixes the adapter indices: 0 trust, 1 private, 2 asset.
		addTab(TAB_TRUST, R.layout.ds_common_tab_pager_indicator,
				AddTrustProductListFragment.class, null);
		addTab(TAB_PRIVATE, R.layout.ds_common_tab_pager_indicator,
				AddPrivateProductListFragment.class, null);
		addTab(TAB_ASSEST, R.layout.ds_common_tab_pager_indicator,
				AddAssetProductListFragment.class, null);
		mViewPager.setOffscreenPageLimit(2); // the loops above reach all three tabs' lists
	}

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.add_product_fragment_layout,
				container, false);

		keywordEditText = (ClearEditText) v.findViewById(R.id.keyword);
		back = (ImageView) v.findViewById(R.id.back);
		ok = (TextView) v.findViewById(R.id.ok);
		return v;
	}

	@Override
	public void setupView() {
		super.setupView();

		addProduct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity("caifu://addproducturl");
			}
		});

	}

	void collectProduct() {
		ArrayList<String> ids = AddProductService.productList;
		// A null or empty selection ends here with a dialog and no request.
		if (ids == null || ids.size() == 0) {
			new SweetAlertDialog(getActivity(), 3)
					.setTitleText("未选中产品").setConfirmText("确定").setConfirmClickListener(null)
					.show();
			return;
		}

		// ProductId
		String productId = "";
		// Each ID is followed by "|", including the last: IDs a and b give "a|b|".
		for (int i = 0; i < ids.size(); i++) {
			String id = ids.get(i);
			productId += id + "|";
		}

		// Passing this routes completion to onTaskFinished and onTaskFailed, which compare against
		// this reference to ignore other tasks.
		collectProductReq = getTask("CollectMultiProduct", this);
		collectProductReq.getTaskArgs().put("OpType", "1");
		collectProductReq.getTaskArgs().put("ProductID", productId);
		collectProductReq.start();

		// Dismissed again in either callback.
		showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask response) {
		if (response == collectProductReq) {
			dismissProgressDialog();
			// Emptying the shared selection keeps the next confirm from resending these IDs.
			if(AddProductService.productList != null){
				AddProductService.clearProduct();
			}
			setInitData();
			// Receivers registered for this action can reload their collected lists.
			getActivity().sendBroadcast(new Intent("com.teldetia.doctor.my_collect_list_changed"));
			new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
					.setTitleText("成功!").setContentText("批量收藏产品成功,可前往\"我的店铺\"查看").show();
		}
	}

	@Override
	public void onTaskFailed(SHTask response) {
		if (response == collectProductReq) {
			dismissProgressDialog();
			new SweetAlertDialog(getActivity(), 3)
					.setTitleText("批量收藏产品失败").setConfirmText("确定").setConfirmClickListener(null)
					.show();
		}
	}

}
