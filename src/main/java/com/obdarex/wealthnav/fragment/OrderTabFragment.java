/*
 * Builds the order-management screen from two tabs, appointment orders and submitted orders,
 * titled by the public constants. accountService().isAdmin() chooses which fragments fill them:
 * admins get the Org variants and everyone else the plain ones.
 */
package com.obdarex.wealthnav.fragment;

import android.os.Bundle;
import android.view.View;

import com.obdarex.wealthnav.R;
import com.teldetia.app.DSActionBar;

public class OrderTabFragment extends BaseTabPagerFragment{
    public static final String APPOINTMENT_ORDER = "预约订单";
    public static final String COMMIT_ORDER = "报单订单";
    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setTitle("订单管理");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    
        // Tabs are added here in onViewCreated, after the base class has set up its view.
        if(accountService().isAdmin()) {
        	addTab(APPOINTMENT_ORDER, R.layout.ds_common_tab_pager_indicator,OrgAppointmentOrderFragment.class, null);
        	addTab(COMMIT_ORDER, R.layout.ds_common_tab_pager_indicator,OrgCommitOrderFragment.class, null);
        	
        }else {
        	addTab(APPOINTMENT_ORDER, R.layout.ds_common_tab_pager_indicator,AppointmentOrderFragment.class, null);
        	addTab(COMMIT_ORDER, R.layout.ds_common_tab_pager_indicator,CommitOrderFragment.class, null);
        }
    }

    

}
