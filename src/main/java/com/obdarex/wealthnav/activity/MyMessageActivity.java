/*
 * Lists the push messages held in the static PushPassReceiver.payloadData list and lets the user
 * delete them one by one. The adapter reads that shared list directly instead of keeping a copy,
 * so deleting a row removes the message from the list itself. The empty-state text is hidden at
 * creation when messages exist, and shown again once the last one is deleted.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.getui.receiver.PushPassReceiver;
import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;

public class MyMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.list)
    ListView list;

    @InjectView(R.id.empty_textview)
    TextView emptyText;

    protected MessageAdapter messageAdapter;
    protected String messageInfo;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageAdapter = new MessageAdapter();
        // Checked only here at creation; with no messages, the text keeps the visibility set in
        // the layout.
        if (PushPassReceiver.payloadData.size() != 0) {
            emptyText.setVisibility(View.GONE);
        }
        list.setAdapter(messageAdapter);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
    }

    public class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Count and items are read live from the shared list, so messages added elsewhere
            // appear the next time the list redraws.
            return PushPassReceiver.payloadData.size();
        }

        @Override
        public Object getItem(int position) {
            return PushPassReceiver.payloadData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MyMessageActivity.this).inflate(R.layout.my_message_item, parent, false);
                convertView.setTag(holder);
                InjectUtils.inject(holder, convertView);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.messageInfo.setText(PushPassReceiver.payloadData.get(position));
            // The listener captures the position at bind time, and notifyDataSetChanged rebinds
            // every visible row, so each delete button gets its new position after a removal. For
            // example, after row 0 of three is deleted, the old row 1 is rebound at position 0
            // before the next tap.
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PushPassReceiver.payloadData.remove(position);
                    MessageAdapter.this.notifyDataSetChanged();
                    if (PushPassReceiver.payloadData.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            });
            return convertView;
        }
    }
    
    /**
     * Holder filled by InjectUtils from my_message_item and kept in the row's tag.
     */
    public static class ViewHolder {
        @InjectView(R.id.my_message_item_message)
        public TextView messageInfo;
        @InjectView(R.id.my_message_item_delete)
        public ImageView delete;        
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.my_message_activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
