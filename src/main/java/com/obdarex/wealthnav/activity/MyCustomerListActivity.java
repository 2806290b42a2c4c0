/*
 * Loads two lists of the user's customers in parallel and shows each in its own section. onCreate
 * starts a GetMyCustomer request and a GetMyCustomerQuestion request, and each shows a progress
 * dialog. onTaskFinished routes question results into the upper customer list and customer results
 * into the directory list, revealing a section only when its result is non-empty. Both sections
 * use the same adapter class, which shows each record's Phone field. Only the upper list responds
 * to taps, opening a subscribe-detail screen with the tapped record.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

import java.util.ArrayList;

public class MyCustomerListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Height given to the directory section once it holds more than three entries; LayoutParams
     * heights are in pixels.
     */
    private static final int HIGHT = 230;

    @InjectView(R.id.my_customer_list)
    ListView customerList;
    @InjectView(R.id.tel_directory_list)
    ListView telDirectoryList;
    @InjectView(R.id.my_customer_layout)
    LinearLayout myCustomerLayout;
    @InjectView(R.id.tel_directory_layout)
    LinearLayout telDirectoryLayout;

    SHPostTaskM getMyCustomerReq;
    SHPostTaskM getMyCustomerQuestionReq;

    MyCustomerAdapter telDirectoryAdapter;
    MyCustomerAdapter mySeekerAdapter;
    DSObject dsProduct;
    String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Two separate adapter instances, so each list keeps its own records.
        mySeekerAdapter = createMyCustomerAdapter();
        customerList.setAdapter(mySeekerAdapter);

        telDirectoryAdapter = createMyCustomerAdapter();
        telDirectoryList.setAdapter(telDirectoryAdapter);

        // Only the question list gets a click listener, so tapping a directory row does nothing.
        customerList.setOnItemClickListener(this);
        
        // Both requests run at once, and whichever finishes dismisses a progress dialog.
        getMyCustomer();
        getMyCustomerQuestion();
    }
    
    public MyCustomerAdapter createMyCustomerAdapter() {
        return new MyCustomerAdapter();
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.my_customer_list_activity);
    }

    void getMyCustomer() {
        getMyCustomerReq = getTask("GetMyCustomer", this);
        getMyCustomerReq.start();
        showProgressDialog();
    }
    
    void getMyCustomerQuestion() {
        getMyCustomerQuestionReq = getTask("GetMyCustomerQuestion", this);
        getMyCustomerQuestionReq.start();
        showProgressDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items that are not DSObjects are ignored; a tapped record is passed on under the extra
        // "dsCustomSybscribeDetail".
        if (DSUtils.isDSObject(parent.getItemAtPosition(position))) {
            DSObject dsCustomSybscribeDetail = (DSObject) parent.getItemAtPosition(position);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("caifu://customsubscribedetail"));
            intent.putExtra("dsCustomSybscribeDetail", dsCustomSybscribeDetail);
            startActivity(intent);
        }
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        DSObject[] dsOrderPros;
            if (task == getMyCustomerQuestionReq) {
                dismissProgressDialog();
                dsOrderPros= (DSObjectFactory.create("CustomSubscribeList", task.getResult())
                        .getArray("CustomerList", "CustomSubscribeListItem"));
                // An empty result keeps the section hidden and adds nothing.
                if (dsOrderPros.length!=0) {
                    myCustomerLayout.setVisibility(View.VISIBLE);
                    mySeekerAdapter.appendList(dsOrderPros);
                }
            }else if (task == getMyCustomerReq){
                dismissProgressDialog();
                dsOrderPros= (DSObjectFactory.create("CustomerList", task.getResult())
                        .getArray("CustomerList", "CustomerListItem"));
                if (dsOrderPros.length!=0) {
                    telDirectoryLayout.setVisibility(View.VISIBLE);
                    // With up to three entries the section keeps its layout height; from four on
                    // it is fixed at HIGHT, so five customers still sit in a 230-pixel section and
                    // the list scrolls.
                    if (dsOrderPros.length>3) {
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) telDirectoryLayout.getLayoutParams();
                        linearParams.height=HIGHT;
                        telDirectoryLayout.setLayoutParams(linearParams);
                    }
                    telDirectoryAdapter.appendList(dsOrderPros);
                }
            }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        // Any failure only dismisses the dialog, and the matching section stays hidden.
        dismissProgressDialog();
    }

    /**
     * Minimal list adapter that accumulates records; items are only appended, never cleared.
     */
    public class MyCustomerAdapter extends BaseAdapter {

        private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

        public void appendList(DSObject[] dsOrderPros) {
            // A null array would throw here; the callers pass parsed arrays whose length they have
            // already checked.
            for (DSObject ds:dsOrderPros) {
                dsList.add(ds);
            }
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return dsList.size();
        }

        @Override
        public Object getItem(int position) {
            return dsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DSObject obj = dsList.get(position);
            MySeekerHolder myCustomerHodler;

            if (convertView == null) {
                myCustomerHodler = new MySeekerHolder();
                convertView = getLayoutInflater().inflate(R.layout.customer_subscribe_item, parent, false);
                InjectUtils.inject(myCustomerHodler, convertView);
                convertView.setTag(myCustomerHodler);
            } else {
                myCustomerHodler = (MySeekerHolder) convertView.getTag();
            }

            // The phone view is looked up on every bind because MySeekerHolder holds no views; the
            // tag only marks the row as already inflated.
            String phoneNumber = obj.getString("Phone");
            ((TextView) convertView.findViewById(R.id.custom_subscribe_item_phone)).setText(phoneNumber);
            
            return convertView;
        }
    }

    /**
     * Empty holder stored in each row's tag, so InjectUtils has no fields to fill.
     */
    public static class MySeekerHolder {
    }
}
