/*
 * Shows another institution's profile page: its name card, counters, a looping pager of pinned
 * products and a grid of all its products, with call, chat and share actions. onCreate starts two
 * server requests, GetOrgDetail and GetOrgProduct, and onTaskFinished tells their replies apart by
 * comparing the task against the stored request fields. dsOrgDetail holds the detail reply;
 * setupView, the call, chat and share actions and the product-link builders all read it. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, applies comment-count
 * and collect-state changes sent from elsewhere to both adapters and to the header counter.
 */
package com.obdarex.wealthnav.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.obdarex.widget.MyGridView;
import com.obdarex.widget.ShowBigImagePopupwindow;
import com.obdarex.widget.ShowVerifyPopupwindow;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectViews;
import com.teldetia.annotation.OnClick;
import com.teldetia.annotation.OnItemClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;
import com.teldetia.widget.CircleTextProgressBar;
import com.teldetia.widget.HeadIconItem;
import com.teldetia.widget.NavigationDot;
import com.teldetia.widget.NumberItem;
import com.teldetia.widget.ProgressBar;
import com.teldetia.widget.autoviewpager.DSLoopPageAdapter;
import com.teldetia.widget.autoviewpager.DSLoopViewPager;

import java.util.ArrayList;

public class OrgDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Broadcast action this page listens for; senders put a "dsProduct" extra plus either
	 * "isCollect" or "commentNumber" (see receiver).
	 */
	public static final String ORG_COMMENT_CHANGED = "com.wealthnav.OrgDetailActivity.comment_changed";

	@InjectView(R.id.shop_gridview)
	MyGridView mGridView;
	@InjectView(R.id.viewpager)
	DSLoopViewPager viewPager;
	@InjectView(R.id.navidot)
	NavigationDot naviDot;
	@InjectView(R.id.top_layout)
	FrameLayout topLayout;
	@InjectView(R.id.scrollView)
	ScrollView scrollView;

	@InjectView(R.id.call_layout)
	LinearLayout callLayout;
	@InjectView(R.id.shop_product_number)
	NumberItem productNumberItem;
	@InjectView(R.id.shop_seek_number)
	NumberItem seekNumberItem;
	@InjectView(R.id.shop_like_number)
	NumberItem likeNumberItem;
	@InjectView(R.id.scrollView)
	ScrollView mScrollView;


	// 名片类型的控件
	@InjectView(R.id.name_card)
	View infoLayout;
	@InjectView(R.id.shop_namecard_header_icon)
	HeadIconItem orgHeadIcon;
	@InjectView(R.id.shop_namecard_account_name)
	TextView orgName;
	@InjectView(R.id.shop_namecard_account_major)
	TextView orgMajor;
	@InjectViews({R.id.shop_name_account_major1, R.id.shop_name_account_major2})
	TextView[] accountMajors;

	String orgCode;

	SHPostTaskM shareInfoReq;
	SHPostTaskM getOrgDetailReq;
	SHPostTaskM getOrgProductReq;
	SHPostTaskM chatInfoReq;
	/**
	 * Used only by the image slides in the top pager; loading, empty-URI and failure all show the
	 * same error drawable.
	 */
	protected DisplayImageOptions mDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisc(true).showImageOnFail(R.drawable.image_load_error)
			.showImageForEmptyUri(R.drawable.image_load_error)
			.showImageOnLoading(R.drawable.image_load_error).build(); // 设置图片显示

	private ShopTopAdapter mShopTopAdapter;
	private ShopProductAdapter mShopProductAdapter;
	/**
	 * Holds the subset of products flagged IsTop; it is refilled on each GetOrgProduct reply and
	 * then copied into mShopTopAdapter.
	 */
	ArrayList<DSObject> topList;

	/**
	 * Null until the GetOrgDetail reply arrives; most click handlers check it before use.
	 */
	DSObject dsOrgDetail;
	SHPostTaskM createCallRecordReq;
	/**
	 * Kept as a field rather than read back from the view so the broadcast receiver can add
	 * comment deltas to the server's starting value.
	 */
	int commentNumber;
	ShowBigImagePopupwindow mShowBigImagePopupwindow;
	@Override
	public void handleIntent() {
		// orgCode keys both load requests and also serves as the chat userID and the tail of the
		// shared org URL.
		orgCode = getStringParam("orgCode");
		admin = getStringParam("admin");
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.org_detail_activity);
	}

	String admin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(ORG_COMMENT_CHANGED);
		// Registered before the adapters exist; broadcasts are delivered on the main thread after
		// onCreate returns, by which time both adapters are set.
		registerReceiver(receiver, intentFilter);
		mShowBigImagePopupwindow=new ShowBigImagePopupwindow(this);
		topList = new ArrayList<DSObject>();
		initView();
		scrollView.smoothScrollTo(0, 0);
		mShopTopAdapter = new ShopTopAdapter();
		mShopProductAdapter = new ShopProductAdapter();
		viewPager.setAdapter(mShopTopAdapter);
		mGridView.setAdapter(mShopProductAdapter);
		// The two requests run independently, so either reply may arrive first; each branch of
		// onTaskFinished only touches the views it owns.
		getOrgDetail();
		getOrgProduct();
	}

	@Override
	protected void onDestroy() {
		// Unregistering is wrapped because it throws if the receiver is not registered; the
		// exception is deliberately ignored.
		try{
			unregisterReceiver(receiver);
		}catch (Exception e){

		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("查看别人机构"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("查看别人机构");
		MobclickAgent.onPause(this);
	}

	@Override
	public void setupView() {
		// Does nothing until the detail reply has been stored, so calling it early is harmless.
		if (dsOrgDetail != null) {

			mScrollView.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.VISIBLE);
			callLayout.setVisibility(View.VISIBLE);
			orgHeadIcon.setVerifyIconVisibility(View.VISIBLE);
			imageLoader.displayImage(dsOrgDetail.getString("Avatar"), orgHeadIcon.getHeadIcon(), orgDisplayImageOptions);
			// Falls back to the generic org string when OrgName is absent, and the same value is
			// used for the title and the card.
			String orgNameString = dsOrgDetail.getString("OrgName",getString(R.string.org));
			setTitle(orgNameString);
			orgName.setText(orgNameString);
			String majorArea = dsOrgDetail.getString("MajorArea");// 业务范围
			if (TextUtils.isEmpty(majorArea)) {
				orgMajor.setVisibility(View.GONE);
			} else {
				// MajorArea is a comma list; only as many entries as accountMajors holds (two) are
				// shown, so "A,B,C" fills the two labels with A and B and drops C.
				String[] major = majorArea.split(",");
				for (int i = 0; i < major.length && i < accountMajors.length; i++) {
					accountMajors[i].setVisibility(View.VISIBLE);
					accountMajors[i].setText(major[i]);
				}
			}

			productNumberItem.setText2(dsOrgDetail.getString("Called","0"));
			// Stored as an int so later broadcasts can add to it; Called and Viewed are shown as
			// raw strings with "0" as the default.
			commentNumber = dsOrgDetail.getInt("Commented",0);
			seekNumberItem.setText2(""+commentNumber);
			likeNumberItem.setText2(dsOrgDetail.getString("Viewed","0"));

		}
	}

	public void initView() {
		viewPager.setOnDSPageChangeListener(new DSLoopViewPager.OnDSPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int realPosition) {
				// The pager reports the real (unlooped) index, which maps one-to-one onto the
				// navigation dots.
				naviDot.setCurrentIndex(realPosition);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.addAction(R.drawable.actionbar_share_selector, "share", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing is ignored until the detail has loaded; the title prefers About and
				// falls back to OrgName when About is empty.
				if (dsOrgDetail != null) {
					shareTitle = dsOrgDetail.getString("About", "");
					if (TextUtils.isEmpty(shareTitle)) {
						shareTitle = dsOrgDetail.getString("OrgName", "");
					}
					url = RequestUtils.getOrgUrl() + orgCode;
					contentInfo = dsOrgDetail.getString("Description", "");
					// Logs the share on the server first (OpType 3 means an org share), then opens
					// the share dialog; the two are independent.
					shareInfo("3", dsOrgDetail);
					share();
				}
			}
		});
	}

	void shareInfo(String type, DSObject dsObj) {
		shareInfoReq = getTask("ShareInfo", this);
		shareInfoReq.getTaskArgs().put("OpType", type);
		shareInfoReq.getTaskArgs().put("Target", "");
		// Type "3" identifies the target by OrgCode; any other type is treated as a product share
		// keyed by ItemID.
		if (type.equals("3")) {
			shareInfoReq.getTaskArgs().put("ProductID",dsObj.getString("OrgCode"));
		} else {
			shareInfoReq.getTaskArgs().put("ProductID",dsObj.getString("ItemID"));
		}
		shareInfoReq.start();
	}

	private void getOrgProduct() {
		getOrgProductReq = getTask("GetOrgProduct", this);
		// The field is overwritten before start so that onTaskFinished's reference check matches
		// this latest request.
		getOrgProductReq.getTaskArgs().put("OrgCode", orgCode);
		getOrgProductReq.start();
	}

	private void getOrgDetail() {
		getOrgDetailReq = getTask("GetOrgDetail", this);
		getOrgDetailReq.getTaskArgs().put("OrgCode", orgCode);
		getOrgDetailReq.start();
		// The spinner is tied to the detail request only; it is dismissed in the detail branch of
		// onTaskFinished or in onTaskFailed.
		showProgressDialog();
	}

	private void chatInfo() {
		chatInfoReq = getTask("ChatInfo", this);
		// Sends orgCode as the UserID; the reply is not handled in onTaskFinished.
		chatInfoReq.getTaskArgs().put("UserID", orgCode);
		chatInfoReq.start();
	}

	private void createCallRecord() {
		createCallRecordReq = getTask("CreateCallRecord", this);
		// Resource type 4 is sent with the org's own code and admin ID; it reads dsOrgDetail, so
		// it is only reached after toCall's callers have confirmed the detail is loaded.
		createCallRecordReq.getTaskArgs().put("ResourceType", 4);
		createCallRecordReq.getTaskArgs().put("ResourceID", dsOrgDetail.getString("OrgCode"));
		createCallRecordReq.getTaskArgs().put("ResourceUser", dsOrgDetail.getString("AdminID"));
		createCallRecordReq.start();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == getOrgProductReq) {
			// The reply is parsed as a ShopDetail and its Items array as CollectListItem objects;
			// every item goes to the grid, and only IsTop items go to the pager.
			DSObject shopDetail = DSObjectFactory.create("ShopDetail", task.getResult());
			DSObject[] products = shopDetail.getArray("Items", "CollectListItem");
			infoLayout.setVisibility(View.VISIBLE);
			productNumberItem.setVisibility(View.VISIBLE);
			seekNumberItem.setVisibility(View.VISIBLE);
			likeNumberItem.setVisibility(View.VISIBLE);
			topList.clear();
			for (DSObject dsObj : products) {
				if (dsObj.getBoolean("IsTop")) {
					topList.add(dsObj);
				}
			}
			// The whole top section is hidden when no product is pinned, so an empty pager is
			// never shown.
			if (topList.size() > 0) {
				topLayout.setVisibility(View.VISIBLE);
			} else {
				topLayout.setVisibility(View.GONE);
			}
			naviDot.setTotalDot(topList.size());
			mShopTopAdapter.appendList(topList);
			// The adapter is set again after the list changes so the loop pager rebuilds its pages
			// from the new data.
			viewPager.setAdapter(mShopTopAdapter);
			// The current scroll offset is captured before the grid grows, and the posted runnable
			// scrolls back to it after the queued layout work, so the page does not jump when
			// products load.
			y = scrollView.getScrollY();
			mShopProductAdapter.appendList(products);
			hander.post(runnable);
		} else if (task == getOrgDetailReq) {
			// The detail reply closes the spinner opened in getOrgDetail and then fills the card
			// through setupView.
			dismissProgressDialog();
			dsOrgDetail = DSObjectFactory.create("OrgDetail", task.getResult());
			setupView();
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		// Dismissed for every failure, since only the detail request shows the spinner and
		// dismissing again is harmless.
		dismissProgressDialog();
		// Share-logging failures are silent; a detail failure adds a suffix to the server message,
		// and all other failures show the server message alone.
		if (task != shareInfoReq) {
			if (task == getOrgDetailReq) {
				showShortToast(task.getRespInfo().getMessage() + "，获取机构信息失败");
			} else {
				showShortToast(task.getRespInfo().getMessage());
			}
		}
	}

	@Override
	@OnItemClick(R.id.shop_gridview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only DSObject rows open the product page; its URL appends the item ID and the org
		// admin's ID, so dsOrgDetail is expected to have loaded by the time the grid can be
		// tapped.
		Object obj = parent.getItemAtPosition(position);
		if (DSUtils.isDSObject(obj)) {
			DSObject dsObj = (DSObject) obj;
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("caifu://productdetailweb"));
			intent.putExtra("title", dsObj.getString("ShortProductName"));
			intent.putExtra("url",
					RequestUtils.getProductWebUrl() + dsObj.getString("ItemID") + "&UserID="
							+ dsOrgDetail.getString("AdminID"));
			intent.putExtra("product", dsObj);
			intent.putExtra("userDetail", dsOrgDetail);
			intent.putExtra("admin", admin);
			intent.putExtra("myDetail", accountService().userDetail());
			intent.putExtra("tag", "isOtherOrg");
			startActivity(intent);
		}
	}

	@OnClick({ R.id.create_namecard_button, R.id.shop_name_account_phone_call,
			R.id.shop_name_account_message_call, R.id.name_card,R.id.shop_namecard_header_icon })
	@Override
	public void onClick(View view) {
		// Each branch matches one of the IDs bound in @OnClick; the branches that need the org's
		// data are guarded by the null check on dsOrgDetail.
		if (view.getId() == R.id.create_namecard_button) {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("caifu://editbusinesscard"));
			intent.putExtra("isFirstEditInfo", false);
			startActivity(intent);
		} else if (view.getId() == R.id.shop_name_account_phone_call) {
			if (dsOrgDetail != null) {
				toCall();
			}
		} else if (view.getId() == R.id.shop_name_account_message_call) {
			// toChat is called without the null check; it does its own check, but only in its
			// friend branches.
			toChat();
		} else if (view.getId() == R.id.name_card) {
			if (dsOrgDetail != null) {
				ShowVerifyPopupwindow mShowVerifyPopupwindow = new ShowVerifyPopupwindow(this, dsOrgDetail);
				mShowVerifyPopupwindow.showPopupWindow(infoLayout);
			}
		}else if(view.getId() == R.id.shop_namecard_header_icon){
			if(dsOrgDetail!=null){
				mShowBigImagePopupwindow.setPhoto(dsOrgDetail.getString("Avatar"));
				mShowBigImagePopupwindow.showPopupWindow(orgHeadIcon);
			}
		}

	}

	/**
	 * 聊天
	 */
	private void toChat() {
		// Chat is allowed for admins or for users whose VerifyStatus equals the exact literal
		// compared below; anyone else gets the not-verified dialog.
		DSObject dsUserDetail = accountService().userDetail();
		if (accountService().isAdmin()) {
			// A friend opens the chat screen directly, after the ChatInfo request is fired; a
			// non-friend is sent to the friend-verify screen, addressed to the org's AdminID
			// rather than orgCode.
			if (dsOrgDetail!=null&&dsOrgDetail.getBoolean("IsFriend")) {
				chatInfo();
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("caifu://chat"));
				intent.putExtra("accountID", admin);
				intent.putExtra("cnUserName", dsOrgDetail.getString("OrgName"));
				intent.putExtra("photoPath", dsOrgDetail.getString("Avatar"));
				intent.putExtra("userID", orgCode);
				intent.putExtra("type", "org");
				intent.putExtra("customerID", dsOrgDetail.getString("CustomerID", ""));
				intent.putExtra("ownCustomerID", dsOrgDetail.getString("OwnCustomerID", ""));
				startActivity(intent);
			} else {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("caifu://addnewfriendverify"));
				intent.putExtra("accountID", admin);
				intent.putExtra("userID", dsOrgDetail.getString("AdminID", ""));
				startActivity(intent);
			}
		} else if (dsUserDetail.getString("VerifyStatus", "").equals("已审核")) {
			if (dsOrgDetail!=null&&dsOrgDetail.getBoolean("IsFriend")) {
				chatInfo();
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("caifu://chat"));
				intent.putExtra("accountID", admin);
				intent.putExtra("cnUserName", dsOrgDetail.getString("OrgName"));
				intent.putExtra("photoPath", dsOrgDetail.getString("Avatar"));
				intent.putExtra("userID", orgCode);
				intent.putExtra("type", "org");
				intent.putExtra("customerID", dsOrgDetail.getString("CustomerID", ""));
				intent.putExtra("ownCustomerID", dsOrgDetail.getString("OwnCustomerID", ""));
				startActivity(intent);
			}else {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("caifu://addnewfriendverify"));
				intent.putExtra("accountID", admin);
				intent.putExtra("userID", dsOrgDetail.getString("AdminID", ""));
				startActivity(intent);
			}
		} else {
			new SweetAlertDialog(OrgDetailActivity.this).setTitleText("提示")
					.setContentText(getString(R.string.no_verify)).setConfirmText(getString(R.string.i_know)).show();
		}
	}

	/**
	 * Uses the same admin-or-verified gate as toChat; only callers that have checked dsOrgDetail
	 * reach here, because the dialog title reads it immediately.
	 */
	public void toCall() {
		if (accountService().isAdmin()) {
			// Dialog type 3 is the library's warning style; the cancel button is hidden, so
			// confirming is the only button action.
			final SweetAlertDialog dialog = new SweetAlertDialog(OrgDetailActivity.this, 3);
			dialog.setTitleText("拨打" + dsOrgDetail.getString("OrgName") + "电话")
					.setCancelText(getString(R.string.call_cancel)).setConfirmText(getString(R.string.call_soon))
					.showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sDialog) {
							// The call record is sent before dialing; if Phone is missing, the
							// fixed fallback number in the code is dialed.
							createCallRecord();
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel://" + dsOrgDetail.getString("Phone", "4000000000")));
							startActivity(intent);
							dialog.dismiss();
						}
					}).show();
		} else if (accountService().userDetail().getString("VerifyStatus", "").equals("已审核")) {
			// Same dialog and confirm action as the admin branch.
			final SweetAlertDialog dialog = new SweetAlertDialog(OrgDetailActivity.this, 3);
			dialog.setTitleText("拨打" + dsOrgDetail.getString("OrgName") + "电话")
					.setCancelText(getString(R.string.call_cancel)).setConfirmText(getString(R.string.call_soon))
					.showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sDialog) {
							createCallRecord();
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel://" + dsOrgDetail.getString("Phone", "4000000000")));
							startActivity(intent);
							dialog.dismiss();
						}
					}).show();
		} else {
			new SweetAlertDialog(OrgDetailActivity.this).setTitleText("提示")
					.setContentText(getString(R.string.no_verify)).setConfirmText(getString(R.string.i_know)).show();
		}
	}

	/**
	 * Restores the scroll offset saved in onTaskFinished; run on the main thread via hander.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			scrollView.smoothScrollTo(0, y);
		}
	};
	Handler hander = new Handler();
	int y = 0;

	/**
	 * Row views for the product grid; fields are filled by InjectUtils from the annotated IDs when
	 * a row is first inflated.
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

	/**
	 * View holder for top-pager pages; only the text fields or only image are filled, depending on
	 * which layout was inflated.
	 */
	public static class ShopTopHolder {
		TextView sy;
		TextView syText;
		CircleTextProgressBar jd;
		TextView name;
		TextView fy;
		TextView text1;
		TextView text2;
		// Image
		ImageView image;
	}

	/**
	 * Backs the product grid; the list is replaced wholesale by appendList, and the update methods
	 * patch a single matching entry in place.
	 */
	public class ShopProductAdapter extends BaseAdapter {
		private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

		public void update(DSObject dsObj, int commentNumber) {
			// The lookup uses DSObject equality, so a copy received through a broadcast only finds
			// its row if equals matches it; with no match nothing changes.
			int index = dsList.indexOf(dsObj);
			if (index >= 0) {
				DSObject obj = dsList.get(index);
				// Adds the delta rather than setting a total: CommentCount 3 with commentNumber 2
				// becomes 5.
				obj.put("CommentCount", obj.getInt("CommentCount") + commentNumber);
				dsList.set(index, obj);
				notifyDataSetChanged();
			}
		}

		public void update(DSObject dsObj, boolean isCollect) {
			int index = dsList.indexOf(dsObj);
			if (index >= 0) {
				DSObject obj = dsList.get(index);
				// Overwrites the collect flag with the value sent in the broadcast.
				obj.put("IsCollected", isCollect);
				dsList.set(index, obj);
				notifyDataSetChanged();
			}
		}

		/**
		 * Despite the name, this replaces the current contents instead of appending.
		 */
		public void appendList(ArrayList<DSObject> objList) {
			dsList.clear();
			dsList.addAll(objList);
			notifyDataSetChanged();
		}

		/**
		 * Array form used for the GetOrgProduct reply; it also clears before copying, so a reload
		 * never duplicates rows.
		 */
		public void appendList(DSObject[] objs) {
			dsList.clear();
			for (DSObject dsObj : objs) {
				dsList.add(dsObj);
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
			// Row IDs are positions, so they are not stable across list replacements.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DSObject dsObj = (DSObject) getItem(position);
			ShopProductHolder holder = null;
			// Inflates and injects a holder only for fresh rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ShopProductHolder();
				convertView = LayoutInflater.from(OrgDetailActivity.this).inflate(R.layout.shop_product_item, parent,
						false);
				InjectUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ShopProductHolder) convertView.getTag();
			}
			// Eight backgrounds cycle by position, so position 10 gives 10 % 8 = 2 and uses
			// background 03.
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
			}

			setShopProductHolder(holder, dsObj);

			return convertView;
		}

		public void setShopProductHolder(ShopProductHolder holder, DSObject dsObj) {
			// Every text falls back to "--" when the key is missing and is trimmed before display.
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

	/**
	 * Backs the looping top pager; the list is replaced wholesale by appendList and patched by
	 * update the same way as the grid adapter.
	 */
	public class ShopTopAdapter extends DSLoopPageAdapter {
		private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

		public void update(DSObject dsObj, int commentNumber) {
			int index = dsList.indexOf(dsObj);
			if (index >= 0) {
				DSObject obj = dsList.get(index);
				obj.put("CommentCount", obj.getInt("CommentCount") + commentNumber);
				dsList.set(index, obj);
				notifyDataSetChanged();
			}
		}

		public void appendList(ArrayList<DSObject> list) {
			dsList.clear();
			dsList.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return dsList == null ? 0 : dsList.size();
		}

		@Override
		public boolean isLoop() {
			return true;
		}

		@Override
		public int getViewTypeCount() {
			// Two page kinds: flag 1 for image slides and flag 0 for text cards, chosen by
			// getItemViewFlag.
			return 2;
		}

		@Override
		public int getItemViewFlag(int position) {
			DSObject obj = null;
			// With one item every position maps to item 0, so the loop pager can ask for positions
			// past the end without going out of range.
			if (dsList.size() == 1) {
				obj = dsList.get(0);
			} else {
				obj = dsList.get(position);
			}
			// A non-empty ImageUrl makes the page an image slide (flag 1); otherwise it is a text
			// card (flag 0).
			if (!TextUtils.isEmpty(obj.getString("ImageUrl", ""))) {
				return 1;
			}
			return 0;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup container) {
			DSObject obj = null;
			if (dsList.size() == 1) {
				obj = dsList.get(0);
			} else {
				obj = dsList.get(position);
			}
			ShopTopHolder holder = null;
			if (convertView == null) {
				holder = new ShopTopHolder();
				// The layout is chosen by the same ImageUrl test that setHolder uses, so a holder
				// is always filled through the fields its layout set.
				if (TextUtils.isEmpty(obj.getString("ImageUrl", ""))) {
					convertView = LayoutInflater.from(OrgDetailActivity.this).inflate(R.layout.shop_top_item, container,
							false);
					holder.sy = (TextView) convertView.findViewById(R.id.shop_top_item_sy);
					holder.syText = (TextView) convertView.findViewById(R.id.shop_top_item_sy_01);
					holder.jd = (CircleTextProgressBar) convertView.findViewById(R.id.shop_top_item_jd);
					holder.name = (TextView) convertView.findViewById(R.id.shop_top_item_name);
					holder.fy = (TextView) convertView.findViewById(R.id.shop_top_item_fy);
					holder.text1 = (TextView) convertView.findViewById(R.id.shop_top_item_text1);
					holder.text2 = (TextView) convertView.findViewById(R.id.shop_top_item_text2);
				} else {
					convertView = LayoutInflater.from(OrgDetailActivity.this).inflate(R.layout.top_image_item,
							container, false);
					holder.image = (ImageView) convertView.findViewById(R.id.top_item_img);
				}
				convertView.setTag(holder);
			} else {
				holder = (ShopTopHolder) convertView.getTag();
			}
			// Copied into a final local so the click listener captures this page's product.
			final DSObject object = obj;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DSObject myDetail = accountService().userDetail();
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("caifu://productdetailweb"));
					intent.putExtra("title", object.getString("ShortProductName"));
					// Unlike the grid link, this URL also carries the viewer's UserID, falling
					// back to their AdminID when UserID is missing.
					intent.putExtra("url",
							RequestUtils.getProductWebUrl() + object.getString("ItemID") + "&UserID="
									+ dsOrgDetail.getString("AdminID") + "&ViewUserID="
									+ myDetail.getString("UserID", myDetail.getString("AdminID")));
					intent.putExtra("product", object);
					intent.putExtra("tag", "isShop");
					intent.putExtra("myDetail", accountService().userDetail());
					startActivity(intent);
				}
			});

			setHolder(holder, obj);
			return convertView;
		}

		public void setHolder(ShopTopHolder holder, DSObject dsObj) {
			if (TextUtils.isEmpty(dsObj.getString("ImageUrl", ""))) {
				holder.sy.setText(dsObj.getString("SY", "--").trim());
				// The tag is shown between dashes, for example "-Tag-".
				holder.syText.setText("-" + dsObj.getString("SYTag", "--").trim() + "-");
				int progress = dsObj.getInt("Progress");
				holder.jd.setProgress(progress);
				holder.name.setText(dsObj.getString("ShortProductName", "--").trim());
				holder.fy.setText(dsObj.getString("FY"));
				// Both lines join two fields with a dash: JE with Tag2, and Tag1 with Tag3.
				holder.text1.setText(dsObj.getString("JE", "--").trim() + "-" + dsObj.getString("Tag2", "--").trim());
				holder.text2
						.setText(dsObj.getString("Tag1", "--").trim() + "-" + dsObj.getString("Tag3", "--").trim());
			} else {
				// Image slides show only the picture, with the error drawable for loading, empty
				// URI or failure.
				imageLoader.displayImage(dsObj.getString("ImageUrl", ""), holder.image, mDisplayOptions);
			}
		}
	}

	/**
	 * Tab content factory that returns a blank view with zero minimum size for any tag.
	 */
	static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	/**
	 * Filled by the share action just before share() runs; share() reads these three fields, so
	 * they must be set first.
	 */
	String contentInfo;
	String shareTitle;
	String url;

	private void share() {
		DSObject myDetail = accountService().userDetail();
		// The share image prefers the viewer's UserVPhoto, then their Avater, then a fixed logo
		// URL.
		String imageUrl = myDetail.getString("UserVPhoto", myDetail.getString("Avater", "http://www.wealth-app.example/pictures/logo.png"));
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// Silent mode together with the per-platform callback below sets each target's content
		// before it is sent.
		oks.setSilent(true);
		// title标题
		oks.setTitle(shareTitle);
		// text是分享文本
		oks.setText(contentInfo);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Each platform gets the same base URL with its own platform query value, for
				// example QQ gets url + "&platform=1"; Email and ShortMessage do not set a
				// web-page share type.
				if (platform.getName().equals("QQ")) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=1");
					paramsToShare.setSiteUrl(url + "&platform=1");
					paramsToShare.setUrl(url + "&platform=1");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("SinaWeibo")) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=5");
					paramsToShare.setSiteUrl(url + "&platform=5");
					paramsToShare.setUrl(url + "&platform=5");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("QZone")) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=2");
					paramsToShare.setSiteUrl(url + "&platform=2");
					paramsToShare.setUrl(url + "&platform=2");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("Wechat")) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=3");
					paramsToShare.setSiteUrl(url + "&platform=3");
					paramsToShare.setUrl(url + "&platform=3");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("WechatMoments")) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=4");
					paramsToShare.setSiteUrl(url + "&platform=4");
					paramsToShare.setUrl(url + "&platform=4");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("Email")) {
					paramsToShare.setTitleUrl(url + "&platform=7");
					paramsToShare.setSiteUrl(url + "&platform=7");
					paramsToShare.setUrl(url + "&platform=7");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("ShortMessage")) {
					paramsToShare.setTitleUrl(url + "&platform=6");
					paramsToShare.setSiteUrl(url + "&platform=6");
					paramsToShare.setUrl(url + "&platform=6");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("TencentWeibo")) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=8");
					paramsToShare.setSiteUrl(url + "&platform=8");
					paramsToShare.setUrl(url + "&platform=8");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				}
			}
		});
		// 启动分享GUI
		oks.setDialogMode();
		// Shown in dialog mode, attached to this activity.
		oks.show(this);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A true isCollect means a collect change, which affects only the grid; otherwise the
			// broadcast carries a comment delta.
			if(intent.getBooleanExtra("isCollect", false)){
				mShopProductAdapter.update((DSObject) intent.getParcelableExtra("dsProduct"), intent.getBooleanExtra("isCollect", false));
			}else {
				// The delta defaults to 0 when absent, so a broadcast with neither extra changes
				// nothing visible.
				int number = intent.getIntExtra("commentNumber", 0);
				mShopTopAdapter.update((DSObject) intent.getParcelableExtra("dsProduct"), number);
				mShopProductAdapter.update((DSObject) intent.getParcelableExtra("dsProduct"), number);
				// The header counter follows the same delta: 5 comments plus a broadcast of 1
				// shows 6.
				commentNumber += number;
				seekNumberItem.setText2(commentNumber + "");
			}
		}
	};
}
