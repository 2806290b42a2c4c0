/*
 * Shows the shop's sold-out products in a two-column grid and shows their count in the title.
 * onCreate registers a broadcast receiver and fetches the list; any DATA_CHAGED broadcast fetches
 * it again. Each reply replaces the adapter's content, and tapping a product opens its web detail
 * page.
 */
package com.obdarex.wealthnav.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnItemClick;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;
import com.teldetia.widget.ProgressBar;

import java.util.ArrayList;

public class SellOutActivity extends BasePtrGridViewActivity {
	/**
	 * Broadcast action that makes this screen reload the sold-out list while the activity is
	 * alive.
	 */
	public static final String DATA_CHAGED = "com.SellOutActivity.data_changed";
	SHPostTaskM getShopSoldOutReq;

	private ShopProductAdapter mShopProductAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter mFilter = new IntentFilter(DATA_CHAGED);
		// The receiver stays registered until onDestroy.
		this.registerReceiver(receiver, mFilter);

		setTitle("已售罄产品（0）");

		// Pull-to-refresh is switched off, so the list is reloaded only by onCreate and by the
		// broadcast.
		ptrGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		ptrGridView.getRefreshableView().setPadding(10, 15, 10, 15);
		ptrGridView.getRefreshableView().setNumColumns(2);
		ptrGridView.getRefreshableView().setHorizontalSpacing(20);
		ptrGridView.getRefreshableView().setVerticalSpacing(25);
		mShopProductAdapter = new ShopProductAdapter();
		ptrGridView.setAdapter(mShopProductAdapter);

		getShopSoldOut();
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; the exception is swallowed
		// so super.onDestroy still runs.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.sell_out_activity);
	}

	/**
	 * Starts the request and shows the progress dialog that onTaskFinished or onTaskFailed later
	 * dismisses.
	 */
	private void getShopSoldOut() {
		getShopSoldOutReq = getTask("GetShopSoldOutProd", this);
		getShopSoldOutReq.start();
		showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		dismissProgressDialog();
		// Every finished task is treated as the sold-out reply, since getShopSoldOut is the only
		// request started here; the title count is the number of "CollectListItem" entries.
		DSObject rootObj = DSObjectFactory.create("SoldOutDetail",
				task.getResult());
		DSObject[] array = rootObj.getArray("Items", "CollectListItem");
		setTitle("已售罄产品（" + array.length + "）");
		mShopProductAdapter.appendList(array);
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		showShortToast(task.getRespInfo().getMessage());
	}

	/**
	 * Holds the views of one product tile; InjectUtils.inject fills them from shop_product_item.
	 */
	public static class ShopProductHolder {
		@InjectView(R.id.shop_product_name)
		public TextView name;

		@InjectView(R.id.shop_product_sy)
		public TextView sy;
		@InjectView(R.id.shop_product_sy_text)
		public TextView syText;

		@InjectView(R.id.shop_product_jd)
		public ProgressBar jd;

		@InjectView(R.id.shop_product_qd)
		public TextView qd;
		@InjectView(R.id.shop_product_fx)
		public TextView fx;
		@InjectView(R.id.shop_product_time)
		public TextView time;

		@InjectView(R.id.shop_product_type)
		public TextView type;
	}

	public class ShopProductAdapter extends BaseAdapter {

		private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

		/**
		 * Despite the name, both overloads replace the list instead of appending, so a reload
		 * after a broadcast does not duplicate items.
		 */
		public void appendList(ArrayList<DSObject> objList) {
			this.dsList.clear();
			this.dsList.addAll(objList);
			this.notifyDataSetChanged();
		}

		public void appendList(DSObject[] objs) {
			this.dsList.clear();
			for (DSObject dsObject : objs) {
				dsList.add(dsObject);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dsList == null ? 0 : dsList.size();
		}

		@Override
		public Object getItem(int position) {
			return dsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DSObject dsObj = (DSObject) getItem(position);
			ShopProductHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ShopProductHolder();
				convertView = LayoutInflater.from(SellOutActivity.this).inflate(
						R.layout.shop_product_item, parent, false);
				InjectUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ShopProductHolder) convertView.getTag();
			}
			// Backgrounds cycle through eight drawables by position, for example position 10 gives
			// 10 % 8 = 2 and product_background_03.
			switch (position % 8) {
			case 0:
				convertView.setBackgroundResource(R.drawable.product_background_01);
				break;
			case 1:
				convertView.setBackgroundResource(R.drawable.product_background_02);
				break;
			case 2:
				convertView.setBackgroundResource(R.drawable.product_background_03);
				break;
			case 3:
				convertView.setBackgroundResource(R.drawable.product_background_04);
				break;
			case 4:
				convertView.setBackgroundResource(R.drawable.product_background_05);
				break;
			case 5:
				convertView.setBackgroundResource(R.drawable.product_background_06);
				break;
			case 6:
				convertView.setBackgroundResource(R.drawable.product_background_07);
				break;
			case 7:
				convertView.setBackgroundResource(R.drawable.product_background_08);
				break;
			default:
				break;
			}

			setShopProductHolder(viewHolder, dsObj);
			return convertView;
		}

		/**
		 * Missing text fields show "--", and all text is trimmed; progress is read as an int for
		 * the bar.
		 */
		public void setShopProductHolder(ShopProductHolder holder, DSObject dsObj) {
			holder.name.setText(dsObj.getString("ShortProductName", "--").trim());
			holder.sy.setText(dsObj.getString("SY", "--").trim());
			holder.syText.setText(dsObj.getString("SYTag", "--").trim());

			int progress = dsObj.getInt("Progress");
			holder.jd.setProgress(progress);
			holder.qd.setText(dsObj.getString("JE", "--").trim());

			holder.fx.setText(dsObj.getString("Tag2", "--").trim());
			holder.time.setText(dsObj.getString("Tag1", "--").trim());
			holder.type.setText(dsObj.getString("Tag3", "--").trim());
		}
	}

	@OnItemClick({ R.id.ptr_gridview })
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Non-DSObject items are ignored; for a product the detail screen gets its title, a web
		// URL, the product and the user detail.
		Object object = parent.getItemAtPosition(position);
		if (DSUtils.isDSObject(object)) {
			DSObject dsUserDetail = accountService().userDetail();
			DSObject dsObj = (DSObject) object;
			DSObject dsObject = accountService().userDetail();
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("caifu://selloutproductdetail"));
			intent.putExtra("title", dsObj.getString("ShortProductName"));
			// The URL is the product base URL with ItemID appended, then UserID, then ViewUserID,
			// which takes the user's UserID or falls back to AdminID.
			intent.putExtra(
					"url",
					RequestUtils.getProductWebUrl()
							+ dsObj.getString("ItemID")
							+ "&UserID="
							+ dsUserDetail.getString("UserID")
							+ "&ViewUserID="
							+ dsObject.getString("UserID",
									dsObject.getString("AdminID")));
			intent.putExtra("product", dsObj);
			intent.putExtra("userDetail", dsUserDetail);
			startActivity(intent);
		}
	}

	/**
	 * Reloads the whole list on every DATA_CHAGED broadcast.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getShopSoldOut();
		}
	};
}
