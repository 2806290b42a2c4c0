/*
 * Collect fragment whose product type is "4"; it is set after the base method, so it overrides the
 * base value.
 */
package com.obdarex.wealthnav.fragment;

public class CollectPrivateProduct extends BaseCollectFragment {
    @Override
    public void setCollectProductType(){
        super.setCollectProductType();
        collectProductType="4";
    }
}
