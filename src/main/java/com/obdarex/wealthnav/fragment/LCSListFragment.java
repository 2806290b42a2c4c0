/*
 * Shows a paged list of financial planners fetched with the "GetAccountantList" request, with a
 * bar to filter by organization and to sort either by the default order or by name. Tapping the
 * filter fetches "GetOrgList" and opens a popup. Choosing an organization, or changing the sort,
 * updates orgCode or direct and clears the adapter, and each page the adapter asks for through
 * loadNextData is requested with the current orgCode, direct and keyword. Results come back in
 * onTaskFinished and onTaskFailed, which match the task against the request fields. A scroll
 * listener hides the bottom bar while the list moves down and shows it again on an upward scroll
 * or 2000 ms after scrolling stops.
 */
package com.obdarex.wealthnav.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.widget.ChooseLCSPopupwindow;
import com.obdarex.widget.Score;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;
import com.teldetia.util.Pix2Utils;
import com.teldetia.widget.HeadIconItem;
import com.teldetia.widget.SortBarItem;

/**
 * @title 理财师列表界面
 * @describe 封装了排序，筛选以及理财师列表的显示
 */
public class LCSListFragment extends BasePtrListFragment implements AbsListView.OnScrollListener, View.OnClickListener {

	@InjectView(R.id.choose)
	SortBarItem choose;
	@InjectView(R.id.sort1)
	SortBarItem sort1;
	@InjectView(R.id.sort2)
	SortBarItem sort2;
	/**
	 * Serves as the anchor for the organization popup, and its visibility is also switched by the
	 * scroll callbacks and the delayed handler message.
	 */
	@InjectView(R.id.lcs_list_bottom)
	LinearLayout bottomLayout;

	/**
	 * Created in onViewCreated; its item callback is the only shown place that sets orgCode.
	 */
	private ChooseLCSPopupwindow mChooseLCSPopupwindow;

	protected LCSAdapter mLCSAdapter;

	/**
	 * Hold the latest request of each kind. The callbacks compare by identity, so a result from an
	 * older request that has since been replaced matches neither branch and is ignored.
	 */
	SHPostTaskM getAccountantListReq, getOrgListReq;
	/**
	 * First visible position seen by the previous onScroll call, used to tell the scroll
	 * direction.
	 */
	int mLastFirstVisibleItem;
	/**
	 * Any message makes the bar visible; the only message sent is what 1, delayed by 2000 ms from
	 * onScrollStateChanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 距离上次停止滑动2000ms后
			bottomLayout.setVisibility(View.VISIBLE);
		}
	};
	protected int orgCode = -1;// 默认显示全部
	protected int direct = 0;// 0-综合排序，1-A-Z，-1-Z-A
	protected String keyword = "";

	/**
	 * Sent as the "Filter" argument of every GetOrgList request.
	 */
	int filter = 1;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mChooseLCSPopupwindow = new ChooseLCSPopupwindow(getActivity());
		mChooseLCSPopupwindow.setOnItemClick(new ChooseLCSPopupwindow.OnItemClick() {
			@Override
			public void itemClick(DSObject obj) {
				orgCode = obj.getInt("OrgCode");
				// The value -1 only resets the label colour to black; setSelect(true) is called
				// only for a specific organization.
				if (orgCode == -1) {
					choose.setTextColor(getResources().getColor(R.color.main_black_bg));
				} else {
					choose.setSelect(true);
					choose.setTextColor(getResources().getColor(R.color.main_blue_bg));
				}
				choose.setText(obj.getString("OrgName"));
				// Clearing drops the rows loaded under the previous organization.
				mLCSAdapter.clear();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Built through an overridable factory method, so a subclass can supply its own adapter.
		mLCSAdapter = createLCSAdpater();
		ptrlistView.setAdapter(mLCSAdapter);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.addAction(R.drawable.search_selector, "search", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("caifu://searchlcs"));
				startActivity(intent);
			}
		});
	}

	private void initView() {
		choose.setText("筛选");
		sort1.setText("综合排序");
		sort1.setSelect(true);
		sort1.setTextColor(getResources().getColor(R.color.main_blue_bg));
		sort2.setText("姓名排序");

		ptrlistView.getRefreshableView().setFastScrollEnabled(false);
		// setPadding and setDividerHeight take pixel values, so these sizes do not scale with
		// screen density.
		ptrlistView.getRefreshableView().setPadding(20, 0, 20, 0);
		ptrlistView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.list_div));
		ptrlistView.getRefreshableView().setDividerHeight(20);
		// The fragment itself drives the bottom bar through onScroll and onScrollStateChanged.
		ptrlistView.setOnScrollListener(this);
	}

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.lcs_list_activity, container, false);
	}

	public LCSAdapter createLCSAdpater() {
		return new LCSAdapter();
	}

	/**
	 * Caches row views. major and majorArea are looked up only for the lcs_item layout, so they
	 * stay null in rows inflated from lcs_item1.
	 */
	public static class Holder {
		HeadIconItem headIcon;
		TextView name;
		TextView company;
		TextView major;
		TextView[] majorArea = new TextView[3];
		Score level;
		TextView content;
	}

	private static final int PAGE_SIZE = 20;

	public class LCSAdapter extends BasicDSAdapter {

		/**
		 * Fills a holder from one planner record: photo and verified badge, name, a company/title
		 * line, the About text, and up to three major areas.
		 */
		public void setHolder(Holder holder, DSObject dsObj) {
			String photoPath = dsObj.getString("UserPhotoPath");
			holder.headIcon.setVerifyMarginRight(Pix2Utils.dip2px(getActivity(), 6.0f));
			imageLoader.displayImage(photoPath, holder.headIcon.getHeadIcon(), displayOptions);
			holder.headIcon.setVerifyIconVisibility(dsObj.getBoolean("Verified") ? View.VISIBLE : View.GONE);
			String cnUserName = dsObj.getString("UserName", "");
			holder.name.setText(cnUserName);
			String company = dsObj.getString("Company", "");
			String title = dsObj.getString("Title", "");
			// If both Company and Title are empty, the company text is cleared.
			if (TextUtils.isEmpty(company) && !TextUtils.isEmpty(title)) {
				holder.company.setText(title);
			} else if (!TextUtils.isEmpty(company) && TextUtils.isEmpty(title)) {
				holder.company.setText(company);
			} else if (!TextUtils.isEmpty(company) && !TextUtils.isEmpty(title)) {
				holder.company.setText(company + " | " + title);
			} else {
				holder.company.setText("");
			}
			// The fallback text is used only when About is absent.
			holder.content.setText(dsObj.getString("About", "这个人很懒， 什么都没说!"));

			String majorAreaString = dsObj.getString("MajorArea", "");
			// When MajorArea is empty, the major views are not touched, which matches rows from
			// lcs_item1 where they are null.
			if (!TextUtils.isEmpty(majorAreaString)) {
				holder.major.setText("领域");
				String[] majorAreas = majorAreaString.split(",");
				// At most three areas are shown, one per slot in holder.majorArea. For example,
				// "a,b,c,d" shows a, b and c, while "a" fills only the first slot and clears slots
				// 2 and 3.
				for (int i = 0; i < holder.majorArea.length; i++) {
					if (i < majorAreas.length) {
						holder.majorArea[i].setBackgroundResource(R.drawable.light_gray_line_rectangle_shape);
						holder.majorArea[i].setText(majorAreas[i]);
					} else {
						holder.majorArea[i].setBackgroundResource(0);
						holder.majorArea[i].setText("");
					}
				}
			}
		}

		/**
		 * The five types are 0 for the error item, 1 for loading, 2 for empty, 3 for a row without
		 * MajorArea and 4 for a row with it. Separate types make the ListView reuse a convertView
		 * only for rows of the same layout, so a holder without area views is never handed a
		 * record that needs them.
		 */
		@Override
		public int getViewTypeCount() {
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			int rt = 0;
			Object object = getItem(position);
			if (object == ERROR) {
				rt = 0;
			} else if (object == LOADING) {
				rt = 1;
			} else if (object == EMPTY) {
				rt = 2;
			} else {
				if (object instanceof DSObject) {
					String majorArea = ((DSObject) object).getString("MajorArea", "");
					if (TextUtils.isEmpty(majorArea)) {
						rt = 3;
					} else {
						rt = 4;
					}
				} else {
					// Items that are neither placeholders nor DSObjects are counted as type 4.
					rt = 4;
				}
			}
			return rt;
		}

		@Override
		public View getDSItemView(int position, View convertView, ViewGroup parent) {
			DSObject obj = (DSObject) getItem(position);
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				// The layout is picked by the same MajorArea test as getItemViewType, so a
				// recycled view's holder always matches this row's type.
				if (TextUtils.isEmpty(obj.getString("MajorArea", ""))) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lcs_item1, parent, false);
					holder.headIcon = (HeadIconItem) convertView.findViewById(R.id.lcs_item_head_icon);
					holder.name = (TextView) convertView.findViewById(R.id.lcs_item_name);
					holder.company = (TextView) convertView.findViewById(R.id.lcs_item_company);
					holder.content = (TextView) convertView.findViewById(R.id.lcs_item_content);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lcs_item, parent, false);
					holder.headIcon = (HeadIconItem) convertView.findViewById(R.id.lcs_item_head_icon);
					holder.name = (TextView) convertView.findViewById(R.id.lcs_item_name);
					holder.company = (TextView) convertView.findViewById(R.id.lcs_item_company);
					holder.major = (TextView) convertView.findViewById(R.id.lcs_item_majorArea);
					holder.majorArea[0] = (TextView) convertView.findViewById(R.id.lcs_item_majorArea_1);
					holder.majorArea[1] = (TextView) convertView.findViewById(R.id.lcs_item_majorArea_2);
					holder.majorArea[2] = (TextView) convertView.findViewById(R.id.lcs_item_majorArea_3);
					holder.content = (TextView) convertView.findViewById(R.id.lcs_item_content);
				}
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			setHolder(holder, obj);
			return convertView;
		}

		@Override
		public void loadNextData(final int startIndex) {
			// The start index is passed on unchanged and turned into a page number in
			// getAccountList.
			getAccountList(startIndex);
		}
	}

	/**
	 * Pages are numbered from 1 using integer division: startIndex 0 gives (0+20)/20 = 1, 20 gives
	 * 2, and 25 also gives 2.
	 */
	private void getAccountList(int startIndex) {
		getAccountantListReq = getTask("GetAccountantList", this);
		getAccountantListReq.getTaskArgs().put("OrgCode", orgCode);
		getAccountantListReq.getTaskArgs().put("OrderDirect", direct);
		getAccountantListReq.getTaskArgs().put("Keyword", keyword);
		getAccountantListReq.getTaskArgs().put("PageSize", PAGE_SIZE);

		getAccountantListReq.getTaskArgs().put("PageIndex", (startIndex + PAGE_SIZE) / PAGE_SIZE);
		getAccountantListReq.start();
	}

	/**
	 * The progress dialog shown here is dismissed in either task callback.
	 */
	protected void getOrgList() {
		getOrgListReq = getTask("GetOrgList", this);
		getOrgListReq.getTaskArgs().put("Filter", filter);
		getOrgListReq.start();
		showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == getAccountantListReq) {
			DSObject obj = DSObjectFactory.create("AccountList", task.getResult());
			DSObject[] accounts = obj.getArray("Content", "AccountItem");
			// The second argument marks the list as ended when the page comes back short. An empty
			// page also ends the list.
			mLCSAdapter.appendList(accounts, accounts.length < PAGE_SIZE);
			ptrlistView.onRefreshComplete();
		} else if (task == getOrgListReq) {
			dismissProgressDialog();
			DSObject obj = DSObjectFactory.create("OrgList", task.getResult());
			DSObject[] orgs = obj.getArray("Content", "OrgItem");
			mChooseLCSPopupwindow.setData(orgs);

			// The popup opens only after the organization list arrives, so each tap on the filter
			// fetches the list again.
			mChooseLCSPopupwindow.showPopupWindow(bottomLayout);
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		if (task == getAccountantListReq) {
			// Passes the response message in place of data, so the adapter gets the failure text
			// instead of rows.
			mLCSAdapter.appendList(null, task.getRespInfo().getMessage());
			ptrlistView.onRefreshComplete();
		} else if (task == getOrgListReq) {
			dismissProgressDialog();
			showShortToast(task.getRespInfo().getMessage());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		// Items that are not DSObjects are ignored; data rows open the shop screen with their
		// UserID.
		if (DSUtils.isDSObject(obj)) {
			DSObject dsObj = (DSObject) obj;
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("caifu://shop"));
			intent.putExtra("userID", dsObj.getString("UserID"));
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Removing the pending message restarts the 2000 ms wait from the latest stop. Any
			// other scroll state hides the bar at once.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 2000);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A rising first position means the list is moving down and hides the bar, a falling one
		// shows it, and an equal one leaves it as it is.
		if (mLastFirstVisibleItem < firstVisibleItem) {
			bottomLayout.setVisibility(View.GONE);
		}
		if (mLastFirstVisibleItem > firstVisibleItem) {
			bottomLayout.setVisibility(View.VISIBLE);
		}
		mLastFirstVisibleItem = firstVisibleItem;
	}

	@Override
	@OnClick({ R.id.choose, R.id.sort1, R.id.sort2 })
	public void onClick(View v) {
		if (v.getId() == R.id.choose) {
			getOrgList();
		} else if (v.getId() == R.id.sort1) {
			direct = 0;
			sort1.setTextColor(getResources().getColor(R.color.main_blue_bg));
			sort2.setTextColor(getResources().getColor(R.color.main_black_bg));
			mLCSAdapter.clear();
		} else if (v.getId() == R.id.sort2) {
			// direct goes to 1 from 0 or -1, and from 1 to -1. On the first tap isAtoZ is false,
			// so the label reads "(A-Z)" with direct 1, and then isAtoZ flips to true.
			direct = direct == 1 ? -1 : 1;
			sort2.setText("姓名排序" + (isAtoZ ? "(Z-A)" : "(A-Z)"));
			isAtoZ = !isAtoZ ? true : false;
			sort2.setTextColor(getResources().getColor(R.color.main_blue_bg));
			sort1.setTextColor(getResources().getColor(R.color.main_black_bg));
			mLCSAdapter.clear();
		}
	}

	/**
	 * Read before being flipped on each name-sort tap, so it selects the label suffix for that
	 * tap.
	 */
	boolean isAtoZ = false;

}
