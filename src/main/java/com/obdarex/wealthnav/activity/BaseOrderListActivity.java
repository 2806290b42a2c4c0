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

import com.obdarex.widget.LoadingDialog;
import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSUtils;
import com.teldetia.util.DSObjectFactory;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Order list with per-status buckets. The buckets are rebuilt from scratch on each first-page response.
 */
public class BaseOrderListActivity extends BasePtrListActivity {

	public static class OrderViewHolder {
		@InjectView(R.id.name)
		public TextView nameView;
		@InjectView(R.id.price)
		public TextView priceView;
		@InjectView(R.id.bonuses)
		public TextView bonusesView;
		@InjectView(R.id.status)
		public ImageView statusView;
	}

	public class OrderListAdapter extends BasicDSAdapter {

		@Override
		public View getDSItemView(int position, View convertView,
				ViewGroup parent) {
			final DSObject item = (DSObject) getItem(position);
			OrderViewHolder holder;
			if (convertView == null) {
				holder = new OrderViewHolder();
				convertView = LayoutInflater.from(BaseOrderListActivity.this)
						.inflate(R.layout.my_order_list_tz_item, parent, false);
				convertView.setTag(holder);
				InjectUtils.inject(holder, convertView);
			} else {
				holder = (OrderViewHolder) convertView.getTag();
			}
			bindOrderView(holder, item);
			return convertView;
		}

		@Override
		public void loadNextData(int start) {
			loadOrders(nextStartIndex);
		}

		public void clearList(boolean disposeImages) {
			dsList.clear();
		}

		/**
		 * Finds the list entry with the same OrderID and puts the new object at that position, so
		 * the row keeps its place. An order that is not already in the list is ignored, so this
		 * can update a row but never add one.
		 */
		public void replaceOrder(DSObject order) {
			if (order != null) {
				int index = 0;
				DSObject orderExists = null;
				Iterator iterator = dsList.iterator();
				while (iterator.hasNext()) {
					DSObject o = (DSObject) iterator.next();
					if (o.getString("OrderID").equals(order.getString("OrderID"))) {
						orderExists = o;
						break;
					}
					index++;
				}
				if (orderExists != null) {
					dsList.remove(orderExists);
					dsList.add(index, order);
					notifyDataSetChanged();
				}
			}
		}

		public void bindOrderView(OrderViewHolder holder, DSObject order) {
			holder.nameView.setText(order.getString("ProductName"));
			holder.priceView.setText(order.getString("ApplyMoney"));
			holder.bonusesView.setText(order.getString("Bonuses"));
			// The status codes 10, 20, 30, 40 and 90 are the same ones onTaskFinished uses to fill
			// the submitted, audit, pending, completed and cancelled buckets.
			if (order.getString("OrderStatus").equals("10")) {
				holder.statusView
						.setBackgroundResource(R.drawable.status_submit_img);
			} else if (order.getString("OrderStatus").equals("20")) {
				holder.statusView
						.setBackgroundResource(R.drawable.status_audit_img);
			} else if (order.getString("OrderStatus").equals("30")) {
				holder.statusView
						.setBackgroundResource(R.drawable.status_djs_img);
			} else if (order.getString("OrderStatus").equals("40")) {
				holder.statusView
						.setBackgroundResource(R.drawable.status_ywc_img);
			} else if (order.getString("OrderStatus").equals("90")) {
				holder.statusView
						.setBackgroundResource(R.drawable.status_ycx_img);
			}

			// Accounts whose userType is 2 have the bonus column hidden on the row.
			if (BaseOrderListActivity.this.accountService().userType() == 2) {
				holder.bonusesView.setVisibility(View.GONE);
			}
		}
	}

	protected OrderListAdapter adapter;

	@Override
	public void configureActionBar(DSActionBar actionBar) {
		super.configureActionBar(actionBar);

		actionBar.addAction("筛选", "筛选", new FilterClickListener(this, actionBar));
	}

	/**
	 * allOrders receives every order, including orders with an unlisted status code. Each of the
	 * other lists receives only the orders with one status code: submitted 10, audit 20, pending
	 * 30, completed 40, cancelled 90.
	 */
	protected ArrayList allOrders = new ArrayList();
	protected ArrayList submittedOrders = new ArrayList();
	protected ArrayList auditOrders = new ArrayList();
	protected ArrayList completedOrders = new ArrayList();
	protected ArrayList pendingOrders = new ArrayList();
	protected ArrayList cancelledOrders = new ArrayList();

	/**
	 * Holds only the latest task. Each load overwrites it, so a response from an earlier request
	 * fails the identity check in the callbacks and is dropped.
	 */
	SHPostTaskM request;
	/**
	 * Page number of the latest request. onTaskFinished reads it to choose between resetting the
	 * buckets and the adapter (page 1) and appending to them.
	 */
	int requestPage;

	@Override
	public void onTaskFinished(SHTask result) {
		if (request == result) {
			// A first-page response clears all buckets and the adapter; later pages are appended.
			DSObject[] orders = DSObjectFactory.create("GetOrderList", result.getResult()).getArray("Content", "OrderListItem");

			if (requestPage == 1) {
				allOrders.clear();
				submittedOrders.clear();
				auditOrders.clear();
				pendingOrders.clear();
				completedOrders.clear();
				cancelledOrders.clear();
			}

			for (int i = 0; i < orders.length; i++) {
				allOrders.add(orders[i]);
				if (orders[i].getString("OrderStatus").equals("10")) {
					submittedOrders.add(orders[i]);
				} else if (orders[i].getString("OrderStatus").equals("20")) {
					auditOrders.add(orders[i]);
				} else if (orders[i].getString("OrderStatus").equals("30")) {
					pendingOrders.add(orders[i]);
				} else if (orders[i].getString("OrderStatus").equals("40")) {
					completedOrders.add(orders[i]);
				} else if (orders[i].getString("OrderStatus").equals("90")) {
					cancelledOrders.add(orders[i]);
				}
			}
			if (requestPage == 1) {
				adapter.clear();
			}
			adapter.appendList(orders);
			ptrlistView.onRefreshComplete();
		}
	}

	@Override
	public void onTaskFailed(SHTask result) {
		if (request == result) {
			// On failure no items are added. The server's message is passed to the adapter in
			// their place, and the pull-to-refresh state is ended so the list does not stay in its
			// loading state.
			adapter.appendList(null, result.getRespInfo().getMessage());
			ptrlistView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		// Only entries whose type is OrderListItem open the detail screen. The order object itself
		// travels in the "order" extra.
		if (DSUtils.isDSObject(obj, "OrderListItem")) {
			DSObject order = (DSObject) obj;
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("caifu://orderdetail"));
			intent.putExtra("order", order);
			startActivityForResult(intent, 1);
		}
	}

	LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(this);
		adapter = new OrderListAdapter();
		ptrlistView.setAdapter(adapter);
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.my_order_list_tz_activity);
	}

	void loadOrders(int start) {
		request = getTask("GetOrderList", this);
		request.getTaskArgs().put("PageSize", 20);
		// The start index is turned into a page number by integer division. For example, start 1
		// gives (1+20)/20 = 1, and start 20 gives 40/20 = 2.
		requestPage = (start + 20) / 20;
		request.getTaskArgs().put("PageIndex", requestPage);
		request.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadOrders(1);
	}
}
