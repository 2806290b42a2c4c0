package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSUtils;
import com.teldetia.util.DSObjectFactory;

import java.util.HashMap;
import java.util.Map;

public class CustomerListActivity extends BasePtrListActivity {

    CustomerListAdapter adapter;

    SHPostTaskM searchRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = createAdapter();
        ptrlistView.setAdapter(adapter);
    }

    /**
     * This is called once in onCreate. The return type means an override must still supply a
     * CustomerListAdapter, which the shared reply handlers keep using.
     */
    public CustomerListAdapter createAdapter() {
        return new CustomerListAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose item is not a DSObject are skipped by this check.
        if (DSUtils.isDSObject(parent.getItemAtPosition(position))) {
            DSObject customer = (DSObject) parent.getItemAtPosition(position);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://userdetail"));
            intent.putExtra("user", customer);
            startActivity(intent);
        }
    }

    public class CustomerListAdapter extends BasicDSAdapter {

        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {
            CustomerItemHolder holder = null;
            DSObject dsObj = (DSObject) getItem(position);
            if (convertView == null) {
                holder = new CustomerItemHolder();
                convertView = LayoutInflater.from(CustomerListActivity.this)
                        .inflate(R.layout.booking_custom_list_item, parent, false);
                InjectUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (CustomerItemHolder) convertView.getTag();
            }

            holder.nameText.setText(dsObj.getString("UserName"));
            holder.codeText.setText(dsObj.getString("UserCode"));
            imageLoader.displayImage(dsObj.getString("UserVPhoto"), holder.iconView, displayOptions);
            // This shared row layout has order and selection markers, and this list always hides
            // both.
            holder.orderView.setVisibility(View.GONE);
            holder.selectView.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public void loadNextData(int pageIndex) {
            loadPage(pageIndex);
        }
    }

    /**
     * Returns an empty map here. Whatever a subclass returns is merged last into the request
     * arguments, so its keys override SearchType, PageSize and PageIndex.
     */
    protected Map extraParams() {
        return new HashMap();
    }

    /**
     * pageIndex is the count of items already loaded. For example, 0 gives page 1, 20 gives page 2
     * and 40 gives page 3. Integer division also maps a count of 25 to page 2.
     */
    void loadPage(int pageIndex) {
        searchRequest = getTask("SearchCustomerList", this);
        searchRequest.getTaskArgs().put("SearchType", "1");
        searchRequest.getTaskArgs().put("PageSize", 20);
        // the loaded item count is turned into a 1-based page number
        searchRequest.getTaskArgs().put("PageIndex", (pageIndex + 20) / 20);
        searchRequest.getTaskArgs().putAll(extraParams());
        searchRequest.start();
    }

    @Override
    public void onTaskFinished(SHTask response) {
        if (searchRequest == response) {
            DSObject result = DSObjectFactory.create("SearchCustomerList", response.getResult());
            DSObject[] obs = result.getTypedArray("ds_key", "CustomerItem");
            // A page shorter than 20 items tells the adapter the list is complete. For example, 13
            // results pass true, while a full 20 pass false and leave room for another page
            // request.
            adapter.appendList(obs, obs.length < 20);
            ptrlistView.onRefreshComplete();
        }
    }

    @Override
    public void onTaskFailed(SHTask response) {
        if (searchRequest == response) {
            // On failure no items are added, and the response's message is passed to the adapter
            // in their place.
            adapter.appendList(null, response.getRespInfo().getMessage());
            ptrlistView.onRefreshComplete();
        }
    }

    public static class CustomerItemHolder {
        @InjectView(R.id.icon)
        public ImageView iconView;

        @InjectView(R.id.text1)
        public TextView nameText;

        @InjectView(R.id.text2)
        public TextView codeText;

        @InjectView(R.id.order)
        TextView orderView;

        @InjectView(R.id.is_select)
        TextView selectView;
    }
}
