/*
 * Builds the discovery screen from one "DiscoveryChannel" server response: a looping top banner,
 * three product-category tiles, and rows of institutions, financial planners and talks. The
 * request starts in onActivityCreated and again on each pull-down refresh. onTaskFinished turns
 * the result into dsDiscoveryChannel and calls setupView, which fills the views and stores the
 * org, planner and news arrays that onClick later reads by index to open detail screens. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, updates banner items
 * through FindTopAdapter when another screen changes an item's collect state or comment count.
 */
package com.obdarex.wealthnav.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.obdarex.widget.Score;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectViews;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.Pix2Utils;
import com.teldetia.util.PreferencesUtils;
import com.teldetia.widget.CircleTextProgressBar;
import com.teldetia.widget.FindItem;
import com.teldetia.widget.HeadIconItem;
import com.teldetia.widget.NavigationDot;
import com.teldetia.widget.autoviewpager.DSLoopPageAdapter;
import com.teldetia.widget.autoviewpager.DSLoopViewPager;

import java.util.ArrayList;

/**
 * 发现页面
 */
public class FindFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Broadcast action the receiver below listens for. The boolean extra "isCollect" decides
	 * whether the banner item in "dsProduct" gets its collected flag replaced or its comment count
	 * raised by "commentNumber".
	 */
	public static final String TOP_DATA_CHANGED = "com.FindFragment.data_changed";

	/**
	 * Made visible by setupView only once a response has been parsed.
	 */
	@InjectView(R.id.all_layout)//整个root_layout
	LinearLayout rootLayout;
	
	@InjectView(R.id.sv_find)
	PullToRefreshScrollView sv_find;

	/**
	 * Shown by setupView only when the response holds at least one top item; otherwise it keeps
	 * its current visibility.
	 */
	@InjectView(R.id.find_top_layout)//顶部轮播的根布局
	View topLayout;

	@InjectView(R.id.find_viewpager)
	DSLoopViewPager viewPager;

	/**
	 * setupView sets its dot count to the number of top items, and the page-change listener in
	 * initView moves its current index.
	 */
	@InjectView(R.id.find_navidot)
	NavigationDot naviDot;
	
	/**
	 * Tiles for product categories 2, 3 and 4 in that order; setupView fills their text by the
	 * server's Category value, and onClick sends the same number as productType.
	 */
	@InjectView(R.id.find_xt_product)
	FindItem xtProduct;
	
	@InjectView(R.id.find_zg_product)
	FindItem zgProduct;
	
	@InjectView(R.id.find_sm_product)
	FindItem smProduct;

	/**
	 * Slot i of the org name and icon arrays shows dsOrgs[i] after setupView runs.
	 */
	@InjectViews({ R.id.find_org_name_01, R.id.find_org_name_02, R.id.find_org_name_03 })
	TextView[] orgNames;

	@InjectViews({ R.id.find_org_image_01, R.id.find_org_image_02, R.id.find_org_image_03 })
	ImageView[] orgIcons;
	
	/**
	 * Slot i of the planner name, icon and level arrays shows dsAccountants[i].
	 */
	@InjectViews({ R.id.find_lcs_name_01, R.id.find_lcs_name_02, R.id.find_lcs_name_03, R.id.find_lcs_name_04 })
	TextView[] lcsNames;

	@InjectViews({ R.id.find_lcs_icon_01, R.id.find_lcs_icon_02, R.id.find_lcs_icon_03, R.id.find_lcs_icon_04 })
	HeadIconItem[] lcsIcons;

	@InjectViews({ R.id.find_lcs_userlevel_01, R.id.find_lcs_userlevel_02, R.id.find_lcs_userlevel_03,
			R.id.find_lcs_userlevel_04 })
	Score[] lcsLevels;

	/**
	 * Five talk rows; setupView shows the first dsNews.length of them and hides the rest.
	 */
	@InjectViews({ R.id.find_oration_01, R.id.find_oration_02, R.id.find_oration_03, R.id.find_oration_04,
			R.id.find_oration_05 })
	View[] orations;

	/**
	 * Separator k is shown only when talk k+1 exists, so no line trails the last visible talk.
	 */
	@InjectViews({ R.id.v_oration1, R.id.v_oration2, R.id.v_oration3, R.id.v_oration4 })
	View[] orationLines;

	@InjectViews({ R.id.find_oration_title_01, R.id.find_oration_title_02, R.id.find_oration_title_03,
			R.id.find_oration_title_04, R.id.find_oration_title_05 })
	TextView[] orationTitles;

	@InjectViews({ R.id.find_oration_time_01, R.id.find_oration_time_02, R.id.find_oration_time_03,
			R.id.find_oration_time_04, R.id.find_oration_time_05 })
	TextView[] orationTimes;

	@InjectViews({ R.id.find_oration_orginfo_01, R.id.find_oration_orginfo_02, R.id.find_oration_orginfo_03,
			R.id.find_oration_orginfo_04, R.id.find_oration_orginfo_05 })
	TextView[] orationInfos;

	@InjectViews({ R.id.find_oration_image_01, R.id.find_oration_image_02, R.id.find_oration_image_03,
			R.id.find_oration_image_04, R.id.find_oration_image_05 })
	ImageView[] orationImages;

	@InjectViews({ R.id.find_oration_orgicon_01, R.id.find_oration_orgicon_02, R.id.find_oration_orgicon_03,
			R.id.find_oration_orgicon_04, R.id.find_oration_orgicon_05 })
	ImageView[] orationOrgIcons;

	//网络请求任务
	SHPostTaskM discoveryChannelReq;
	/**
	 * Created in onActivityCreated before the first request, so setupView and the receiver can
	 * append to it or update it.
	 */
	FindTopAdapter mFindTopAdapter;

	//下面是主要的dsobject
	DSObject dsDiscoveryChannel;
	
	/**
	 * Replaced on each successful load; onClick reads these arrays by fixed index.
	 */
	DSObject[] dsOrgs;//机构
	
	DSObject[] dsAccountants;//理财师
	
	DSObject[] dsNews;//演说与观点

	//加载图片的option
	protected DisplayImageOptions orgSmallImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.showImageOnFail(R.drawable.org_icon_small).showImageForEmptyUri(R.drawable.org_icon_small)
			.showImageOnLoading(R.drawable.org_icon_small).build();
			
	//加载图片的option
	protected DisplayImageOptions mDisplayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.showImageOnFail(R.drawable.image_load_error).showImageForEmptyUri(R.drawable.image_load_error)
			.showImageOnLoading(R.drawable.image_load_error).build();

	// 收藏状态或评论数更改的广播
	BroadcastReceiver receiver = new BroadcastReceiver() {
		// Picks one of the two adapter update overloads by the "isCollect" flag. A missing
		// "commentNumber" defaults to 0, which leaves the count unchanged.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("isCollect", false)) {
				mFindTopAdapter.update((DSObject) intent.getParcelableExtra("dsProduct"),
						intent.getBooleanExtra("collected", false));

			} else {
				mFindTopAdapter.update((DSObject) intent.getParcelableExtra("dsProduct"),
						intent.getIntExtra("commentNumber", 0));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the hosting activity, so broadcasts arrive even while this fragment has no
		// view; onDestroy removes it.
		IntentFilter intentFilter = new IntentFilter(TOP_DATA_CHANGED);
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		try {
			
			// Any exception from unregistering is swallowed so that super.onDestroy still runs.
			getActivity().unregisterReceiver(receiver);
			
		} catch (Exception e) {
			// 广播未注册时忽略
		}
		super.onDestroy();
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		// Action bar setup happens here, before the pager and the request are started.
		setHasActionBar(true);
		setTitle("发现");
		mFindTopAdapter = new FindTopAdapter();
		viewPager.setAdapter(mFindTopAdapter);
		
		// Auto-scroll starts while the adapter is still empty; pages appear only when setupView
		// appends the top items.
		viewPager.startAutoScroll(800);
		
		initView();
		// The request is asynchronous, so the progress dialog shown next is closed later by
		// onTaskFinished or onTaskFailed.
		getDisCoveryChannel();
		showProgressDialog();

	}

	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("发现");
		MobclickAgent.onResume(getActivity());
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("发现");
		MobclickAgent.onPause(getActivity());
		
	}

	// 初始化控件监听
	private void initView() {
		
		// Refresh is allowed only by pulling down from the top of the scroll view.
		sv_find.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		// 设置 pull_to_refresh 监听方法
		sv_find.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				// Each pull starts a new request and replaces discoveryChannelReq. The pull
				// indicator is stopped in setupView or onTaskFailed.
				getDisCoveryChannel();
				
			}
		});
		
		viewPager.setOnDSPageChangeListener(new DSLoopViewPager.OnDSPageChangeListener() {

			@Override
			public void onPageSelected(int selectedIndex) {
				// Keeps the navigation dot in step with the page the looping pager reports as
				// selected.
				naviDot.setCurrentIndex(selectedIndex);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	//设置数据
	
	@Override
	public void setupView() {
		
		// Null until the first successful load, so a call before then does nothing.
		if (dsDiscoveryChannel != null) {
			
			// Ends the pull-to-refresh animation, whether this load came from a pull or from the
			// first request.
			sv_find.onRefreshComplete();

			rootLayout.setVisibility(View.VISIBLE);

			// 顶部轮播
			DSObject[] dsTops = dsDiscoveryChannel.getArray("Tops", "TopItem");

			if (dsTops.length > 0) {
				topLayout.setVisibility(View.VISIBLE);

				// The array overload clears the adapter first, so a refresh replaces the banner
				// instead of adding duplicates. When a response has no tops, the previous banner
				// items stay.
				mFindTopAdapter.appendList(dsTops);
				naviDot.setTotalDot(dsTops.length);
			}

			// 理财产品分类
			DSObject[] dsProducts = dsDiscoveryChannel.getArray("ProductCates", "ProductItem");

			dsOrgs = dsDiscoveryChannel.getArray("Orgs", "OrgItem");

			dsAccountants = dsDiscoveryChannel.getArray("Accountants", "AccountantItem");

			dsNews = dsDiscoveryChannel.getArray("News", "NewItem");

			for (DSObject obj : dsProducts) {
				String productString = obj.getString("Name");
				
				// For example, Total 12 and New 3 give "总数12/上新3"; missing fields count as 0.
				String numbserString = "总数"+obj.getInt("Total", 0)+"/上新"+obj.getInt("New", 0);
				
				// Categories other than 2, 3 and 4 are skipped, and a tile whose category is
				// absent keeps its earlier text.
				switch (obj.getInt("Category")) {
				case 2:
					xtProduct.setTitle(productString);
					xtProduct.setSubTitle(numbserString);
					break;
				case 3:
					zgProduct.setTitle(productString);
					zgProduct.setSubTitle(numbserString);
					break;
				case 4:
					smProduct.setTitle(productString);
					smProduct.setSubTitle(numbserString);
					break;
				default:
					break;
				}
			}

			// 机构
			for (int i = 0; i < dsOrgs.length; i++) {
				// Each returned org fills the view slot with the same index, and its avatar URL
				// defaults to "".
				imageLoader.displayImage(dsOrgs[i].getString("Avatar", ""), orgIcons[i],
						orgDisplayImageOptions);
				orgNames[i].setText(dsOrgs[i].getString("OrgName", ""));
			}

			// 理财师
			for (int i = 0; i < dsAccountants.length; i++) {
				// The verify badge margin is 5dp converted to pixels for this device's density.
				lcsIcons[i].setVerifyMarginRight(Pix2Utils.dip2px(getActivity(), 5));
				imageLoader.displayImage(dsAccountants[i].getString("Avatar", ""),
						lcsIcons[i].getHeadIcon(), displayOptions);
				lcsNames[i].setText(dsAccountants[i].getString("UserName", ""));
				// The level integer becomes the star count; a missing level gives 0 stars.
				lcsLevels[i].setStarNumber(dsAccountants[i].getInt("Level", 0));
			}

			// 演说与观点
			for (int i = 0; i < orations.length; i++) {
				orations[i].setVisibility(i < dsNews.length ? View.VISIBLE : View.GONE);
			}

			// 分割线
			for (int i = 1; i < orations.length; i++) {
				// Example: with 3 news items, separators 0 and 1 are shown (i = 1, 2) and
				// separators 2 and 3 are hidden.
				orationLines[i - 1].setVisibility(i < dsNews.length ? View.VISIBLE : View.GONE);
			}
			
			for (int i = 0; i < dsNews.length; i++) {
				// 标题
				orationTitles[i].setText(dsNews[i].getString("Title", ""));
				
				// 机构、作者与阅读数
				String organizationName = dsNews[i].getString("OrganizationName","");
				String author = dsNews[i].getString("Author","");
				// Read as a string with default "0" so that it can be appended to the label as is.
				String browseCount = dsNews[i].getString("BrowseCount", "0");
				
				// Org only gives "org     阅读N"-style text, author only gives "author     …N", and
				// any other case joins both with "|". When both are empty, the text starts with
				// "|".
				if(!TextUtils.isEmpty(organizationName)&&TextUtils.isEmpty(author)){
					orationInfos[i].setText(organizationName + "     "+getString(R.string.read) + browseCount);
				
					
				}else if(TextUtils.isEmpty(organizationName)&&!TextUtils.isEmpty(author)){
					orationInfos[i].setText(author + "     "+getString(R.string.read) + browseCount);
				
					
				}else{
					orationInfos[i].setText(organizationName + "|" + author + "     "+ getString(R.string.read) + browseCount);
				}
				
				// 更新头像
				imageLoader.displayImage(dsNews[i].getString("OrganizationImage"),
						orationOrgIcons[i], orgSmallImageOptions);

				//更新内容图片
				String imageString = dsNews[i].getString("Thumbnail", "");
				
				// With an empty thumbnail, the image view's visibility is left as it is and no
				// load starts.
				if (!TextUtils.isEmpty(imageString)) {
					orationImages[i].setVisibility(View.VISIBLE);
					imageLoader.displayImage(imageString,
							orationImages[i], mDisplayOptions);
				}

				//时间
				orationTimes[i].setText(dsNews[i].getString("CreateTime"));
			}
		}
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.setDisplayHomeAsUpEnabled(false);
		// Adds a "上传产品" action that opens the add-product screen by URI.
		actionBar.addAction("上传产品", "add", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity("caifu://addproducturl");
			}
		});
	}

	/*****
	 * 网络请求方法
	 **************/
	private void getDisCoveryChannel() {
		// The field always holds the newest request, so onTaskFinished and onTaskFailed can tell
		// it apart from earlier ones.
		discoveryChannelReq = getTask("DiscoveryChannel", this);
		discoveryChannelReq.start();
	}

	/******************* 网络通信协议函数 ****************/
	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		
		// Only the latest request is handled; a result from a request superseded by a refresh is
		// ignored and leaves the dialog to the current request.
		if (task == discoveryChannelReq) {
			
			dismissProgressDialog();
			
			// The raw result is parsed as a "DiscoveryChannel" object, and setupView reads its
			// Tops, ProductCates, Orgs, Accountants and News arrays.
			dsDiscoveryChannel = DSObjectFactory.create("DiscoveryChannel", task.getResult());
			
			setupView();
			
			// The guide screen is opened after every successful load for as long as the
			// "guide_find" preference reads false.
			if (!PreferencesUtils.getBoolean(getActivity(), "guide_find")) {
				startActivity("caifu://GuideFind");
			}
		}
	}

	/***********
	 * @param task
	 *            执行失败的任务
	 */
	@Override
	public void onTaskFailed(SHTask task) {
		
		// The dialog is closed for any failed task, not only the discovery request.
		dismissProgressDialog();
		
		if (task == discoveryChannelReq) {
			sv_find.onRefreshComplete();
			// The toast shows the message from the failed task's response info.
			showShortToast(task.getRespInfo().getMessage());
		}

	}

	/**************
	 * 初始化View
	 */
	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false; the base fragment decides where the inflated view goes.
		return inflater.inflate(R.layout.find_fragment, container, false);
	}

	

	/**
	 * Binds every listed view id to this handler, so each case below must match an id in this
	 * list.
	 */
	@OnClick({ R.id.find_xt_product, R.id.find_zg_product, R.id.find_sm_product, R.id.find_org_load_more,
			R.id.find_org_item_01, R.id.find_org_item_02, R.id.find_org_item_03, R.id.find_lcs_load_more,
			R.id.find_lcs_01, R.id.find_lcs_02, R.id.find_lcs_03, R.id.find_lcs_04, R.id.find_oration_load_more,
			R.id.find_oration_01, R.id.find_oration_02, R.id.find_oration_03, R.id.find_oration_04,
			R.id.find_oration_05 })
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// 各理财产品点击事件
		case R.id.find_xt_product:
			// Each product tile sends its category number as a string along with a display name
			// for the list screen.
			Intent xtIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productlist"));
			xtIntent.putExtra("productType", "2");
			xtIntent.putExtra("productName", "信托产品");
			startActivity(xtIntent);
			break;
			
		case R.id.find_zg_product:
			Intent zgIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productlist"));
			zgIntent.putExtra("productType", "3");
			zgIntent.putExtra("productName", "资管计划");
			startActivity(zgIntent);
			break;
			
		case R.id.find_sm_product:
			Intent smIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productlist"));
			smIntent.putExtra("productType", "4");
			smIntent.putExtra("productName", "私募基金");
			startActivity(smIntent);
			break;

		// 机构列表
		case R.id.find_org_load_more:
			startActivity("caifu://orglist");
			break;

		// 机构A
		case R.id.find_org_item_01:
			if (dsOrgs.length < 1) {
				break;
			}
			Intent orgIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://orgdetail"));
			// The org, accountant and news click handlers index the arrays filled by setupView
			// directly; an org or planner tap on a slot the response did not fill is ignored. A
			// tap before data loads fails with a null access.
			orgIntent1.putExtra("orgCode", dsOrgs[0].getString("OrgCode"));
			orgIntent1.putExtra("admin", dsOrgs[0].getString("Admin"));
			startActivity(orgIntent1);
			break;
			
		// 机构B
		case R.id.find_org_item_02:
			if (dsOrgs.length < 2) {
				break;
			}
			Intent orgIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://orgdetail"));
			orgIntent2.putExtra("orgCode", dsOrgs[1].getString("OrgCode"));
			orgIntent2.putExtra("admin", dsOrgs[1].getString("Admin"));
			
			startActivity(orgIntent2);
			break;
			
		// 机构C
		case R.id.find_org_item_03:
			if (dsOrgs.length < 3) {
				break;
			}
			Intent orgIntent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://orgdetail"));
			orgIntent3.putExtra("orgCode", dsOrgs[2].getString("OrgCode"));
			orgIntent3.putExtra("admin", dsOrgs[2].getString("Admin"));
			startActivity(orgIntent3);
			break;

		// 理财师列表
		
		case R.id.find_lcs_load_more:
			startActivity("caifu://lcslist");
			break;
			
		// 理财师A
		case R.id.find_lcs_01:
			if (dsAccountants.length < 1) {
				break;
			}
			Intent lcsIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://shop"));
			lcsIntent1.putExtra("userID", dsAccountants[0].getString("UserID"));
			startActivity(lcsIntent1);
			break;
			
		// 理财师B
		case R.id.find_lcs_02:
			if (dsAccountants.length < 2) {
				break;
			}
			Intent lcsIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://shop"));
			lcsIntent2.putExtra("userID", dsAccountants[1].getString("UserID"));
			startActivity(lcsIntent2);
			break;
			
		// 理财师C
		case R.id.find_lcs_03:
			if (dsAccountants.length < 3) {
				break;
			}
			Intent lcsIntent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://shop"));
			lcsIntent3.putExtra("userID", dsAccountants[2].getString("UserID"));
			startActivity(lcsIntent3);
			break;
			
		// 理财师D
		case R.id.find_lcs_04:
			if (dsAccountants.length < 4) {
				break;
			}
			Intent lcsIntent4 = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://shop"));
			lcsIntent4.putExtra("userID", dsAccountants[3].getString("UserID"));
			startActivity(lcsIntent4);
			break;

		// 演说与观点列表
		case R.id.find_oration_load_more:
			startActivity("caifu://orationlist");
			break;
			
		// 演说与观点A
		case R.id.find_oration_01:
			// The tapped news object is passed whole as a parcelable extra, and the count shown in
			// the row is raised right after the detail screen starts.
			Intent orationIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://orationdetail"));
			orationIntent1.putExtra("dsObj", dsNews[0]);//传过去一个ds object
			startActivity(orationIntent1);
			// 本地将阅读数加一后显示
			String organizationName0 = dsNews[0].getString("OrganizationName","");
			String author0 = dsNews[0].getString("Author","");
			// BrowseCount is read as an int here, unlike setupView, so that 1 can be added. For
			// example, 41 shows as 42. The value in dsNews is not changed, so a second tap shows
			// 42 again.
			int browseCount0 = dsNews[0].getInt("BrowseCount", 0);
			if(!TextUtils.isEmpty(organizationName0)&&TextUtils.isEmpty(author0)){
				orationInfos[0].setText(organizationName0 + "     "+getString(R.string.read) + (browseCount0+1));
			
				
			}else if(TextUtils.isEmpty(organizationName0)&&!TextUtils.isEmpty(author0)){
				orationInfos[0].setText(author0 + "     "+getString(R.string.read) + (browseCount0+1));
			
				
			}else{
				orationInfos[0].setText(organizationName0 + "|" + author0 + "     "+ getString(R.string.read) + (browseCount0+1));
			}
			
			break;
			
		// 演说与观点B
		case R.id.find_oration_02:
			// Same steps as the first talk, using dsNews[1] and orationInfos[1].
			Intent orationIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://orationdetail"));
			orationIntent2.putExtra("dsObj", dsNews[1]);
			startActivity(orationIntent2);
			String organizationName1 = dsNews[1].getString("OrganizationName","");
			String author1 = dsNews[1].getString("Author","");
			int browseCount1 = dsNews[1].getInt("BrowseCount", 0);
			if(!TextUtils.isEmpty(organizationName1)&&TextUtils.isEmpty(author1)){
				orationInfos[1].setText(organizationName1 + "     "+getString(R.string.read) + (browseCount1+1));
			
				
			}else if(TextUtils.isEmpty(organizationName1)&&!TextUtils.isEmpty(author1)){
				orationInfos[1].setText(author1 + "     "+getString(R.string.read) +(browseCount1+1));
			
				
			}else{
				orationInfos[1].setText(organizationName1 + "|" + author1 + "     "+ getString(R.string.read)+(browseCount1+1));
			}
			
			break;
			
		// 演说与观点C
		case R.id.find_oration_03:
			// Same steps, using index 2.
			Intent orationIntent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://orationdetail"));
			orationIntent3.putExtra("dsObj", dsNews[2]);
			startActivity(orationIntent3);
			String organizationName2 = dsNews[2].getString("OrganizationName","");
			String author2 = dsNews[2].getString("Author","");
			int browseCount2 = dsNews[2].getInt("BrowseCount", 0);
			if(!TextUtils.isEmpty(organizationName2)&&TextUtils.isEmpty(author2)){
				orationInfos[2].setText(organizationName2 + "     "+ getString(R.string.read) + (browseCount2+1));
			
				
			}else if(TextUtils.isEmpty(organizationName2)&&!TextUtils.isEmpty(author2)){
				orationInfos[2].setText(author2 + "     "+getString(R.string.read) +(browseCount2+1));
			
				
			}else{
				orationInfos[2].setText(organizationName2 + "|" + author2 + "     "+ getString(R.string.read)+(browseCount2+1));
			}
			
			break;
			
		// 演说与观点D
		case R.id.find_oration_04:
			// Same steps, using index 3.
			Intent orationIntent4 = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://orationdetail"));
			
			orationIntent4.putExtra("dsObj", dsNews[3]);
			startActivity(orationIntent4);
			String organizationName3 = dsNews[3].getString("OrganizationName","");
			String author3 = dsNews[3].getString("Author","");
			
			int browseCount3 = dsNews[3].getInt("BrowseCount", 0);
			if(!TextUtils.isEmpty(organizationName3)&&TextUtils.isEmpty(author3)){
				orationInfos[3].setText(organizationName3 + "     "+getString(R.string.read) + (browseCount3+1));
			
				
			}else if(TextUtils.isEmpty(organizationName3)&&!TextUtils.isEmpty(author3)){
				orationInfos[3].setText(author3 + "     "+ getString(R.string.read) +(browseCount3+1));
			
				
			}else{
				orationInfos[3].setText(organizationName3 + "|" + author3 + "     "+ getString(R.string.read)+(browseCount3+1));
			}
			
			break;
			
		// 演说与观点E
		case R.id.find_oration_05:
			// Same steps, using index 4.
			Intent orationIntent5 = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://orationdetail"));
			orationIntent5.putExtra("dsObj", dsNews[4]);
			startActivity(orationIntent5);
			String organizationName4 = dsNews[4].getString("OrganizationName","");
			String author4 = dsNews[4].getString("Author","");
			int browseCount4 = dsNews[4].getInt("BrowseCount", 0);
			if(!TextUtils.isEmpty(organizationName4)&&TextUtils.isEmpty(author4)){
				orationInfos[4].setText(organizationName4 + "     "+getString(R.string.read) + (browseCount4+1));
			
				
			}else if(TextUtils.isEmpty(organizationName4)&&!TextUtils.isEmpty(author4)){
				orationInfos[4].setText(author4 + "     "+ getString(R.string.read) +(browseCount4+1));
			
				
			}else{
				orationInfos[4].setText(organizationName4 + "|" + author4 + "     "+getString(R.string.read)+ (browseCount4+1));
			}
			
			break;
			
		default:
			break;
		}
	}

	/***************** 内部类 *****************/
	public class FindTopAdapter extends DSLoopPageAdapter {

		/**
		 * The only store of banner items. The update methods change entries here in place and then
		 * call notifyDataSetChanged.
		 */
		private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

		public FindTopAdapter() {
			super();
		}

		/**
		 * This list overload adds to the current items without clearing them, unlike the array
		 * overload below.
		 */
		public void appendList(ArrayList<DSObject> list) {
			dsList.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Clears the list before copying, so the pager shows exactly the given tops.
		 */
		public void appendList(DSObject[] dsObjs) {
			dsList.clear();
			for (DSObject obj : dsObjs) {
				dsList.add(obj);
			}
			notifyDataSetChanged();
		}

		/**
		 * Finds the item by indexOf, which uses DSObject's equals. A match has its count raised by
		 * the given amount: CommentCount 5 with commentNumber 1 becomes 6. No match means no
		 * change.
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
		 * Replaces IsCollected on the matching item; an item not in the list is ignored.
		 */
		public void update(DSObject dsObj, boolean isCollect) {

			int i = dsList.indexOf(dsObj);
			if (i >= 0) {
				DSObject object = dsList.get(i);
				object.put("IsCollected", isCollect);
				dsList.set(i, object);
				notifyDataSetChanged();
			}

		}

		@Override
		public int getItemCount() {
			// Returns 0 rather than failing when the list is null.
			return dsList == null ? 0 : dsList.size();
		}

		@Override
		public boolean isLoop() {
			return true;
		}

		@Override
		public int getViewTypeCount() {
			// Reports four view types to the base adapter.
			return 4;
		}

		@Override
		public int getItemViewFlag(int position) {
			return super.getItemViewFlag(position);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup container) {

			// position is used directly as an index into dsList.
			final DSObject dsObj = dsList.get(position);

			// A recycled view is reused as it is; a new one is an ImageView set to center-crop, so
			// the image fills the page.
			if (convertView == null) {
				convertView = new ImageView(getActivity());
				((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			// 更新头图
			imageLoader.displayImage(dsObj.getString("ImageUrl"), (ImageView) convertView, mDisplayOptions);

			// 设置点击事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ItemType 1 opens the product web detail, 2 and 4 open the activity center
					// with RedirectUrl, and 3 opens the talk detail. Any other type ignores the
					// tap.
					switch (dsObj.getInt("ItemType")) {
					case 1:
						Intent productIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("caifu://productdetailweb"));
						productIntent.putExtra("title", dsObj.getString("ShortProductName"));
						// The product page URL is the base from RequestUtils plus ItemID, followed
						// by empty UserID and ViewUserID parameters.
						productIntent.putExtra("url",
								RequestUtils.getProductWebUrl() + dsObj.getString("ItemID")
										+ "&UserID=&ViewUserID=");
						productIntent.putExtra("product", dsObj);
						productIntent.putExtra("tag", "isProduct");
						productIntent.putExtra("isFind", true);
						// Started with request code 4, so any result comes back to this fragment.
						startActivityForResult(productIntent, 4);
						break;

					case 2:
						Intent activeIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("caifu://activecenter"));
						activeIntent.putExtra("url", dsObj.getString("RedirectUrl", ""));
						activeIntent.putExtra("tag", "isTop");
						startActivity(activeIntent);
						break;
					case 3:
						Intent orationIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("caifu://orationdetail"));
						orationIntent.putExtra("dsObj", dsObj);
						startActivity(orationIntent);
						break;
					// Handled the same way as type 2.
					case 4:
						Intent activeIntent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("caifu://activecenter"));
						activeIntent1.putExtra("url", dsObj.getString("RedirectUrl", ""));
						activeIntent1.putExtra("tag", "isTop");
						startActivity(activeIntent1);
						break;

					default:
						break;
					}

				}
			});

			return convertView;
		}

		/**
		 * Loads the holder image only for ItemType 1; types 2 and 3 reach empty branches and
		 * change nothing.
		 */
		public void setHolder(TopHolder holder, DSObject dsObj) {
			if (dsObj.getInt("ItemType") == 1) {
				imageLoader.displayImage(dsObj.getString("ImageUrl"), holder.image, displayOptions);
			} else if (dsObj.getInt("ItemType") == 2) {

			} else if (dsObj.getInt("ItemType") == 3) {

			}
		}

	}

	/**
	 * Holds references to the views of one banner page layout; setHolder reads only image.
	 */
	public static class TopHolder {

		ImageView image;
		ImageView orgIcon;
		TextView name;
		TextView sy;
		TextView syText;
		CircleTextProgressBar jd;
		TextView text1;
		TextView text2;
		TextView fy;
	}

}
