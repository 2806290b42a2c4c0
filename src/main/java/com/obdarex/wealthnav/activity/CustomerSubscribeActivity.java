/*
 * Lists customers' questions from GetMyCustomerQuestion, showing either all of them or only those
 * about one product. The tag extra picks the mode, and the dsProduct extra supplies the product
 * used for filtering; both are read in onCreate. loadQuestions runs only when the base adapter
 * calls loadNextData. Each row shows avatar, name and phone with a call button, and tapping a row
 * opens the question detail screen with the record under the dsCustomSybscribeDetail key.
 */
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
import de.hdodenhof.circleimageview.CircleImageView;
import com.teldetia.util.DSUtils;
import com.teldetia.util.DSObjectFactory;

import java.util.ArrayList;

public class CustomerSubscribeActivity extends BasePtrListActivity {

    SHPostTaskM request;
    SubscribeListAdapter adapter;
    DSObject product;
    String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // onTaskFinished recognises only isWealth and isProductQuestion and appends nothing for
        // any other string.
        tag = getStringParam("tag");
        product = getDSObjectParam("dsProduct");
        adapter = createAdapter();
        ptrlistView.setAdapter(adapter);

    }

    /**
     * Overridable factory, but an override must still return a SubscribeListAdapter.
     */
    public SubscribeListAdapter createAdapter() {
        return new SubscribeListAdapter();
    }

    void loadQuestions() {
        request = getTask("GetMyCustomerQuestion", this);
        request.start();
    }

    public class SubscribeListAdapter extends BasicDSAdapter {
        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {

            SubscribeItemHolder holder = null;
            DSObject dsObj = (DSObject) getItem(position);
            if (convertView == null) {
                holder = new SubscribeItemHolder();
                convertView = LayoutInflater.from(CustomerSubscribeActivity.this)
                        .inflate(R.layout.customer_subscribe_item, parent, false);
                InjectUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (SubscribeItemHolder) convertView.getTag();
            }
            final String phone = dsObj.getString("Phone");
            imageLoader.displayImage(dsObj.getString("Photo"), holder.avatar, displayOptions);
            holder.nameText.setText(dsObj.getString("Name"));
            holder.phoneText.setText(phone);
            // The phone is captured on each bind, so every row's button dials its own customer
            // even after the row is recycled.
            holder.callButton.setOnClickListener(new CustomerCallClickListener(this, phone));
            return convertView;
        }

        @Override
        public void loadNextData(int pageIndex) {
            // Every request for more fetches the same full list, because no page index is sent.
            loadQuestions();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (DSUtils.isDSObject(parent.getItemAtPosition(position))) {
            DSObject customSubscribe = (DSObject) parent.getItemAtPosition(position);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://customsubscribedetail"));
            // This key must match the one CustomSubscribeDetailActivity reads in onCreate.
            intent.putExtra("dsCustomSybscribeDetail", customSubscribe);
            startActivity(intent);
        }
    }

    @Override
    public void onTaskFinished(SHTask response) {
        if (response == request) {

            ArrayList<DSObject> resultList = new ArrayList<DSObject>();
            DSObject result = DSObjectFactory.create("CustomSubscribeList", response.getResult());
            DSObject[] temps = result.getTypedArray("CustomerList", "CustomSubscribeListItem");
            // isWealth appends every record exactly as received.
            if(tag.equals("isWealth")){
                adapter.appendList(temps);

            }else if(tag.equals("isProductQuestion")){

                // keep only the questions about the current product
                for (int i = 0; i < temps.length; i++) {
                    // ProductID values are compared as strings. For example, if the current
                    // product is 7, records for 7 are kept and records for 8 are dropped.
                    if(temps[i].getString("ProductID").equals(product.getString("ProductID"))){
                        resultList.add(temps[i]);
                    }
                }
                adapter.appendList(resultList);

            }
            // The refresh indicator is stopped for every tag, even when nothing was appended.
            ptrlistView.onRefreshComplete();
        }
    }

    @Override
    public void onTaskFailed(SHTask response) {
        if (request == response) {
            adapter.appendList(null, response.getRespInfo().getMessage());
            ptrlistView.onRefreshComplete();
        }
    }

    public static class SubscribeItemHolder {

        @InjectView(R.id.custom_subscribe_item_iv)
        public CircleImageView avatar;

        @InjectView(R.id.custom_subscribe_item_name)
        public TextView nameText;

        @InjectView(R.id.custom_subscribe_item_phone)
        public TextView phoneText;

        @InjectView(R.id.custom_subscribe_item_callphone_btn)
        public ImageView callButton;

    }

}
