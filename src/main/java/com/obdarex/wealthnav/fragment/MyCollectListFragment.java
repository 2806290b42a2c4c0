/*
 * Shows a screen with a business-card header, a looping pager of top items with navigation dots,
 * and four collection tabs. onActivityCreated starts GetVCardBase and GetShop; onTaskFinished
 * tells the results apart by comparing the task against the stored request fields. The
 * GetVCardBase result is saved into businessCardBaseService and setupView then draws the header
 * from that service, while the GetShop result becomes the pager's pages. A HAS_EDIT_NAME_CARD
 * broadcast sets isUpdate and requests user details, whose result updates accountService, sends a
 * user_detail_changed broadcast once and redraws the header.
 */
package com.obdarex.wealthnav.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.obdarex.wealthnav.bzutils.UpdateManager;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.PreferencesUtils;
import com.teldetia.widget.NavigationDot;
import com.teldetia.widget.autoviewpager.DSLoopPageAdapter;
import com.teldetia.widget.autoviewpager.DSLoopViewPager;

import java.util.ArrayList;

public class MyCollectListFragment extends BaseTabPagerFragment implements View.OnClickListener {
	@InjectView(R.id.navidot)
	NavigationDot naviDot;
	@InjectView(R.id.viewpager)
	DSLoopViewPager viewPager;

	@InjectView(R.id.shop_namecard_header_icon)
	ImageView accountHeadIcon;
	@InjectView(R.id.shop_namecard_account_name)
	TextView accountName;
	@InjectView(R.id.shop_namecard_account_info)
	TextView accountInfo;
	@InjectView(R.id.shop_namecard_guide_layout)
	RelativeLayout nameCardGuideLayout;

	private final String TAB_ALL = "全部产品";
	private final String TAB_TRUST = "信托产品";
	private final String TAB_ASSEST = "资管计划";
	private final String TAB_PRIVATE = "私募基金";

	SHPostTaskM getShopReq;
	SHPostTaskM getUserDetailReq;
	SHPostTaskM checkVersionReq;
	SHPostTaskM getVCardBaseReq;

	/**
	 * Set by the receiver and cleared when the GetUserDetail result arrives, so each received
	 * broadcast produces one user_detail_changed broadcast.
	 */
	boolean isUpdate = false;
	public static final String HAS_EDIT_NAME_CARD = "com.fragment.businessfragment.has_edit_name_card";
	/**
	 * Read from the isEditBusiness preference in onCreate; loadData fetches the card base only
	 * while this is false.
	 */
	boolean hasEditNameCard;

	@InjectView(R.id.shop_guide_layout)
	RelativeLayout shopGuideLayout;

	public static class ShopHolder {

	}

	@InjectView(R.id.name_card)
	View nameCardLayout;

	/**
	 * Static, so it is shared by every instance and the last listener set wins; onClick checks it
	 * for null.
	 */
	private static OnButtonClick mOnButtonClick;

	public static void setOnButtonClick(OnButtonClick listener) {
		mOnButtonClick = listener;
	}

	public interface OnButtonClick {
		public void buttonClick();
	}

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.my_collect_list_fragment, container,
				false);
	}

	public class ShopAdapter extends DSLoopPageAdapter {

		/**
		 * Holds the list passed in, not a copy, so later changes to that list change the pages.
		 */
		ArrayList<DSObject> dsList;

		public ShopAdapter(ArrayList<DSObject> dsOrderPros) {
			dsList = dsOrderPros;
		}

		@Override
		public int getItemCount() {
			// A null list counts as zero pages.
			return (null == dsList) ? 0 : dsList.size();
		}

		@Override
		public boolean isLoop() {
			// Loop mode lets the pager wrap from the last page back to the first.
			return true;
		}

		@Override
		public int getItemViewFlag(int position) {
			return super.getItemViewFlag(position);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup container) {
			DSObject dsObj = dsList.get(position);
			ShopHolder holder;
			// Views are reused through their tag, so the holder is built and injected only when a
			// new view is inflated.
			if (convertView == null) {
				holder = new ShopHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.shop_product_item, container, false);
				InjectUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ShopHolder) convertView.getTag();
			}
			setHolder(holder, dsObj);
			return convertView;
		}

		public void setHolder(ShopHolder holder, DSObject dsObj) {
		}
	}

	EditText keywordEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasActionBar(true);
		// The receiver is registered here with this filter and unregistered in onDestroy.
		IntentFilter rzIntentFilter = new IntentFilter(HAS_EDIT_NAME_CARD);
		// getActivity is available here because onCreate runs after the fragment is attached.
		getActivity().registerReceiver(receiver, rzIntentFilter);
		hasEditNameCard = PreferencesUtils.getBoolean(getActivity(),
				"isEditBusiness");
	}

	private void checkUseGuide() {
		// The guide opens only while the myShopUseGuide preference has never been stored.
		if (PreferencesUtils.getString(getActivity(), "myShopUseGuide") == null) {
			startActivity("caifu://myshopuseguide");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewPager.setOnDSPageChangeListener(new DSLoopViewPager.OnDSPageChangeListener() {
			@Override
			public void onPageSelected(int selectedIndex) {
				// Keeps the highlighted dot in step with the visible page.
				naviDot.setCurrentIndex(selectedIndex);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Both requests run at once; their results arrive in onTaskFinished in whatever order they
		// finish.
		getVCardBase();
		getShopDetail();

	}

	private void loadData() {
		// Skips the request once the card has been edited.
		if (!hasEditNameCard) {
			getVCardBase();
		}
	}

	@Override
	public void setupView() {

		nameCardLayout.setVisibility(View.VISIBLE);
		// The header is drawn from the stored card base, not straight from a task result, so both
		// result paths that call setupView show the same data.
		DSObject dsVCardBase = businessCardBaseService().businessCardBaseDetail();

		// The second argument is the value used when ShopName is missing.
		setTitle(dsVCardBase.getString("ShopName", "店铺"));
		imageLoader.displayImage(dsVCardBase.getString("UserPhoto"),
				accountHeadIcon, displayOptions);
		accountName.setText(dsVCardBase.getString("Name", "1234"));
		// Organization and title are shown joined by a vertical bar.
		accountInfo.setText(dsVCardBase.getString("Org", "1234") + "|"
				+ dsVCardBase.getString("Title", "5678"));
	}

	void getShopDetail() {
		getShopReq = getTask("GetShop", this);
		getShopReq.start();
	}

	private void getUserDetail() {
		getUserDetailReq = getTask("GetUserDetail", this);
		getUserDetailReq.start();
	}

	private void checkVersion() {
		checkVersionReq = getTask("CheckVersion", this);
		checkVersionReq.start();
	}

	void getVCardBase() {
		getVCardBaseReq = getTask("GetVCardBase", this);
		getVCardBaseReq.start();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		// The user detail is stored first so that listeners of the broadcast below read the new
		// data.
		if (getUserDetailReq == task) {
			DSObject dsUserDetail = DSObjectFactory.create("GetUserDetail",
					task.getResult());
			accountService().setUserDetail(dsUserDetail);
			if (isUpdate) {
				isUpdate = false;
				getActivity().sendBroadcast(new Intent("com.teldetia.doctor.user_detail_changed"));
			}
			setupView();
		} else if (checkVersionReq == task) {
			DSObject dsCheckVersion = DSObjectFactory.create("CheckVersion",
					task.getResult());
			UpdateManager mUpdateManager = new UpdateManager(getActivity());
			mUpdateManager.checkUpdate(dsCheckVersion.getString("VersionNo"),
					dsCheckVersion.getString("VersionDesc"));
		} else if (getShopReq == task) {
			DSObject dsShopDetail = DSObjectFactory.create("ShopDetail",
					task.getResult());
			Log.e("EEEEE", dsShopDetail.toString());
			// Only items flagged IsTop become pages.
			DSObject dsObjs[] = dsShopDetail.getArray("Items", "CollectListItem");
			ArrayList<DSObject> dsList = new ArrayList<DSObject>();
			for (DSObject dsObj : dsObjs) {
				if (dsObj.getBoolean("IsTop")) {
					dsList.add(dsObj);
				}
			}
			// Three more objects are always added after the top items, so the page count is the
			// number of top items plus three; for example, two top items give five pages and five
			// dots.
			dsList.add(new DSObject("isTop1"));
			dsList.add(new DSObject("isTop2"));
			dsList.add(new DSObject("isTop3"));

			ShopAdapter adapter = new ShopAdapter(dsList);
			viewPager.setAdapter(adapter);
			// The dot count is set from the same list the adapter uses, so pages and dots match.
			naviDot.setTotalDot(dsList.size());
		} else if (getVCardBaseReq == task) {
			DSObject dsVCardBase = DSObjectFactory.create("VCardBase",
					task.getResult());
			Log.e("EEEEE", dsVCardBase.toString());
			businessCardBaseService().update(dsVCardBase);
			setupView();
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		// Only these three requests show an alert; a failed CheckVersion request shows nothing.
		if (task == getShopReq) {
			showAlert("get shop failed! error message:"
					+ task.getRespInfo().getMessage());
		} else if (task == getVCardBaseReq) {
			showAlert("get vcardbase failed! error message:"
					+ task.getRespInfo().getMessage());
		} else if (task == getUserDetailReq) {
			showAlert("get user detail failed! error message:"
					+ task.getRespInfo().getMessage());
		}
	}

	@Override
	public void onDestroy() {
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag must be set before the request starts so the result handler knows to
			// rebroadcast.
			isUpdate = true;
			getUserDetail();
		}
	};

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Both action-bar buttons show only an alert with their label.
		actionBar.setHomeAsUpText("数据", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlert("数据分析");
			}
		});
		actionBar.addAction("分享", "share", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlert("分享");
			}
		});
	}

	@Override
	@OnClick({ R.id.name_card, R.id.create_namecard_button,
			R.id.create_shop_button })
	public void onClick(View v) {
		// Each of the three injected views opens a different target; the shop button defers to the
		// static listener.
		if (v.getId() == R.id.name_card) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("caifu://businesscard"));
			startActivity(intent);
		} else if (v.getId() == R.id.create_namecard_button) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("caifu://editbusinesscard"));
			// The isGuide extra marks this start of the card editor as coming from the guide
			// button.
			intent.putExtra("isGuide", true);
			startActivity(intent);
		} else if (v.getId() == R.id.create_shop_button) {
			if (mOnButtonClick != null) {
				mOnButtonClick.buttonClick();
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Tabs appear in the order of these calls: all, trust, private, then asset plans.
		addTab(TAB_ALL, R.layout.ds_common_tab_pager_indicator,
				CollectAll.class, null);
		addTab(TAB_TRUST, R.layout.ds_common_tab_pager_indicator,
				CollectTrustProduct.class, null);
		addTab(TAB_PRIVATE, R.layout.ds_common_tab_pager_indicator,
				CollectPrivateProduct.class, null);
		addTab(TAB_ASSEST, R.layout.ds_common_tab_pager_indicator,
				CollectAssestProduct.class, null);

	}

	/* 返回活动结果 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 11 with RESULT_OK opens the share screen; any other result is ignored.
		if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("caifu://customshare"));
			Bundle bundle = new Bundle();
			bundle.putString("tag", "isCollect");
			// The share link is the shop URL followed by the UserID, so accountService must
			// already hold the user detail.
			bundle.putString("url", RequestUtils.getShopUrl()
					+ accountService().userDetail().getString("UserID"));
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}

	}
}
