/*
 * Shows a pull-to-refresh list of orders once the device location has been obtained, because the
 * location callback is what creates OrderAdapter and sets it on the list. The adapter asks for
 * pages through loadNextData, which calls getOrderList. onTaskFinished or onTaskFailed then hands
 * the page or the error message back to the adapter and ends the refresh. Each row shows product
 * name, amount, bonus and a status image, and tapping an order opens its detail screen for a
 * result. getOrderListReq holds the latest request, so only that request's responses are handled.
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

import com.baidu.location.BDLocation;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.LocationAddress;
import com.obdarex.wealthnav.bzutils.LocationListener;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

/**
 * 附近的人
 *
 */
public class NearbyPeopleActivity extends BasePtrListActivity {
    SHPostTaskM getOrderListReq;
    OrderAdapter orderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list of orders is shown once the location is known.
        LocationAddress mLocationAddress = new LocationAddress(this, new LocationListener() {
            @Override
            public void locationSuccess(BDLocation location) {
                // orderAdapter is null until this runs; in this file getOrderList is reached only
                // through the adapter's loadNextData, so the task callbacks that use orderAdapter
                // come after it.
                ptrlistView.setAdapter(orderAdapter = new OrderAdapter());
            }
        });
        mLocationAddress.locationAddress();
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.nearby_people_activity);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Only OrderListItem objects open the detail; any other item is ignored.
        if (DSUtils.isDSObject(obj, "OrderListItem")) {
            DSObject dsObj = (DSObject) obj;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://orderdetail"));
            intent.putExtra("orderDetail", dsObj);
            // The DSObject goes along as the orderDetail extra, and the detail opens with request
            // code 1.
            startActivityForResult(intent, 1);
        }
    }

    public class OrderAdapter extends BasicDSAdapter {

        /**
         * Replaces the row with the same OrderID in place, keeping its position: with IDs A, B, C
         * and a new B, index stops at 1, the old B is removed and the new one is inserted at 1. If
         * no OrderID matches, or dsObject is null, the list is left as is.
         */
        public void update(DSObject dsObject) {
            if (dsObject != null) {
                DSObject res = null;
                int index = 0;
                for (DSObject dsObj : dsList) {
                    if (dsObj.getString("OrderID").equals(dsObject.getString("OrderID"))) {
                        res = dsObj;
                        break;
                    }
                    index++;
                }

                if (res != null) {
                    dsList.remove(res);
                    dsList.add(index, dsObject);
                    notifyDataSetChanged();
                }


            }
        }

        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // A new row is inflated and its holder injected once; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(NearbyPeopleActivity.this)
                        .inflate(R.layout.my_order_list_tz_item, parent, false);
                convertView.setTag(mHolder);
                InjectUtils.inject(mHolder, convertView);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            setHolder(mHolder, (DSObject) getItem(position));

            return convertView;
        }


        public void setHolder(ViewHolder holder, DSObject obj) {
            // Rows are recycled, so the status background is reset on every bind before a drawable
            // is chosen.
            holder.name.setText(obj.getString("ProductName"));
            holder.price.setText(obj.getString("ApplyMoney"));
            holder.bonues.setText(obj.getString("Bonuses"));
            // Statuses 30, 40 and 90 show no background, since no drawable is set for them.
            holder.status.setBackgroundResource(0);
            if (obj.getString("OrderStatus").equals("10")) {
                holder.status.setBackgroundResource(R.drawable.status_submit_img);
            } else if (obj.getString("OrderStatus").equals("20")) {
                holder.status.setBackgroundResource(R.drawable.status_audit_img);
            } else if (obj.getString("OrderStatus").equals("30")) {

            } else if (obj.getString("OrderStatus").equals("40")) {

            } else if (obj.getString("OrderStatus").equals("90")) {

            }

            // For user type 2 the bonus text is hidden.
            if (accountService().userType() == 2) {
                holder.bonues.setVisibility(View.GONE);
            }
        }


        /**
         * Maps an order status code to its display label. Any other code, null included, gets the
         * fallback label, since each literal sits on the left of equals.
         */
        public String getStatus(String status) {
            String s;
            if ("10".equals(status)) {
                s = "已提交";
            } else if ("20".equals(status)) {
                s = "待审核";
            } else if ("30".equals(status)) {
                s = "待结算";
            } else if ("40".equals(status)) {
                s = "已完成";
            } else if ("90".equals(status)) {
                s = "已撤销";
            }
            else {
                s = "未知";
            }
            return s;
        }

        @Override
        public void loadNextData(int startIndex) {
            // Passes the adapter's nextStartIndex rather than the startIndex argument.
            getOrderList(nextStartIndex);
        }


        public void clear(boolean b) {
            // The flag is not used, and the list is emptied without calling notifyDataSetChanged.
            dsList.clear();
        }
    }

    void getOrderList(int startIndex) {
        getOrderListReq = getTask("GetOrderList", this);
        getOrderListReq.getTaskArgs().put("PageSize", 20);
        // Pages hold 20 items and are numbered from 1: start index 0 asks for page 1, 20 for page
        // 2, 40 for page 3.
        getOrderListReq.getTaskArgs().put("PageIndex", (startIndex + 20) / 20);
        getOrderListReq.start();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        if (getOrderListReq == task) {
            DSObject[] orders = DSObjectFactory.create("GetOrderList", task.getResult()).getArray("Content", "OrderListItem");
            // The flag is true when a page has fewer than 20 orders, e.g. 7 on the last page.
            orderAdapter.appendList(orders, orders.length < 20);
            ptrlistView.onRefreshComplete();
        }

    }

    @Override
    public void onTaskFailed(SHTask task) {
        if (getOrderListReq == task) {
            // A failure passes no items but the server's message to the adapter, and the refresh
            // indicator is stopped just as on success.
            orderAdapter.appendList(null, task.getRespInfo().getMessage());
            ptrlistView.onRefreshComplete();
        }
    }


    public static class ViewHolder {
        @InjectView(R.id.name)
        public TextView name;
        @InjectView(R.id.price)
        public TextView price;
        @InjectView(R.id.bonuses)
        public TextView bonues;
        @InjectView(R.id.status)
        public ImageView status;
    }


}
