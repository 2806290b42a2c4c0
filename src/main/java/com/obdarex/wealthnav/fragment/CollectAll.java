/*
 * Collect fragment whose product type is "0"; it is set after the base method, so it overrides
 * whatever the base assigns.
 */
package com.obdarex.wealthnav.fragment;

public class CollectAll extends BaseCollectFragment {
    @Override
    public void setCollectProductType(){
        super.setCollectProductType();
        collectProductType="0";
    }
}
