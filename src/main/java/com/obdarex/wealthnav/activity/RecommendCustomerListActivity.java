/*
 * A customer list narrowed to one product or one group passed in as params, with a selectable
 * toggle on every row and a "send" action handled by SendSmsListener. The adapter reads
 * selectedItems to decide each row's selected state. Each toggle gets its own
 * CustomerSelectListener built with the adapter and that row's object.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;

import java.util.ArrayList;
import java.util.Map;

public class RecommendCustomerListActivity extends CustomerListActivity {
	DSObject groupInfo,productInfo;
	/**
	 * A row renders as selected when its object is found here through the list's equals-based
	 * contains.
	 */
	ArrayList selectedItems = new ArrayList();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupInfo = getDSObjectParam("group");
		productInfo = getDSObjectParam("product");
	}
	
	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		actionBar.addAction("发送", "send_sms", new SendSmsListener(this));
	}
	
	@Override
	protected Map extraParams() {
		Map params = super.extraParams();
		// Product takes precedence: when both are passed, only SearchType "2" with the ProductID
		// is added, and with neither the parent's params go out unchanged.
		if(productInfo != null){
			params.put("SearchType", "2");
			params.put("ProductID", productInfo.getString("ProductID"));
		}else if(groupInfo != null){
			params.put("SearchType", "3");
			params.put("GroupID", groupInfo.getString("GroupID"));
		}
		return params;
	}
	
    @Override
    public CustomerListAdapter createAdapter() {
        return new RecommendCustomerAdapter();
    }
    
    public class RecommendCustomerAdapter extends CustomerListAdapter{
    	@Override
    	public View getDSItemView(int position, View convertView,
    			ViewGroup parent) {
    		final DSObject object = (DSObject) getItem(position);
    		View view = super.getDSItemView(position, convertView, parent);
    		CustomerItemHolder holder = (CustomerItemHolder) view.getTag();
    		// Both branches are needed because recycled convertView rows may still carry the
    		// previous row's selected state.
    		if (selectedItems.contains(object)) {
				holder.selectView.setSelected(true);
			}else {
				holder.selectView.setSelected(false);
			}
    		holder.selectView.setVisibility(View.VISIBLE);
    		// A fresh listener on each bind ties the toggle to the object now shown in this
    		// possibly recycled row.
    		holder.selectView.setOnClickListener(new CustomerSelectListener(this, object));
    		return view;
    	}
    }

}
