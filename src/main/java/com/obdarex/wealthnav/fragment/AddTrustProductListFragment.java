/*
 * Supplies the trust tab of the add-product pager by adding ProductType "2" to the base request
 * parameters, with isInjectSelf returning false.
 */
package com.obdarex.wealthnav.fragment;

import java.util.Map;

//信托
public class AddTrustProductListFragment extends BaseAddProductListFragment {
    
    
    public boolean isInjectSelf() {
        return false;
    }
    
    @Override
    protected Map createRequestParams() {
    	Map createRequestParams = super.createRequestParams();
    	createRequestParams.put("ProductType", "2");
    	return createRequestParams;
    }

}
