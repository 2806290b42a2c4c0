/*
 * Hosts the product-adding fragment and, when the screen is destroyed, empties the static product
 * list held by AddProductService so the next visit starts with no leftover products.
 */
package com.obdarex.wealthnav.activity;

import com.obdarex.wealthnav.bzutils.AddProductService;
import com.obdarex.wealthnav.fragment.AddProductFragment;
import com.teldetia.app.base.DSFragmentLoaderActivity;

public class AddProductActivity extends DSFragmentLoaderActivity{

	@Override
	public Class getDSFragmentClass() {
		return AddProductFragment.class;
	}
	
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (AddProductService.productList != null)
            AddProductService.clearProduct();
    }  

}
