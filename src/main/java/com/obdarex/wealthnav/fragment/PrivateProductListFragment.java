/*
 * Product list that adds ProductType "4" to its base request parameters and returns false from
 * isInjectSelf.
 */
package com.obdarex.wealthnav.fragment;

import java.util.Map;

public class PrivateProductListFragment extends BaseProductListFragment {

    public boolean isInjectSelf() {
        return false;
    }

    @Override
    protected Map<String, Object> createRequestParams() {
        Map<String, Object> params = super.createRequestParams();
        params.put("ProductType","4");
        return params;
    }
}
