/*
 * Shows the user's orders in a pull-to-refresh list, loaded 20 per page by GetOrderList requests.
 * OrderAdapter asks for each page through loadNextData. onTaskFinished appends the parsed
 * OrderListItem records and marks the list finished when a page returns fewer than 20, while
 * onTaskFailed passes the server message to the adapter. Tapping an order opens its detail screen
 * for result, and OrderAdapter.update swaps an edited order back in at its old position by
 * OrderID.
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
import com.obdarex.widget.SortBar;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

public class MyOrderListTZActivity extends BasePtrListActivity implements SortBar.OnItemClickListener {

    @InjectView(R.id.order_sortbar)
    protected SortBar order_sortbar;

    SHPostTaskM getOrderListReq;

    protected OrderAdapter orderAdapter;

    private int currentIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderAdapter = new OrderAdapter();
        // ptrlistView comes from BasePtrListActivity.
        ptrlistView.setAdapter(orderAdapter);

        setSortBarItems();

        order_sortbar.setOnItemClickListener(this);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.my_order_list_tz_activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (DSUtils.isDSObject(obj, "OrderListItem")) {
            DSObject dsObj = (DSObject) obj;
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("caifu://orderdetail"));
            intent.putExtra("orderDetail", dsObj);
            // Request code 1 marks the return from the order detail screen.
            startActivityForResult(intent, 1);
        }
    }

    void getOrderList(int startIndex) {
        getOrderListReq = getTask("GetOrderList", this);
        getOrderListReq.getTaskArgs().put("PageSize", 20);
        // Converts a zero-based item offset to a one-based page: offset 0 gives page 1, 20 gives
        // page 2 and 40 gives page 3; offsets between multiples of 20 round down.
        getOrderListReq.getTaskArgs().put("PageIndex", (startIndex + 20) / 20);
        getOrderListReq.start();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        DSObject[] dsOrderArr;
        if (getOrderListReq == task) {
            dsOrderArr = DSObjectFactory.create("GetOrderList", task.getResult()).getArray("Content", "OrderListItem");
            // A short page, such as 7 items, tells the adapter there is no further page.
            orderAdapter.appendList(dsOrderArr, dsOrderArr.length < 20);
            // Ends the refresh indicator whether or not data arrived.
            ptrlistView.onRefreshComplete();
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        if (getOrderListReq == task) {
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

    public class OrderAdapter extends BasicDSAdapter {

        /**
         * Replaces the entry whose OrderID matches the given order and keeps its position; a null
         * order or no match changes nothing. Every entry must have an OrderID, since equals is
         * called on it.
         */
        public void update(DSObject order) {
            if (order != null) {
                // 此处应该更新单个item，粗暴点使用遍历
                DSObject targetObj = null;
                int index = 0;
                for (DSObject dso : dsList) {
                    if (dso.getString("OrderID").equals(order.getString("OrderID"))) {
                        targetObj = dso;
                        break;
                    }
                    // index counts the entries before the match, so the new order is inserted
                    // where the old one was.
                    index++;
                }

                if (targetObj != null) {
                    dsList.remove(targetObj);
                    dsList.add(index, order);

                    notifyDataSetChanged();
                }

            }
        }

        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MyOrderListTZActivity.this).inflate(R.layout.my_order_list_tz_item, parent, false);
                convertView.setTag(holder);
                InjectUtils.inject(holder, convertView);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            setHolder(holder, (DSObject) getItem(position));
            return convertView;
        }

        public void setHolder(ViewHolder holder, DSObject obj) {
            holder.name.setText(obj.getString("ProductName"));
            holder.price.setText(obj.getString("ApplyMoney"));
            holder.bonues.setText(obj.getString("Bonuses"));
            // Status "10" shows the submitted image; every other status shows the audit image.
            if (obj.getString("OrderStatus").equals("10")) {
                holder.status.setBackgroundResource(R.drawable.status_submit_img);
            }
            else {
                holder.status.setBackgroundResource(R.drawable.status_audit_img);
            }

            // Users of type 2 never see the bonus column.
            if (accountService().userType() == 2) {
                holder.bonues.setVisibility(View.GONE);
            }

        }

        /**
         * Maps status codes to labels: 10 submitted, 20 awaiting review, 30 awaiting settlement,
         * 40 completed, 90 revoked, and anything else unknown.
         */
        public String getStatus(String status) {
            return "10".equals(status) ? "已提交" : "20".equals(status) ? "待审核" : "30".equals(status) ? "待结算" : "40".equals(status) ? "已完成"
                    : "90".equals(status) ? "已撤销" : "未知";
        }

        @Override
        public void loadNextData(int startIndex) {
            // Uses the adapter's own nextStartIndex rather than the startIndex argument.
            getOrderList(nextStartIndex);
        }

    }

    @Override
    public void onClickItem(View view, int index, boolean isDesc) {
    }

    /**
     * 设置排序的分组
     */
    public void setSortBarItems() {
    }

}
