/*
 * Collect fragment whose product type is "3"; it is set after the base method, so it overrides the
 * base value.
 */
package com.obdarex.wealthnav.fragment;

public class CollectAssestProduct extends BaseCollectFragment {
    @Override
    public void setCollectProductType(){
        super.setCollectProductType();
        collectProductType="3";
    }
}
