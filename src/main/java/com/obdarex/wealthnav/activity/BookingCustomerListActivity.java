/*
 * Reuses the customer list so the user can pick a customer when booking a product. The product
 * passed as "obj" supplies the subtitle and the ProductID sent with every search, together with
 * SearchType 2. A header with a phone field and an order button sits above the list, and each row
 * shows an order view that selects that customer. The empty configureActionBar adds no actions of
 * its own.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.widget.BasicSingleEditItem;

import java.util.Map;

public class BookingCustomerListActivity extends CustomerListActivity{

	DSObject product;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		product = getDSObjectParam("obj");
		actionBar().setSubTitle(product.getString("ShortProductName"));
	}
	
	@Override
	public void addPhoneHeader() {
		View phoneView = getLayoutInflater().inflate(R.layout.booking_input_phone, ptrlistView.getRefreshableView(),false);
		// Injecting into the activity binds phoneItem and orderButton from this header. This must
		// happen before the lines below use those fields.
		InjectUtils.inject(this, phoneView);
		ptrlistView.getRefreshableView().addHeaderView(phoneView);
		
		phoneItem.getEditText().setBackgroundResource(R.drawable.input_border_bg);
		phoneItem.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		orderButton.setOnClickListener(new OrderClickListener(this));
	}
	
	@InjectView(com.obdarex.wealthnav.R.id.phone_item)
    BasicSingleEditItem phoneItem;
    
    @InjectView(com.obdarex.wealthnav.R.id.order)
    TextView orderButton;

	@Override
	protected Map extraParams() {
		Map ret = super.extraParams(); 
		ret.put("SearchType", "2");
		ret.put("ProductID", product.getString("ProductID"));
		return ret;
	} 
	
	@Override
	public void configureActionBar(DSActionBar actionBar) {
		
	}

	@Override
	public CustomerListAdapter createAdapter() {
		return new BookingCustomerAdapter();
	}

	public class BookingCustomerAdapter extends CustomerListAdapter{
		

		@Override
		public View getDSItemView(final int position, View convertView,
				ViewGroup parent) {
			 DSObject item = (DSObject)this.getItem(position);

			 View view = super.getDSItemView(position, convertView, parent);
			 // This relies on the parent adapter having stored a CustomerItemHolder as the row's
			 // tag.
			 CustomerItemHolder holder = (CustomerItemHolder) view
						.getTag();
			 
			 // The order view is made visible on every bind, and its listener is rebuilt with the
			 // current item so that a recycled row selects the right customer.
			 holder.orderView.setVisibility(View.VISIBLE);
			 holder.orderView.setOnClickListener(new SelectCustomerListener(this, item));
			 
			 return view;
		}
	}
	
	
}
