/*
 * Product list that adds ProductType "3" to the base request parameters and returns false from
 * isInjectSelf.
 */
package com.obdarex.wealthnav.fragment;

import java.util.Map;

public class AssetProductListFragment extends BaseProductListFragment {
    @Override
    protected Map<String, Object> createRequestParams() {
        Map<String, Object> params = super.createRequestParams();
        params.put("ProductType", "3");
        return params;
    }

    public boolean isInjectSelf() {
        return false;
    }
}
