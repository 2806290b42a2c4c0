/*
 * Base for product lists shown in a pull-to-refresh list. Once the activity is created, it builds
 * the adapter with createProductAdapter and attaches it to the list, and later pull-to-refresh
 * gestures are passed to that adapter. Subclasses customize it by overriding createRequestParams,
 * createProductAdapter and ProductAdapter.setHolder; the defaults here send no parameters and
 * leave rows unfilled. The action bar gets a "产品" title and an action that shows an alert.
 */
package com.obdarex.wealthnav.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;

import java.util.HashMap;
import java.util.Map;

public class ProductFragment extends BasePtrListFragment {
    protected ProductAdapter productAdapter;

    @Override
    protected void onPullToRefresh(){
        // productAdapter is null until onActivityCreated runs, so a pull before then is ignored.
        if (productAdapter != null) {
            productAdapter.pullToRefresh();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        productAdapter = createProductAdapter();
        ptrlistView.setAdapter(productAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    protected Map<String,Object> createRequestParams(){
        // Returns a new mutable map, so subclasses can call super and add entries, as
        // PrivateProductListFragment does with ProductType.
        return new HashMap<String,Object>();
    }

    protected ProductAdapter createProductAdapter(){
        return new ProductAdapter();
    }


    public static class ProductHolder{
        @InjectView(R.id.product_item_income)
        public TextView home_iv;

        @InjectView(R.id.product_item_name)
        public TextView name;

        @InjectView(R.id.product_item_new_number)
        public TextView newNumber;
    }


    public class ProductAdapter extends BasicDSAdapter{


        /**
         * Left empty, so this adapter loads no further pages.
         */
        @Override
        public void loadNextData(int startIndex) {

        }

        /**
         * isChoose is not read; the backing dsList is emptied and the list is redrawn.
         */
        public void clear(boolean isChoose) {
            dsList.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {
            DSObject dsObj = (DSObject)getItem(position);

            ProductHolder holder = null;
            if(convertView == null){
                holder = new ProductHolder();
                // The view is inflated against the parent without attaching, so its layout params
                // come from the list.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item,parent,false);
                convertView.setTag(holder);
                // InjectUtils fills the holder's fields from the @InjectView ids in the inflated
                // row.
                InjectUtils.inject(holder, convertView);
            }else{
                holder = (ProductHolder)convertView.getTag();
            }

            setHolder(holder,dsObj);

            return convertView;
        }

        /**
         * Empty here, so rows stay as inflated until a subclass adapter overrides this to fill
         * them.
         */
        public void setHolder(ProductHolder holder,DSObject dsObj){

        }
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        // The base setup runs first, then the title is set and the action is added.
        super.onCreateActionBar(actionBar);
        setTitle("产品");
        setHasActionBar(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.addAction("数据分析", "数据分析", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert("数据分析");
            }
        });
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {

    }

    @Override
    public void onTaskFailed(SHTask shTask) {

    }
}
