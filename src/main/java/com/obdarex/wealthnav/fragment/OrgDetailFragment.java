/*
 * Shows the signed-in account's organization page: a name-card header, a looping pager of the
 * products flagged IsTop, and a grid of all products. The data comes from two server requests,
 * GetOrgDetail and GetOrgProduct, whose results return through onTaskFinished and onTaskFailed.
 * The detail result is stored with accountService().setUserDetail, and setupView then reads it
 * back from there; pull-to-refresh reloads only the detail. Three broadcast receivers are
 * registered in onCreate and unregistered in onDestroy; they patch comment counts, reload products
 * or redraw the header. The action bar offers sharing through OnekeyShare, with a platform number
 * added to the url per target, plus a caller list and shop management.
 */
package com.obdarex.wealthnav.fragment;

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
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.obdarex.widget.MyGridView;
import com.obdarex.widget.ShowBigImagePopupwindow;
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

/**
 * Also serves as the click listener for the name-card buttons and the item listener for the
 * product grid; both are bound through the OnClick and OnItemClick annotations on the handler
 * methods.
 */
public class OrgDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Latest organization detail, null until the first GetOrgDetail result arrives; the grid click
	 * and two of the action bar buttons do nothing while it is null.
	 */
	DSObject dsOrgDetail;
	/**
	 * Set by pull-to-refresh so that the next detail result also sends the user_detail_changed
	 * broadcast; onTaskFinished clears it afterwards.
	 */
	boolean isPull;
	/**
	 * Items of the last product response whose IsTop is true; this list feeds the pager adapter
	 * and sets the dot count.
	 */
	ArrayList<DSObject> topList;
	@InjectView(R.id.navidot)
	NavigationDot naviDot;

	@InjectView(R.id.shop_gridview)
	MyGridView mGridView;
	@InjectView(R.id.scrollView)
	PullToRefreshScrollView scrollView;

	@InjectView(R.id.viewpager)
	DSLoopViewPager viewPager;
	/**
	 * Product grid adapter; one instance is kept for the fragment's life and refilled on each
	 * product load.
	 */
	private ShopProductAdapter mShopProductAdapter;
	/**
	 * Pager adapter; onTaskFinished replaces it with a new instance on every product load.
	 */
	private ShopTopAdapter mShopTopAdapter;

	@InjectView(R.id.shop_namecard_header_icon)
	HeadIconItem orgHeadIcon;
	@InjectView(R.id.shop_namecard_account_name)
	TextView orgName;
	@InjectView(R.id.shop_namecard_account_major)
	TextView orgMajor;
	@InjectView(R.id.shop_product_number)
	NumberItem productNumberItem;
	@InjectView(R.id.shop_seek_number)
	NumberItem seekNumberItem;
	@InjectView(R.id.shop_like_number)
	NumberItem likeNumberItem;
	/**
	 * Holds at most two tags taken from the comma-separated MajorArea; setupView ignores any
	 * further entries.
	 */
	@InjectViews({ R.id.shop_name_account_major1, R.id.shop_name_account_major2 })
	TextView[] accountMajors;
	@InjectView(R.id.name_card)
	View layout;

	private ShowBigImagePopupwindow mShowBigImagePopupwindow;
	@InjectView(R.id.top_layout)
	FrameLayout topLayout;

	/**
	 * Each handle is replaced on every new request of its kind, so onTaskFinished and onTaskFailed
	 * match a result by identity against the latest request only.
	 */
	SHPostTaskM getOrgDetailReq, getOrgProductReq, shareInfoReq;
	/**
	 * Used only for image slides in the pager: the error drawable stands in while loading, for an
	 * empty uri and on failure, and images are cached in memory and on disc.
	 */
	protected DisplayImageOptions mDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(R.drawable.image_load_error)
			.showImageForEmptyUri(R.drawable.image_load_error).showImageOnLoading(R.drawable.image_load_error).build();
	/**
	 * Share link base, built when the share button is tapped; the share callback appends a
	 * platform number to it for each target.
	 */
	String url;
	/**
	 * Scroll offset saved just before the product views are replaced and restored by runnable.
	 */
	int y;
	/**
	 * Starts from the detail's Commented value and grows with each COMMENT_CHANGED broadcast; it
	 * is shown in seekNumberItem.
	 */
	int commentNumber;
	String contentInfo, shareTitle;
	public static final String COMMENT_CHANGED = "com.wealthnav.OrgDetailFragment.comment_changed";
	public static final String DATA_CHANGED = "com.wealthnav.OrgDetailFragment.data_changed";
	public static final String ORG_DETAIL_CHANGED = "com.OrgDetailFragment.org_detail_changed";
	int top_type = 2;

	/**
	 * The receivers are registered on the activity here and live until onDestroy; their handlers
	 * use the adapters and views that onViewCreated creates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(COMMENT_CHANGED);
		getActivity().registerReceiver(receiver, intentFilter);
		IntentFilter updateIntentFilter = new IntentFilter(DATA_CHANGED);
		getActivity().registerReceiver(updateReceiver, updateIntentFilter);
		IntentFilter orgDetailIntentFilter = new IntentFilter(ORG_DETAIL_CHANGED);
		getActivity().registerReceiver(orgDetailReceiver, orgDetailIntentFilter);
	}

	@Override
	public void onDestroy() {
		// Any exception from unregistering is ignored, so super.onDestroy still runs.
		try {
			getActivity().unregisterReceiver(receiver);
			getActivity().unregisterReceiver(updateReceiver);
			getActivity().unregisterReceiver(orgDetailReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.my_shop_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasActionBar(true);

		mShowBigImagePopupwindow = new ShowBigImagePopupwindow(getActivity());

		topList = new ArrayList<DSObject>();
		initView(view);
		// Starts at the top of the page on each new view.
		scrollView.getRefreshableView().smoothScrollTo(0, 0);
		mShopProductAdapter = new ShopProductAdapter();
		mGridView.setAdapter(mShopProductAdapter);
		mShopTopAdapter = new ShopTopAdapter();
		// An empty pager adapter is set first so the pager has an adapter before the product
		// result replaces it.
		viewPager.setAdapter(mShopTopAdapter);
		// Both requests start together and may finish in either order. Only getOrgProduct shows
		// the progress dialog, and the first finished task dismisses it.
		getOrgDetail();
		getOrgProduct();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here under the same page name that onPause ends.
		MobclickAgent.onPageStart("自己的机构");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("自己的机构");
		MobclickAgent.onPause(getActivity());

	}

	/**
	 * Before any detail has loaded, this only shows the placeholder avatar from an empty uri and
	 * reveals the name card. Otherwise it reloads the detail from the account service and fills
	 * the header, so a redraw triggered by ORG_DETAIL_CHANGED shows whatever was stored last
	 * without a new request.
	 */
	@Override
	public void setupView() {
		if (dsOrgDetail == null) {
			imageLoader.displayImage("", orgHeadIcon.getHeadIcon(), orgDisplayImageOptions);
			layout.setVisibility(View.VISIBLE);
		} else {
			dsOrgDetail = accountService().userDetail();
			orgHeadIcon.setVerifyIconVisibility(View.VISIBLE);
			imageLoader.displayImage(dsOrgDetail.getString("Avatar", ""), orgHeadIcon.getHeadIcon(), orgDisplayImageOptions);
			String orgNameString = dsOrgDetail.getString("OrgName", "机构");
			setTitle(orgNameString);
			orgName.setText(orgNameString);
			String majorArea = dsOrgDetail.getString("MajorArea", "");
			if (TextUtils.isEmpty(majorArea)) {
				orgMajor.setVisibility(View.GONE);
			} else {
				orgMajor.setVisibility(View.VISIBLE);
				// For example, "A,B,C" yields three entries, but the loop stops after two because
				// accountMajors has two labels; labels without an entry keep their layout
				// visibility.
				String[] majors = majorArea.split(",");
				for (int i = 0; i < majors.length && i < accountMajors.length; i++) {
					accountMajors[i].setVisibility(View.VISIBLE);
					accountMajors[i].setText(majors[i]);
				}
			}
			productNumberItem.setText2(dsOrgDetail.getString("Called", "0"));
			// Re-read from the server on each load, so later broadcast increments start from the
			// fresh total.
			commentNumber = dsOrgDetail.getInt("Commented", 0);
			seekNumberItem.setText2("" + commentNumber);
			likeNumberItem.setText2(dsOrgDetail.getString("Viewed", "0"));
		}
	}

	public void initView(View view) {
		// Keeps the dot indicator in step with the pager page.
		viewPager.setOnDSPageChangeListener(new DSLoopViewPager.OnDSPageChangeListener() {

			@Override
			public void onPageSelected(int selectedIndex) {
				naviDot.setCurrentIndex(selectedIndex);
			}

			@Override
			public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
			}

			@Override
			public void onPageScrollStateChanged(int paramInt) {
			}
		});
		// Only pulling down from the top refreshes, and a refresh reloads the detail, not the
		// product list.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isPull = true;
				getOrgDetail();
			}
		});
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Share button: it reads the stored detail and uses About as the title, falling back to
		// OrgName. The link is the org url plus OrgCode and the content is Description. It then
		// records the share with the server (OpType "3") and opens the share dialog at once,
		// without waiting for that request.
		actionBar.addAction(R.drawable.actionbar_share_selector, "share", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dsOrgDetail = accountService().userDetail();
				if (dsOrgDetail != null) {
					shareTitle = dsOrgDetail.getString("About", "");
					if (TextUtils.isEmpty(shareTitle)) {
						shareTitle = dsOrgDetail.getString("OrgName", "");
					}
					url = RequestUtils.getOrgUrl() + dsOrgDetail.getString("OrgCode");
					contentInfo = dsOrgDetail.getString("Description", "");
					shareInfo("3", dsOrgDetail);
					share();
				}
			}
		});
		actionBar.setSubHomeAsUpResource(R.drawable.look_selector);
		actionBar.setSubHomeAsUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the caller list for this organization with lookType 3, passing OrgCode and
				// "0" when it is missing.
				if (dsOrgDetail != null) {
					dsOrgDetail = accountService().userDetail();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://callerlist"));
					intent.putExtra("lookType", 3);
					intent.putExtra("ID", dsOrgDetail.getString("OrgCode", "0"));
					startActivity(intent);
				}
			}
		});
		actionBar.setHomeAsUpResource(R.drawable.shop_manage_selsetor);
		actionBar.setHomeAsUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shop management opens only after the detail has loaded.
				if (dsOrgDetail != null) {
					startActivity("caifu://shopmanage");
				}
			}
		});
	}

	/**
	 * Reports a share to the server. The OrgCode goes in ProductID and Target is empty. No branch
	 * of onTaskFinished matches this result, so its completion only dismisses the progress dialog.
	 */
	private void shareInfo(String opType, DSObject dsObj) {
		shareInfoReq = getTask("ShareInfo", this);
		shareInfoReq.getTaskArgs().put("OpType", opType);
		shareInfoReq.getTaskArgs().put("Target", "");
		shareInfoReq.getTaskArgs().put("ProductID", dsObj.getString("OrgCode"));
		shareInfoReq.start();
	}

	private void getOrgProduct() {
		getOrgProductReq = getTask("GetOrgProduct", this);
		getOrgProductReq.getTaskArgs().put("OrgCode", -1);
		getOrgProductReq.start();
		// The dialog is dismissed by onTaskFinished or onTaskFailed of whichever task ends first.
		showProgressDialog();
	}

	private void getOrgDetail() {
		getOrgDetailReq = getTask("GetOrgDetail", this);
		getOrgDetailReq.getTaskArgs().put("OrgCode", -1);
		getOrgDetailReq.start();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		dismissProgressDialog();
		if (task == getOrgProductReq) {
			// The response is parsed as ShopDetail and its Items array as CollectListItem entries.
			DSObject dsObject = DSObjectFactory.create("ShopDetail", task.getResult());
			DSObject[] dsObjs = dsObject.getArray("Items", "CollectListItem");
			// Rebuilt on every load. For example, five items with two marked IsTop give two dots
			// and two pager pages, while the grid shows all five.
			topList.clear();
			for (DSObject dsObj : dsObjs) {
				if (dsObj.getBoolean("IsTop")) {
					topList.add(dsObj);
				}
			}
			// The whole top area is hidden when no item is flagged IsTop.
			if (topList.size() > 0) {
				topLayout.setVisibility(View.VISIBLE);
			} else {
				topLayout.setVisibility(View.GONE);
			}

			// The offset is saved before the pager and grid content change; the posted runnable
			// restores it once the current message has been handled.
			y = scrollView.getScrollY();
			naviDot.setTotalDot(topList.size());
			// A fresh adapter is built and set rather than refilling the old one, which resets the
			// pager.
			mShopTopAdapter = new ShopTopAdapter();
			mShopTopAdapter.appendList(topList);
			viewPager.setAdapter(mShopTopAdapter);
			// The grid receives every item, including those also shown in the pager.
			mShopProductAdapter.appendList(dsObjs);
			hander.post(runnable);

		} else if (task == getOrgDetailReq) {
			dismissProgressDialog();
			// The detail is stored in the account service before setupView because setupView reads
			// it back from there.
			dsOrgDetail = DSObjectFactory.create("OrgDetail", task.getResult());
			accountService().setUserDetail(dsOrgDetail);
			setupView();
			// Ends the refresh indicator for both a pull and the first load.
			scrollView.onRefreshComplete();
			// Only a pull-triggered reload notifies other screens through the broadcast.
			if (isPull) {
				getActivity().sendBroadcast(new Intent("com.teldetia.doctor.user_detail_changed"));
				isPull = false;
			}
		}
	}

	/**
	 * View holder for a grid cell; InjectUtils.inject fills its fields from the inflated cell in
	 * getView.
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
	 * Grid adapter over the full product list.
	 */
	public class ShopProductAdapter extends BaseAdapter {
		private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

		public ShopProductAdapter() {
		}

		/**
		 * Finds the item with indexOf, so matching depends on DSObject equality, then adds the
		 * delta to its CommentCount; for example, 4 plus a delta of 1 gives 5. An item that is not
		 * found is ignored.
		 */
		public void update(DSObject dsObj, int commentNumber) {
			int i = dsList.indexOf(dsObj);
			if (i >= 0) {
				DSObject object = dsList.get(i);
				object.put("CommentCount", object.getInt("CommentCount") + commentNumber);
				dsList.set(i, object);
				notifyDataSetChanged();
			}
		}

		/**
		 * Replaces the whole content, despite the method name.
		 */
		public void appendList(ArrayList<DSObject> objList) {
			dsList.clear();
			dsList.addAll(objList);
			notifyDataSetChanged();
		}

		/**
		 * Same as the list variant: clears the content, then copies the array in order.
		 */
		public void appendList(DSObject[] objs) {
			dsList.clear();
			for (DSObject obj : objs) {
				dsList.add(obj);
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
			// The id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DSObject dsObj = (DSObject) getItem(position);
			ShopProductHolder holder = null;
			// A new cell is inflated and its holder stored as the tag; recycled cells reuse the
			// tagged holder.
			if (convertView == null) {
				holder = new ShopProductHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.shop_product_item, parent, false);
				InjectUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ShopProductHolder) convertView.getTag();
			}

			// The background cycles through eight drawables by position; for example, position 9
			// gives 9 % 8 = 1 and so the second drawable.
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

			setShopProductHolder(holder, dsObj);

			return convertView;
		}

		/**
		 * Missing text fields show "--". Progress is read with getInt and applied directly to the
		 * bar.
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

	/**
	 * Holder for pager pages; the text fields are set only for text pages and image only for image
	 * pages.
	 */
	public static class ShopTopHolder {
		TextView sy, syText;
		CircleTextProgressBar jd;
		TextView name, fy, text1, text2;
		ImageView image;
	}

	/**
	 * Looping pager adapter with two page kinds: a text summary, or a single image when ImageUrl
	 * is set.
	 */
	public class ShopTopAdapter extends DSLoopPageAdapter {
		private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

		public ShopTopAdapter() {
		}

		public void update(DSObject dsObj, int commentNumber) {
			int i = dsList.indexOf(dsObj);
			if (i >= 0) {
				DSObject object = dsList.get(i);
				object.put("CommentCount", object.getInt("CommentCount") + commentNumber);
				dsList.set(i, object);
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
			// Matches the two flags from getItemViewFlag: 0 for a text page, 1 for an image page.
			return 2;
		}

		/**
		 * With exactly one item, every position maps to that item; otherwise the position indexes
		 * dsList directly.
		 */
		@Override
		public int getItemViewFlag(int position) {
			DSObject dsObj = null;
			if (dsList.size() == 1) {
				dsObj = dsList.get(0);
			} else {
				dsObj = dsList.get(position);
			}
			if (!TextUtils.isEmpty(dsObj.getString("ImageUrl", "")))
				return 1;
			return 0;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup container) {
			DSObject dsObj = null;
			if (dsList.size() == 1) {
				dsObj = dsList.get(0);
			} else {
				dsObj = dsList.get(position);
			}
			ShopTopHolder holder = null;
			// The layout is chosen by whether ImageUrl is empty. A recycled view relies on the
			// view-type flag, so that the holder fields it carries match the branch setHolder
			// takes.
			if (convertView == null) {
				holder = new ShopTopHolder();
				if (TextUtils.isEmpty(dsObj.getString("ImageUrl", ""))) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.shop_top_item, container, false);
					holder.sy = (TextView) convertView.findViewById(R.id.shop_top_item_sy);
					holder.syText = (TextView) convertView.findViewById(R.id.shop_top_item_sy_01);
					holder.jd = (CircleTextProgressBar) convertView.findViewById(R.id.shop_top_item_jd);
					holder.name = (TextView) convertView.findViewById(R.id.shop_top_item_name);
					holder.fy = (TextView) convertView.findViewById(R.id.shop_top_item_fy);
					holder.text1 = (TextView) convertView.findViewById(R.id.shop_top_item_text1);
					holder.text2 = (TextView) convertView.findViewById(R.id.shop_top_item_text2);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.top_image_item, container, false);
					holder.image = (ImageView) convertView.findViewById(R.id.top_item_img);
				}
				convertView.setTag(holder);
			} else {
				holder = (ShopTopHolder) convertView.getTag();
			}
			final DSObject object = dsObj;
			// The listener is set again on every bind so it captures the current item. The url
			// carries the stored detail's AdminID as both UserID and ViewUserID, and the tag is
			// isShop.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String ID = accountService().userDetail().getString("AdminID");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productdetailweb"));
					intent.putExtra("title", object.getString("ShortProductName"));
					intent.putExtra("url", RequestUtils.getProductWebUrl() + object.getString("ItemID") + "&UserID=" + ID + "&ViewUserID=" + ID);
					intent.putExtra("product", object);
					intent.putExtra("tag", "isShop");
					startActivity(intent);
				}
			});
			setHolder(holder, dsObj);
			return convertView;
		}

		/**
		 * Fills whichever page kind the holder belongs to, using the same ImageUrl test as
		 * getItemView.
		 */
		public void setHolder(ShopTopHolder holder, DSObject dsObj) {

			if (TextUtils.isEmpty(dsObj.getString("ImageUrl", ""))) {
				holder.sy.setText(dsObj.getString("SY", "--").trim());
				// For example, SYTag "abc" shows as "-abc-", and a Progress of 75 sets the bar to
				// 75 with "75%" as its middle text.
				holder.syText.setText("-" + dsObj.getString("SYTag", "--").trim() + "-");
				int progress = dsObj.getInt("Progress");
				holder.jd.setMidText(progress + "%");
				holder.jd.setProgress(progress);
				holder.name.setText(dsObj.getString("ShortProductName", "--").trim());
				holder.fy.setText(dsObj.getString("FY"));
				holder.text1.setText(dsObj.getString("JE", "--").trim() + "-" + dsObj.getString("Tag2", "--").trim());
				holder.text2.setText(dsObj.getString("Tag1", "--").trim() + "-" + dsObj.getString("Tag3", "--").trim());
			} else {
				imageLoader.displayImage(dsObj.getString("ImageUrl", ""), holder.image, mDisplayOptions);
			}
		}
	}

	/**
	 * Applies a comment-count change for one product to both adapters and adds it to the header
	 * total; for example, a total of 10 plus a broadcast of 2 shows 12.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int number = intent.getIntExtra("commentNumber", 0);
			mShopTopAdapter.update((DSObject) intent.getParcelableExtra("dsProduct"), number);
			mShopProductAdapter.update((DSObject) intent.getParcelableExtra("dsProduct"), number);
			commentNumber = commentNumber + number;
			seekNumberItem.setText2("" + commentNumber);
		}
	};

	/**
	 * Reloads the product list, which also shows the progress dialog.
	 */
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getOrgProduct();
		}
	};

	/**
	 * Redraws the header from the stored detail without a new request.
	 */
	BroadcastReceiver orgDetailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setupView();
		}
	};
	/**
	 * Runs runnable on the thread that created the fragment, after the current message.
	 */
	Handler hander = new Handler();
	// restores the scroll position saved before the product lists were reloaded
	private Runnable runnable = new Runnable() {
		public void run() {
			scrollView.getRefreshableView().smoothScrollTo(0, y);
		}
	};

	/**
	 * Acts only when the item is a DSObject and the detail has loaded. It opens the product page
	 * with tag isOrg, passes the detail as userDetail, and builds the url from this fragment's
	 * AdminID.
	 */
	@Override
	@OnItemClick(value = { R.id.shop_gridview })
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (DSUtils.isDSObject(obj) && dsOrgDetail != null) {
			DSObject dsObj = (DSObject) obj;
			String ID = dsOrgDetail.getString("AdminID");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productdetailweb"));
			intent.putExtra("title", dsObj.getString("ShortProductName"));
			intent.putExtra("url", RequestUtils.getProductWebUrl() + dsObj.getString("ItemID") + "&UserID=" + ID + "&ViewUserID=" + ID);
			intent.putExtra("product", dsObj);
			intent.putExtra("tag", "isOrg");
			intent.putExtra("userDetail", dsOrgDetail);
			startActivity(intent);
		}
	}

	/**
	 * The create button opens the card editor with isFirstEditInfo false, and the header icon
	 * opens the stored avatar in a large popup anchored to orgName; shop_namecard_button is bound
	 * but matches no branch.
	 */
	@Override
	@OnClick(value = { R.id.shop_namecard_button, R.id.create_namecard_button, R.id.shop_namecard_header_icon })
	public void onClick(View v) {
		if (v.getId() == R.id.create_namecard_button) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://editbusinesscard"));
			intent.putExtra("isFirstEditInfo", false);
			startActivity(intent);
		} else if (v.getId() == R.id.shop_namecard_header_icon) {
			mShowBigImagePopupwindow.setPhoto(accountService().userDetail().getString("Avatar"));
			mShowBigImagePopupwindow.showPopupWindow(orgName);
		}
	}

	/**
	 * The image comes from the stored detail with a fixed logo url as the default. Each known
	 * platform gets the link with its own platform number from 1 to 8; for example, Wechat
	 * receives url + "&platform=3". Email and ShortMessage do not set a share type, QZone sets no
	 * text, and any other platform gets only the title.
	 */
	private void share() {
		String imageUrl = accountService().userDetail().getString("Avater", "http://www.wealthapp.example/pictures/logo.png");
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setSilent(true);
		oks.setTitle(shareTitle);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (platform.getName().equals("QQ")) {
					paramsToShare.setShareType(4);
					paramsToShare.setTitleUrl(url + "&platform=1");
					paramsToShare.setSiteUrl(url + "&platform=1");
					paramsToShare.setUrl(url + "&platform=1");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
					paramsToShare.setText(contentInfo);
				} else if (platform.getName().equals("SinaWeibo")) {
					paramsToShare.setShareType(4);
					paramsToShare.setTitleUrl(url + "&platform=5");
					paramsToShare.setSiteUrl(url + "&platform=5");
					paramsToShare.setUrl(url + "&platform=5");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
					paramsToShare.setText(contentInfo);
				} else if (platform.getName().equals("QZone")) {
					paramsToShare.setShareType(4);
					paramsToShare.setTitleUrl(url + "&platform=2");
					paramsToShare.setSiteUrl(url + "&platform=2");
					paramsToShare.setUrl(url + "&platform=2");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("Wechat")) {
					paramsToShare.setShareType(4);
					paramsToShare.setTitleUrl(url + "&platform=3");
					paramsToShare.setSiteUrl(url + "&platform=3");
					paramsToShare.setUrl(url + "&platform=3");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
					paramsToShare.setText(contentInfo);
				} else if (platform.getName().equals("WechatMoments")) {
					paramsToShare.setShareType(4);
					paramsToShare.setTitleUrl(url + "&platform=4");
					paramsToShare.setSiteUrl(url + "&platform=4");
					paramsToShare.setUrl(url + "&platform=4");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
					paramsToShare.setText(contentInfo);
				} else if (platform.getName().equals("Email")) {
					paramsToShare.setTitleUrl(url + "&platform=7");
					paramsToShare.setSiteUrl(url + "&platform=7");
					paramsToShare.setUrl(url + "&platform=7");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
					paramsToShare.setText(contentInfo);
				} else if (platform.getName().equals("ShortMessage")) {
					paramsToShare.setTitleUrl(url + "&platform=6");
					paramsToShare.setSiteUrl(url + "&platform=6");
					paramsToShare.setUrl(url + "&platform=6");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
					paramsToShare.setText(contentInfo);
				} else if (platform.getName().equals("TencentWeibo")) {
					paramsToShare.setShareType(4);
					paramsToShare.setTitleUrl(url + "&platform=8");
					paramsToShare.setSiteUrl(url + "&platform=8");
					paramsToShare.setUrl(url + "&platform=8");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
					paramsToShare.setText(contentInfo);
				}
			}
		});
		oks.setDialogMode();
		oks.show(getActivity());
	}

	/**
	 * Dismisses the dialog for every failed task. A detail failure also shows the server message
	 * and ends the refresh indicator, while a product failure only dismisses the dialog.
	 */
	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		if (task == getOrgProductReq) {

		} else if (task == getOrgProductReq) {
			dismissProgressDialog();
			showShortToast(task.getRespInfo().getMessage());
		} else if (task == getOrgDetailReq) {
			showShortToast(task.getRespInfo().getMessage());
			scrollView.onRefreshComplete();
		}
	}

	/**
	 * Tab content factory that returns an empty view of zero minimum size for any tag.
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

}
