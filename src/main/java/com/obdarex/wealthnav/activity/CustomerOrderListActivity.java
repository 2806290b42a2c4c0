/*
 * Lists pending orders as one row per product, and each row holds a nested list of the customers
 * who ordered that product. The GetOrderOnFly request runs on every onResume and whenever the base
 * adapter asks for more, and each reply replaces the whole list. ProductOrderAdapter binds a
 * product row by building a ProductCustomersAdapter from the order's Customers array and attaching
 * it to the row's inner ListView. Tapping a product header hands the product record to a listener,
 * and tapping a customer's confirm button hands that customer's record to another.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.util.ListHeightUtil;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomerOrderListActivity extends BasePtrListActivity {
    SHPostTaskM orderRequest;
    private ProductOrderAdapter adapter;
    public final String columnNameKey = "ColumnName";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ProductOrderAdapter();
        ptrlistView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here fetches the list again every time the screen returns to the front, not only
        // when it is created.
        loadOrders();
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.costom_order_activity);
    }

    void loadOrders() {
        orderRequest = getTask("GetOrderOnFly", this);
        orderRequest.start();
    }


    public class ProductOrderAdapter extends BasicDSAdapter {

        /**
         * Empties dsList directly; the flag argument is not read here.
         */
        public void clearList(boolean isNotifyDataSetChange) {
            dsList.clear();
        }

        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {
            ProductOrderHolder holder = null;
            if (convertView == null) {
                holder = new ProductOrderHolder();
                convertView = LayoutInflater.from(CustomerOrderListActivity.this)
                        .inflate(R.layout.custom_order_listview_item, parent, false);
                convertView.setTag(holder);
                InjectUtils.inject(holder, convertView);
            } else {
                holder = (ProductOrderHolder) convertView.getTag();
            }

            bindProduct(holder, (DSObject) getItem(position));

            return convertView;
        }

        @Override
        public void loadNextData(int pageIndex) {
            // There is no paging: a request for more data reloads the whole order list, and the
            // reply replaces it.
            loadOrders();
        }

        /**
         * Each bind builds a new customers adapter from the order's Customers array, so a recycled
         * row never shows the previous product's customers. updateHeight runs after setAdapter so
         * that it sees the new rows.
         */
        private void bindProduct(ProductOrderHolder h, DSObject dsObj) {
            DSObject product = dsObj.getObject("Product");
            h.productNameText.setText(product.getString("ProductName"));

            ProductCustomersAdapter productCustomersAdapter = new ProductCustomersAdapter();
            DSObject[] customers = dsObj.getArray("Customers");
            productCustomersAdapter.clearItems();
            productCustomersAdapter.addItems(customers);
            h.customerList.setAdapter(productCustomersAdapter);
            ListHeightUtil.updateHeight(h.customerList);

            // The header listener receives the product record, not the whole order.
            h.productLayout.setOnClickListener(new CustomerOrderProductClickListener(this, product));
        }
    }

    /**
     * A plain list adapter over one product's customer records. Item ids are just positions.
     */
    public class ProductCustomersAdapter extends BaseAdapter {
        private ArrayList items = new ArrayList();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void clearItems() {
            items.clear();
        }

        /**
         * Appends without clearing, so a caller that reuses the adapter clears it first.
         */
        public void addItems(DSObject[] objects) {
            items.addAll(Arrays.asList(objects));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomerOrderItemHolder holder = null;
            if (convertView == null) {
                holder = new CustomerOrderItemHolder();
                convertView = LayoutInflater.from(CustomerOrderListActivity.this).inflate(
                        R.layout.custom_order_list_item, parent, false);
                convertView.setTag(holder);
                InjectUtils.inject(holder, convertView);
            } else {
                holder = (CustomerOrderItemHolder) convertView.getTag();
            }
            bindItem(holder, (DSObject) items.get(position));
            return convertView;
        }

        private void bindItem(CustomerOrderItemHolder holder, DSObject item) {
            holder.phoneText.setText(item.getString("Phone"));
            holder.nameText.setText(item.getString("Name"));
            holder.moneyText.setText(item.getString("Amount"));
            // Each confirm button gets a listener bound to its own row's customer record, and the
            // listener is replaced on every bind.
            holder.okButton.setOnClickListener(new CustomerOrderConfirmClickListener(this, item));
        }
    }


    /**
     * Injected from the same order item ids that CustomOrderActivity's OrderItemHolder uses.
     */
    public static class CustomerOrderItemHolder {
        @InjectView(R.id.custom_order_item_tel_tv)
        TextView phoneText;
        @InjectView(R.id.custom_order_item_name_tv)
        TextView nameText;
        @InjectView(R.id.custom_order_item_money_tv)
        TextView moneyText;
        @InjectView(R.id.custom_order_item_ok_button)
        TextView okButton;
    }

    public static class ProductOrderHolder {
        @InjectView(R.id.custom_order_productname_tv)
        public TextView productNameText;
        @InjectView(R.id.custom_order_product_layout)
        public View productLayout;
        @InjectView(R.id.custom_order_item_lv)
        public ListView customerList;
    }

    @Override
    public void onTaskFinished(SHTask response) {
        if (orderRequest == response) {
            DSObject result = DSObjectFactory.create("CustomOrderList", response.getResult());
            DSObject[] objects = result.getTypedArray("Order", "OrderListItem");
            // Clearing before appending makes each response replace the previous contents. Every
            // reply holds the whole list, so it always marks the end of the list.
            adapter.clearList(true);
            adapter.appendList(objects, true);

            ptrlistView.onRefreshComplete();
        }
    }


    @Override
    public void onTaskFailed(SHTask response) {

        if (orderRequest == response) {
            // Failure keeps the current rows and passes the response's message to the adapter.
            adapter.appendList(null, response.getRespInfo().getMessage());
            ptrlistView.onRefreshComplete();
        }

    }
}
