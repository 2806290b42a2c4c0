/*
 * Hosts a DSWebFragment by handing its class to the fragment-loading base activity.
 */
package com.teldetia.app.base;

public class DSWebActivity extends DSFragmentLoaderActivity {
    @Override
    public Class<? extends DSFragment> getDSFragmentClass() {
        return DSWebFragment.class;
    }
}
