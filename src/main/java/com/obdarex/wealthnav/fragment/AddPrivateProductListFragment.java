/*
 * Supplies the private-fund tab of the add-product pager by adding ProductType "4" to the base
 * request parameters.
 */
package com.obdarex.wealthnav.fragment;

import java.util.Map;

//私募
public class AddPrivateProductListFragment extends BaseAddProductListFragment {

    public boolean isInjectSelf() {
        return false;
    }
    
    @Override
    protected Map createRequestParams() {
    	Map createRequestParams = super.createRequestParams();
    	createRequestParams.put("ProductType", "4");
    	return createRequestParams;
    }

}
