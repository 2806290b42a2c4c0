/*
 * Shows a scrolling list of organisations that the adapter fills page by page from GetOrgList,
 * with a sort bar above it. When BasicDSAdapter asks for more through loadNextData, getOrgList
 * sends the current orderDirect and keyword, and the reply's OrgItem array is appended. A failure
 * passes only the error message. Tapping a sort label changes orderDirect and empties the adapter.
 * The sort bar hides while the list scrolls down and comes back on scrolling up or one second
 * after scrolling stops. Tapping an organisation opens its detail page.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

public class OrgListActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener {

	SHPostTaskM getOrgListReq;

	@InjectView(R.id.list)
	ListView listView;

	@InjectView(R.id.sort_layout)
	protected LinearLayout sortLayout;

	@InjectView(R.id.sort1)
	protected TextView sortBar1;

	@InjectView(R.id.sort2)
	protected TextView sortBar2;

	/**
	 * Images are cached in memory and on disk. A missing URL shows the default organisation icon,
	 * and a failed load shows the error image.
	 */
	protected DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.showImageOnFail(R.drawable.image_load_error).showImageForEmptyUri(R.drawable.ic_org).showImageOnLoading(R.drawable.ic_loading).build();

	private OrgAdapter mOrgAdapter;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.org_list_activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSortBarItems();

		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		mOrgAdapter = createOrgAdapter();
		listView.setAdapter(mOrgAdapter);
	}
	
	/**
	 * Starts with influence ordering highlighted, matching the initial orderDirect of 0.
	 */
	public void setSortBarItems(){
		sortBar1.setText("影响力排序");
		sortBar2.setText("名称排序");
		sortBar1.setTextColor(getResources().getColor(R.color.main_blue_bg));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported under the same name so the analytics agent can pair
		// them.
		MobclickAgent.onPageStart("机构列表");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("机构列表");
		MobclickAgent.onPause(this);
	}

	/**
	 * Protected so a subclass can supply its own adapter.
	 */
	protected OrgAdapter createOrgAdapter() {
		return new OrgAdapter();
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.addAction(R.drawable.search_selector, "search", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrgListActivity.this.startActivity("caifu://searchorg");
			}
		});
	}

	private void getOrgList() {
		getOrgListReq = getTask("GetOrgList", this);
		// The request carries no start index, only Filter 2, the sort order and the keyword.
		getOrgListReq.getTaskArgs().put("Filter", 2);
		getOrgListReq.getTaskArgs().put("OrderDirect", orderDirect);
		getOrgListReq.getTaskArgs().put("Keyword", keyword);
		getOrgListReq.start();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == getOrgListReq) {
			// Only the Content array is used, and it is appended after any rows already loaded.
			DSObject[] orgs = DSObjectFactory.create("OrgList", task.getResult()).getArray("Content", "OrgItem");
			mOrgAdapter.appendList(orgs);
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		if (task == getOrgListReq) {
			// The failure goes to the adapter as a null list plus the server's message, not as a
			// toast.
			mOrgAdapter.appendList(null, task.getRespInfo().getMessage());
		}
	}

	String keyword = "";
	/**
	 * 0 means influence order, 1 means name A-Z and -1 means name Z-A. The labels set in onClick
	 * follow the same mapping.
	 */
	int orderDirect = 0;

	@Override
	@OnClick({ R.id.sort1, R.id.sort2 })
	public void onClick(View v) {
		if (v.getId() == R.id.sort1) {
			sortBar2.setText("名称排序");
			orderDirect = 0;
			sortBar2.setTextColor(getResources().getColor(R.color.main_black_bg));
			sortBar1.setTextColor(getResources().getColor(R.color.main_blue_bg));
			// Emptying the adapter drops rows loaded under the old order, and later loads carry
			// the new orderDirect.
			mOrgAdapter.clear();
		} else if (v.getId() == R.id.sort2) {
			// Repeated taps on the name label alternate: from 0 or -1 the next tap gives 1 (A-Z),
			// and from 1 it gives -1 (Z-A).
			if (orderDirect == 1) {
				orderDirect = -1;
				sortBar2.setText("名称排序(Z-A)");
			} else {
				orderDirect = 1;
				sortBar2.setText("名称排序(A-Z)");
			}
			sortBar2.setTextColor(getResources().getColor(R.color.main_blue_bg));
			sortBar1.setTextColor(getResources().getColor(R.color.main_black_bg));
			mOrgAdapter.clear();
		}
	}

	public class OrgAdapter extends BasicDSAdapter {
		@Override
		public View getDSItemView(int position, View convertView, ViewGroup parent) {
			DSObject dsObj = (DSObject) getItem(position);
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.org_item, parent, false);
				convertView.setTag(holder);
				InjectUtils.inject(holder, convertView);
			} else {
				holder = (Holder) convertView.getTag();
			}
			imageLoader.displayImage(dsObj.getString("Avatar"), holder.orgIcon, displayOptions);
			holder.orgName.setText(dsObj.getString("OrgName", ""));
			holder.orgTrends.setText(dsObj.getString("About", ""));
			holder.totalNumber.setText(dsObj.getString("Total", ""));
			return convertView;
		}

		@Override
		public void loadNextData(int startIndex) {
			getOrgList();
		}
	};

	public static class Holder {
		@InjectView(R.id.org_item_icon)
		ImageView orgIcon;
		@InjectView(R.id.org_item_name)
		TextView orgName;
		@InjectView(R.id.org_item_trends)
		TextView orgTrends;
		@InjectView(R.id.org_item_total_number)
		TextView totalNumber;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (DSUtils.isDSObject(obj)) {
			DSObject os = (DSObject) obj;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://orgdetail"));
			// OrgCode falls back to "-1" and Admin to an empty string when absent.
			intent.putExtra("orgCode", os.getString("OrgCode", "-1"));
			intent.putExtra("admin", os.getString("Admin", ""));
			startActivity(intent);
		}
	}

	/**
	 * Any message shows the sort bar. Only what 1 is sent, and it is delayed from
	 * onScrollStateChanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			sortLayout.setVisibility(View.VISIBLE);
		}

	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Dropping a pending message first restarts the one-second wait, so the bar returns
			// one second after the last stop, not the first.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 1000);
		} else {
			// Any state other than idle hides the bar at once.
			sortLayout.setVisibility(View.GONE);
		}
	}

	int mLastFirstVisibleItem;

	/**
	 * Compares the first visible row with the previous call. Moving from 3 to 5 hides the bar,
	 * moving from 5 to 4 shows it, and an equal value leaves it as it is.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mLastFirstVisibleItem < firstVisibleItem) {
			sortLayout.setVisibility(View.GONE);
		}
		if (mLastFirstVisibleItem > firstVisibleItem) {
			sortLayout.setVisibility(View.VISIBLE);
		}
		mLastFirstVisibleItem = firstVisibleItem;
	}
}
