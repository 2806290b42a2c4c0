/*
 * Lists fund products on top of the base product list and adds a fund-type filter. Every request
 * sends ProductType "1", plus the sub-type code currently held in productSubType. Tapping the
 * product type view opens a drop-down list of five fund types, built on first use and reused after
 * that. Choosing an entry stores its code, shows its name, sets updateSortBar and clears the
 * product adapter. Rows are drawn by FundAdapter, which hides the reservation button.
 */
package com.obdarex.wealthnav.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.FundType;
import com.teldetia.annotation.OnClick;
import com.teldetia.widget.DropDownPopup;

import java.util.ArrayList;
import java.util.Map;

public class FundProductListFragment extends BaseProductListFragment {
	DropDownPopup fundTypeView;
	/**
	 * "0" is the code of the first entry in FundTypeAdapter, so the first request asks for that
	 * type.
	 */
	String productSubType = "0";
	FundTypeAdapter fundTypeAdapter;

	public boolean isInjectSelf() {
		return false;
	}

	@Override
	public void setupView() {
		super.setupView();
		productTypeView.setVisibility(View.VISIBLE);
		// Created here, before any popup is built; showAccountTypeDialog hands this adapter to its
		// list and reads items from it.
		fundTypeAdapter = new FundTypeAdapter();
	}

	@Override
	protected ProductAdapter createProductAdapter() {
		return new FundAdapter();
	}

	@Override
	protected Map createRequestParams() {
		Map params = super.createRequestParams();
		// Put after the base parameters, so these values replace any that the base class set under
		// the same keys.
		params.put("ProductType", "1");
		params.put("ProductSubType", productSubType);
		return params;
	}

	@Override
	@OnClick(R.id.quick_alert)
	public void onClick(View v) {
		// Taps from the product_type view open the type popup. Every other id goes to the base
		// handler.
		if (v.getId() == R.id.product_type) {
			showAccountTypeDialog(v);
		} else {
			super.onClick(v);
		}
	}

	void showAccountTypeDialog(View v) {
		// The popup and its list are built only once; later taps just show the same popup again
		// under the tapped view.
		if (fundTypeView == null) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.common_list_view, null);
			ListView listview = (ListView) view;
			listview.setAdapter(fundTypeAdapter);
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// switch to the chosen fund type and reload the list
					fundTypeView.dismiss();
					productSubType = fundTypeAdapter.getItem(position).type;
					productTypeNameView.setText(fundTypeAdapter
							.getItem(position).name);
					// The flag is set before the clear, so it is already in place for whatever the
					// base class does next.
					updateSortBar = true;
					productAdapter.clear();
				}
			});
			fundTypeView = new DropDownPopup(getActivity());
			fundTypeView.setContentView(view);
		}
		fundTypeView.showAsDropDown(v);
	}

	public class FundTypeAdapter extends BaseAdapter {
		private ArrayList<FundType> fundTypes;

		public FundTypeAdapter() {
			fundTypes = new ArrayList<FundType>();
			// Each entry pairs a display name with the code sent as ProductSubType; the codes run
			// "0" to "4" in list order, and getItemId returns the position.
			fundTypes.add(new FundType("股票基金", "0"));
			fundTypes.add(new FundType("债券基金", "1"));
			fundTypes.add(new FundType("货币基金", "2"));
			fundTypes.add(new FundType("混合基金", "3"));
			fundTypes.add(new FundType("其他基金", "4"));

		}

		@Override
		public int getCount() {
			return fundTypes.size();
		}

		@Override
		public FundType getItem(int position) {
			return fundTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView; with only five rows the
			// cost is small.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.fund_type_item_view, parent, false);
			TextView tv = (TextView) convertView;
			tv.setText(getItem(position).name);
			return convertView;
		}

	}

	public class FundAdapter extends ProductAdapter{
		@Override
		public View getDSItemView(int position, View convertView,
				ViewGroup parent) {
			View view = super.getDSItemView(position, convertView, parent);
			ProductHolder holder = (ProductHolder) view.getTag();
			// INVISIBLE rather than GONE keeps the button's space, so the row layout does not
			// shift.
			holder.reservation_button.setVisibility(View.INVISIBLE);
			return view;
		}
	}

}
