/*
 * Shows one sent message: its content text and the customers it went to, both read from the
 * messagehistory extra. setupView turns the nested Customer array into MessageDetailItem records
 * and wraps them in a fixed adapter. That adapter reuses the customer subscribe row layout with
 * the call button hidden. Tapping a customer row opens the dialer with that customer's phone, so
 * dialing happens through the row tap instead of the button.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import de.hdodenhof.circleimageview.CircleImageView;
import com.teldetia.util.DSUtils;

public class MessageHistoryDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected MessageDetailAdapter adapter;
    private DSObject messageObject;
    @InjectView(R.id.message_history_detail_list)
    ListView listView;

    @InjectView(R.id.message_history_detail_message_info)
    TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is required, because setupView reads this record without a null check.
        messageObject = getDSObjectParam("messagehistory");

        listView.setOnItemClickListener(this);
    }

    @Override
    public void setupView() {
        String content = messageObject.getString("Content");
        messageText.setText(content);
        Log.e("EEEEE", "dsMessageObj:" + messageObject.toString());
        // The customer list is nested inside the message record itself, so no network request is
        // made.
        DSObject[] objects = messageObject.getTypedArray("Customer", "MessageDetailItem");
        adapter = new MessageDetailAdapter(objects);
        listView.setAdapter(adapter);

    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
    }


    @Override
    protected void onSetContentView() {
        setContentView(R.layout.message_history_detail_activity);
    }

    /**
     * Wraps the given array as it is, with no copying or paging. getCount reads the array's
     * length, so the array must not be null.
     */
    public class MessageDetailAdapter extends BaseAdapter {

        private DSObject[] items;

        public MessageDetailAdapter(DSObject[] items) {

            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DSObject dsObj = items[position];
            MessageCustomerHolder holder = null;

            if (convertView == null) {
                holder = new MessageCustomerHolder();
                convertView = LayoutInflater.from(MessageHistoryDetailActivity.this)
                        .inflate(R.layout.customer_subscribe_item, parent, false);
                InjectUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MessageCustomerHolder) convertView.getTag();
            }
            final String phone = dsObj.getString("Phone");
            imageLoader.displayImage(dsObj.getString("Photo"), holder.avatar, displayOptions);
            holder.nameText.setText(dsObj.getString("Name"));
            holder.phoneText.setText(phone);
            // The shared row layout includes a call button; hiding it leaves the row tap as the
            // only way to dial.
            holder.callButton.setVisibility(View.GONE);
            return convertView;
        }
    }

    public static class MessageCustomerHolder {

        @InjectView(R.id.custom_subscribe_item_iv)
        public CircleImageView avatar;

        @InjectView(R.id.custom_subscribe_item_name)
        public TextView nameText;

        @InjectView(R.id.custom_subscribe_item_phone)
        public TextView phoneText;

        @InjectView(R.id.custom_subscribe_item_callphone_btn)
        public ImageView callButton;

    }




    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Taps on rows not typed as MessageDetailItem, the type setupView requests, are ignored.
        if (DSUtils.isDSObject(item, "MessageDetailItem")) {
            DSObject dsObj = (DSObject) item;
            // ACTION_DIAL only fills in the dial screen, and the user still places the call.
            Intent intentc = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + dsObj.getString("Phone")));
            startActivity(intentc);

        }
    }
}
