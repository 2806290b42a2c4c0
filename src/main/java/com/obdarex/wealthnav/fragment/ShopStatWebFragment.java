/*
 * Web page for shop statistics that titles itself as data analysis once its activity exists and
 * logs the inherited url under the EEEEE tag.
 */
package com.obdarex.wealthnav.fragment;

import android.os.Bundle;
import android.util.Log;

import com.teldetia.app.base.DSWebFragment;

public class ShopStatWebFragment extends DSWebFragment{
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("数据分析");
        Log.d("EEEEE", "url:"+url);
    }
}
