/*
 * Shows pending orders grouped by product in an expandable list. onCreate finds the list, attaches
 * a group-click listener, starts the GetOrderOnFly request and then creates the adapter. When the
 * reply arrives, onTaskFinished pairs each order's Product object with its Customers array, so
 * group i and child list i stay aligned. It then attaches the adapter and expands every group.
 * submitOrder sends a CreateOrder request built from one product record and one customer record.
 * Group rows reuse the home list item layout and child rows use the order item layout, each bound
 * through an injected holder kept as the row's tag.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectViews;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomOrderActivity extends BaseActivity {
    protected ExpandableListView orderList;
    /**
     * Both tasks are kept so onTaskFinished can tell by identity which request a reply belongs to.
     */
    SHPostTaskM orderRequest;
    SHPostTaskM createOrderRequest;
    private TextView emptyTextView;
    private FrameLayout emptyView;
    private OrderExpandableAdapter adapter;
    public final String columnNameKey = "ColumnName";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list view comes from the layout that onSetContentView set.
        orderList = (ExpandableListView) findViewById(R.id.custom_order_lv);
        // Passing null removes the default expand and collapse arrow from group rows.
        orderList.setGroupIndicator(null);
        setupListeners();
        loadOrders();
        adapter = new OrderExpandableAdapter();
        emptyView = (FrameLayout) findViewById(R.id.empty);
        emptyTextView = (TextView) findViewById(R.id.empty_textview);
    }

    private void setupListeners() {
        orderList.setOnGroupClickListener(new CustomOrderGroupClickListener(this));
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.costom_order_activity);
    }

    @Override
    public void onDestroy() {
        emptyView = null;
        emptyTextView = null;
        orderList = null;
        super.onDestroy();
    }

    void loadOrders() {
        orderRequest = getTask("GetOrderOnFly", this);
        orderRequest.start();
    }

    /**
     * ProductID comes from the product record, while phone, amount, name and address come from the
     * customer's Phone, Amount, Name and Address fields. CustomerUserCode is always sent as an
     * empty string. onTaskFinished only handles orderRequest, so nothing on this screen reacts to
     * the CreateOrder reply.
     */
    void submitOrder(DSObject dsProductObj, DSObject customer) {
        createOrderRequest = getTask("CreateOrder", this);
        createOrderRequest.getTaskArgs().put("ProductID", dsProductObj.getString("ProductID")); // ProductID-------产品id
        createOrderRequest.getTaskArgs().put("CustomerPhone", customer.getString("Phone"));
        createOrderRequest.getTaskArgs().put("CustomerUserCode", "");
        createOrderRequest.getTaskArgs().put("ApplyMoney", customer.getString("Amount"));
        createOrderRequest.getTaskArgs().put("CustomerName", customer.getString("Name"));
        createOrderRequest.getTaskArgs().put("CustomerAddress", customer.getString("Address"));
        createOrderRequest.start();
    }


    /**
     * Holds two parallel lists: groups[i] is a product record and childLists[i] is the list of
     * customer records under it. addGroup and addChildList must therefore be called in pairs and
     * in the same order, or a group's child lookups hit the wrong list or run past the end.
     */
    public class OrderExpandableAdapter extends BaseExpandableListAdapter {
        private ArrayList groups = new ArrayList();
        private ArrayList childLists = new ArrayList();

        public void addGroup(DSObject group) {
            groups.add(group);
        }

        /**
         * Copies the array into a new list. An empty array gives a group with zero children.
         */
        public void addChildList(DSObject[] objects) {
            ArrayList childList = new ArrayList();
            childList.addAll(Arrays.asList(objects));
            childLists.add(childList);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return ((ArrayList) childLists.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return ((ArrayList) childLists.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * A row is inflated only when no recycled view is passed in. The holder is stored as the
         * tag, so later calls with a recycled view get the same injected views back without
         * looking them up again.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder = null;
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = LayoutInflater.from(CustomOrderActivity.this).inflate(
                        R.layout.home_list_item, parent, false);
                convertView.setTag(holder);
                InjectUtils.inject(holder, convertView);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            bindGroup(holder, (DSObject) groups.get(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            OrderItemHolder holder = null;
            if (convertView == null) {
                holder = new OrderItemHolder();
                convertView = LayoutInflater.from(CustomOrderActivity.this).inflate(
                        R.layout.custom_order_list_item, parent, false);
                convertView.setTag(holder);
                InjectUtils.inject(holder, convertView);
            } else {
                holder = (OrderItemHolder) convertView.getTag();
            }
            bindChild(holder, (DSObject) ((ArrayList) childLists.get(groupPosition)).get(childPosition));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * The icon and reservation button are made invisible rather than gone, so the row keeps
         * its spacing. Columns 1, 3 and 4 fill textViews1 slots 0 to 2, and their ColumnName1,
         * ColumnName3 and ColumnName4 labels fill textViews2 slots 0 to 2. The fourth label slot
         * is always hidden.
         */
        private void bindGroup(GroupHolder h, DSObject object) {
            h.iconView.setVisibility(View.INVISIBLE);
            h.reservationButton.setVisibility(View.INVISIBLE);
            h.descText.setText(object.getString("ProductName"));
            h.textViews1[0].setText(object.getString("Column1"));
            h.textViews2[0].setText(object.getString("ColumnName1"));
            h.textViews1[1].setText(object.getString("Column3"));
            h.textViews2[1].setText(object.getString("ColumnName3"));
            h.textViews1[2].setText(object.getString("Column4"));
            h.textViews2[2].setText(object.getString("ColumnName4"));
            h.textViews2[3].setVisibility(View.INVISIBLE);
            // Labels 1 and 2 are made visible first because a recycled row may still be GONE from
            // an earlier group that matched the check below.
            h.textViews2[1].setVisibility(View.VISIBLE);
            h.textViews2[2].setVisibility(View.VISIBLE);
            // When ColumnName2 equals this exact literal, the labels for columns 3 and 4 are
            // removed from the layout. A group with any other ColumnName2 keeps all three labels.
            if (object.getString("ColumnName2").equals("基金公司")) {
                h.textViews2[1].setVisibility(View.GONE);
                h.textViews2[2].setVisibility(View.GONE);
            }
        }

        private void bindChild(OrderItemHolder h, DSObject object) {
            h.phoneText.setText(object.getString("Phone"));
            h.nameText.setText(object.getString("Name"));
            h.moneyText.setText(object.getString("Amount"));
            // The listener receives the adapter, not the row's record. A new listener is set on
            // every bind, so a recycled row never keeps the previous one.
            h.okButton.setOnClickListener(new CustomOrderConfirmClickListener(this));
        }
    }


    /**
     * InjectUtils.inject fills these fields from the annotations. textViews1 gets three views and
     * textViews2 gets four, in the order listed, which is the index order bindGroup relies on.
     */
    public static class GroupHolder {
        @InjectView(R.id.home_iv)
        public TextView iconView;
        @InjectView(R.id.home_pager_desc)
        public TextView descText;
        @InjectViews({R.id.home_pager_text1, R.id.home_pager_text3, R.id.home_pager_text4})
        public TextView[] textViews1;
        @InjectViews({R.id.home_pager_text5, R.id.home_pager_text7, R.id.home_pager_text8,
                R.id.home_pager_text9})
        public TextView[] textViews2;
        @InjectView(R.id.home_pager_reservation_button)
        public Button reservationButton;
    }

    public static class OrderItemHolder {
        @InjectView(R.id.custom_order_item_tel_tv)
        TextView phoneText;
        @InjectView(R.id.custom_order_item_name_tv)
        TextView nameText;
        @InjectView(R.id.custom_order_item_money_tv)
        TextView moneyText;
        @InjectView(R.id.custom_order_item_ok_button)
        TextView okButton;
    }

    @Override
    public void onTaskFinished(SHTask response) {
        // Only the GetOrderOnFly reply is handled here. Any other finished task, including
        // CreateOrder, falls through with no effect.
        if (orderRequest == response) {
            DSObject result = DSObjectFactory.create("CustomOrderList", response.getResult());
            DSObject[] objects = result.getTypedArray("Order", "OrderListItem");

            // Each order adds exactly one group and one child list, which keeps the adapter's two
            // lists index-aligned.
            for (int i = 0; i < objects.length; i++) {
                DSObject group = objects[i].getObject("Product");
                adapter.addGroup(group);
                DSObject[] child = objects[i].getArray("Customers");
                adapter.addChildList(child);
            }

            // The adapter is attached only after it is filled, and groups 0 through length-1 are
            // then expanded, so every product appears with its customers open.
            orderList.setAdapter(adapter);
            for (int i = 0; i < objects.length; i++) {

                orderList.expandGroup(i);
            }
        }
    }


    @Override
    public void onTaskFailed(SHTask response) {

    }
}
