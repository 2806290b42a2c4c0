/*
 * Lists trust products: reuses the base product list and only adds ProductType "2" to each
 * request.
 */
package com.obdarex.wealthnav.fragment;

import java.util.Map;

public class TrustProductListFragment extends BaseProductListFragment {

	public boolean isInjectSelf() {
		return false;
	}

	@Override
	protected Map createRequestParams() {
		Map params = super.createRequestParams();
		params.put("ProductType", "2");
		return params;
	}

}
