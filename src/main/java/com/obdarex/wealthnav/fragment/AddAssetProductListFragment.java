/*
 * Supplies the asset-plan tab of the add-product pager by adding ProductType "3" to the base
 * request parameters.
 */
package com.obdarex.wealthnav.fragment;

import java.util.Map;

//资管计划
public class AddAssetProductListFragment extends BaseAddProductListFragment {

    public boolean isInjectSelf() {
        return false;
    }
    
    @Override
    protected Map createRequestParams() {
    	Map createRequestParams = super.createRequestParams();
    	createRequestParams.put("ProductType", "3");
    	return createRequestParams;
    }

}
