/*
 * Shows the signed-in user's own shop: a name card filled from the cached user detail, a looping
 * carousel of pinned products and a grid of all products. onCreate registers five broadcast
 * receivers on the activity and reads preference flags. onActivityCreated builds the adapters and
 * starts the CheckVersion and GetUserDetail requests, plus GetShop when hasEditInfo is set.
 * onTaskFinished tells replies apart by comparing the task with the stored request fields. A
 * GetUserDetail reply is cached in accountService and then drawn by setupView; a GetShop reply
 * feeds both adapters. The hasEditInfo flag, which the receivers can only switch on, decides
 * whether the card, the shop request and the action-bar buttons appear.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.obdarex.wealthnav.bzutils.UpdateManager;
import com.obdarex.widget.MyGridView;
import com.obdarex.widget.ShowBigImagePopupwindow;
import com.obdarex.widget.ShowVerifyPopupwindow;
import com.obdarex.widget.UserLevel;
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
import com.teldetia.util.PreferencesUtils;
import com.teldetia.widget.CircleTextProgressBar;
import com.teldetia.widget.HeadIconItem;
import com.teldetia.widget.NavigationDot;
import com.teldetia.widget.NumberItem;
import com.teldetia.widget.ProgressBar;
import com.teldetia.widget.autoviewpager.DSLoopPageAdapter;
import com.teldetia.widget.autoviewpager.DSLoopViewPager;

import java.util.ArrayList;

public class ShopFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Action names for the receivers registered in onCreate; other screens broadcast them to make
     * this fragment reload the shop, redraw the card, refetch the detail or adjust comment counts.
     */
    public static final String SHOP_DATA_CHANGED = "com.obdarex.ShopFragment.shop_data_changed";
    public static final String USER_DETAIL_CHANGED = "com.obdarex.ShopFragment.user_detail_changed";
    public static final String SHOP_GUIDE_CHANGED = "com.obdarex.ShopFragment.shop_gudie_changed";
    public static final String USER_HEAD_ICON_CHANGED = "com.obdarex.ShopFragment.user_head_icon_changed";
    public static final String SHOP_COMMENT_CHANGED = "com.obdarex.ShopFragment.comment_changed";

    /**
     * Held in a static field, so one listener serves every instance and stays set after the
     * fragment is gone; onClick calls it for the add-product button only when it is non-null.
     */
    private static OnButtonClick mOnButtonClick;

    public static void setOnButtonClick(OnButtonClick listener) {
        mOnButtonClick = listener;
    }

    /**
     * The same R.id.name_card view is also injected into nameCardLayout; this field is used only
     * as the anchor for the verification popup.
     */
    @InjectView(R.id.name_card)
    View layout;
    @InjectView(R.id.shop_namecard_header_icon)
    HeadIconItem accountHeadIcon;
    @InjectView(R.id.shop_namecard_account_name)
    TextView accountName;
    @InjectView(R.id.shop_namecard_account_info)
    TextView accountInfo;
    @InjectView(R.id.shop_namecard_account_major)
    TextView accountMajor;
    /**
     * Filled in id order by setupView from the comma-separated MajorArea value.
     */
    @InjectViews({R.id.shop_name_account_major1, R.id.shop_name_account_major2, R.id.shop_name_account_major3})
    TextView[] accountMajors;

    @InjectView(R.id.shop_namecard_user_level)
    UserLevel level;

    /**
     * setupView fills these counters from the Called, Commented and Viewed values, in that order.
     */
    @InjectView(R.id.shop_product_number)
    NumberItem productNumberItem;
    @InjectView(R.id.shop_seek_number)
    NumberItem seekNumberItem;
    @InjectView(R.id.shop_like_number)
    NumberItem likeNumberItem;

    /**
     * The pager loops over the pinned products, and its page listener in initView keeps naviDot on
     * the same index.
     */
    @InjectView(R.id.viewpager)
    DSLoopViewPager viewPager;
    @InjectView(R.id.navidot)
    NavigationDot naviDot;

    @InjectView(R.id.top_layout)
    FrameLayout topLayout;
    @InjectView(R.id.scrollView)
    PullToRefreshScrollView scrollView;
    /**
     * Holds only the GetShop items whose IsTop is true and is rebuilt on each successful shop
     * load.
     */
    ArrayList<DSObject> topList;

    @InjectView(R.id.shop_gridview)
    MyGridView mGridView;

    @InjectView(R.id.shop_guide_layout)
    View shopGuideLayout;

    @InjectView(R.id.load_fail_layout)
    LinearLayout failLayout;
    @InjectView(R.id.load_fail_text)
    TextView failTextView;
    /**
     * Shown inside failLayout after GetShop fails; tapping failLayout calls getShop again.
     */
    public static final String LOAD_FAILED = "加载数据失败\n点击刷新";

    /**
     * Options for carousel images, cached in memory and on disk, with the same error drawable for
     * failure, empty URI and loading; setupView uses the inherited displayOptions instead.
     */
    protected DisplayImageOptions mDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(R.drawable.image_load_error)
            .showImageForEmptyUri(R.drawable.image_load_error).showImageOnLoading(R.drawable.image_load_error).build();
    @InjectView(R.id.shop_namecard_guide_layout)
    RelativeLayout nameCardGuideLayout;
    @InjectView(R.id.name_card)
    View nameCardLayout;

    /**
     * Both adapters are created in onActivityCreated; the carousel adapter is replaced with a new
     * instance on every non-empty shop load.
     */
    private ShopTopAdapter mShopTopAdapter;
    private ShopProductAdapter mShopProductAdapter;

    /**
     * Each request is kept so replies can be matched by reference; starting a new request of the
     * same kind replaces the field, so a late reply from the older one matches no branch.
     */
    SHPostTaskM checkVersionReq;
    SHPostTaskM getUserDetailReq;
    SHPostTaskM getShopReq;

    /**
     * ID is stored by setupView and is null until its edited-info branch has run; the share fields
     * are set by the share action just before share() reads them.
     */
    String ID;
    int commentNumber;
    String contentInfo;
    String shareTitle;
    String url;
    private ShowBigImagePopupwindow mShowBigImagePopupwindow;

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot false the inflated layout root is returned, not the container.
        return inflater.inflate(R.layout.my_shop_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By now onCreate has run, so hasEditInfo already holds the stored preference.
        setHasActionBar(true);
        topList = new ArrayList<DSObject>();

        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume scrolls the pull-to-refresh content back to the top.
        scrollView.getRefreshableView().smoothScrollTo(0, 0);

        // The page name must match the one passed to onPageEnd in onPause so the analytics calls
        // pair up.
        MobclickAgent.onPageStart("自己的店铺");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("自己的店铺");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter updateDataIntentFilter = new IntentFilter(SHOP_DATA_CHANGED);
        updateDataIntentFilter.addAction(BaseCollectFragment.MY_COLLECT_LIST_CHANGED); // AddProductActivity's additions
        // Every receiver registered here is unregistered in onDestroy, so they keep firing while
        // the fragment is paused.
        getActivity().registerReceiver(updateShopDataReceiver, updateDataIntentFilter);

        IntentFilter userDetailIntentFilter = new IntentFilter(USER_DETAIL_CHANGED);
        getActivity().registerReceiver(userDetailReceiver, userDetailIntentFilter);

        IntentFilter updateShopGuideIntentFilter = new IntentFilter(SHOP_GUIDE_CHANGED);
        getActivity().registerReceiver(updateShopGuideReceiver, updateShopGuideIntentFilter);

        IntentFilter updateHeadIconIntentFilter = new IntentFilter(USER_HEAD_ICON_CHANGED);
        getActivity().registerReceiver(userHeadIconReceiver, updateHeadIconIntentFilter);

        IntentFilter updateCommentIntentFilter = new IntentFilter(SHOP_COMMENT_CHANGED);
        getActivity().registerReceiver(updateShopCommentReceiver, updateCommentIntentFilter);

        // Read only here; the receivers set it to true later, and no shown code sets it back to
        // false.
        hasEditInfo = PreferencesUtils.getBoolean(getActivity(), "has_edit_info");

        // The guide activity is launched on every create while this preference flag is unset.
        if (!PreferencesUtils.getBoolean(getActivity(), "guide_add_mine_info")) {
            startActivity("caifu://GuideAddMineInfo");
        }
    }

    @Override
    public void onDestroy() {
        // Any exception is swallowed, so super.onDestroy still runs.
        try {
            getActivity().unregisterReceiver(userDetailReceiver);
            getActivity().unregisterReceiver(updateShopDataReceiver);
            getActivity().unregisterReceiver(updateShopGuideReceiver);
            getActivity().unregisterReceiver(userHeadIconReceiver);
            getActivity().unregisterReceiver(updateShopCommentReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    boolean hasEditInfo;

    @Override
    public void setupView() {
        // Without edited info, only the guide card and the default title are shown. Otherwise the
        // card is drawn from the cached detail. Both paths end a pull refresh, which is how a
        // successful GetUserDetail stops the spinner.
        if (!hasEditInfo) {
            scrollView.onRefreshComplete();
            setTitle("我的店铺");
            nameCardGuideLayout.setVisibility(View.VISIBLE);
        } else {
            scrollView.onRefreshComplete();
            nameCardGuideLayout.setVisibility(View.GONE);
            nameCardLayout.setVisibility(View.VISIBLE);
            // Reads the cached detail that onTaskFinished stores just before calling this method.
            DSObject dsUserDetail = accountService().userDetail();

            ID = dsUserDetail.getString("UserID", "");
            // Falls back to the default title when ShopName is absent.
            setTitle(dsUserDetail.getString("ShopName", "我的店铺"));

            imageLoader.displayImage(dsUserDetail.getString("UserVPhoto"), accountHeadIcon.getHeadIcon(), displayOptions);
            // The verify badge is visible only when Verified is true.
            accountHeadIcon.setVerifyIconVisibility(dsUserDetail.getBoolean("Verified") ? View.VISIBLE : View.GONE);
            accountName.setText(dsUserDetail.getString("CNUserName", "理财师"));

            level.setLevel(dsUserDetail.getInt("Level", 0));

            String title = dsUserDetail.getString("Title", "");
            String company = dsUserDetail.getString("Company", "");
            // Company only shows the company, and title only shows the title. Both give "company |
            // title", so "A" and "B" become "A | B". When neither is set the text is left
            // unchanged.
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(company)) {
                accountInfo.setText(company);
            } else if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(company)) {
                accountInfo.setText(title);
            } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(company)) {
                accountInfo.setText(company + " | " + title);
            }

            String majorArea = dsUserDetail.getString("MajorArea", "");
            // An empty MajorArea hides the label and all three major views, keeping their space.
            if (TextUtils.isEmpty(majorArea)) {
                accountMajor.setVisibility(View.INVISIBLE);
                for (int index = 0; index < 3; index++) {
                    accountMajors[index].setVisibility(View.INVISIBLE);
                }
            } else {
                // For example "Bonds,Funds" fills and shows the first two views and leaves the
                // third as it was; a fourth entry would be dropped.
                String[] majors = majorArea.split(",");
                accountMajor.setVisibility(View.VISIBLE);
                // only as many majors as there are views to show them
                for (int index = 0; index < majors.length && index < accountMajors.length; index++) {
                    accountMajors[index].setVisibility(View.VISIBLE);
                    accountMajors[index].setText(majors[index]);
                }
            }

            productNumberItem.setText2(dsUserDetail.getString("Called", "0"));
            // Kept as an int so updateShopCommentReceiver can add its change to this total.
            commentNumber = dsUserDetail.getInt("Commented", 0);
            seekNumberItem.setText2("" + commentNumber);
            likeNumberItem.setText2(dsUserDetail.getString("Viewed", "0"));
        }
    }

    /**
     * A positive count shows the grid, the counters and the carousel area and hides the guide and
     * failure views. Zero hides the counters with INVISIBLE, so they keep their space, and removes
     * the carousel and grid. The failure layout is hidden both ways. onTaskFinished then resets
     * topLayout from the pinned count.
     */
    private void setShopProductView(int number) {
        if (number > 0) {
            mGridView.setVisibility(View.VISIBLE);
            productNumberItem.setVisibility(View.VISIBLE);
            seekNumberItem.setVisibility(View.VISIBLE);
            likeNumberItem.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            shopGuideLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
        } else {
            // The create-shop guide is launched each time an empty shop is shown while its
            // preference flag is unset.
            if (!PreferencesUtils.getBoolean(getActivity(), "guide_create_shop")) {
                startActivity("caifu://GuideCreateShop");
            }
            shopGuideLayout.setVisibility(View.VISIBLE);
            productNumberItem.setVisibility(View.INVISIBLE);
            seekNumberItem.setVisibility(View.INVISIBLE);
            likeNumberItem.setVisibility(View.INVISIBLE);
            topLayout.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Adapters and the popup are built here, after the injected views exist, and only then are
        // the three requests started.
        mShowBigImagePopupwindow = new ShowBigImagePopupwindow(getActivity());

        scrollView.getRefreshableView().smoothScrollTo(0, 0);

        mShopTopAdapter = new ShopTopAdapter();
        mShopProductAdapter = new ShopProductAdapter();

        mGridView.setAdapter(mShopProductAdapter);
        viewPager.setAdapter(mShopTopAdapter);

        checkVersion();
        getUserDetail();
        // Goes through loadShopData so the shop is requested only when hasEditInfo is set.
        loadShopData();

    }

    /**
     * Without edited info no shop request is made here; updateShopDataReceiver can still call
     * getShop directly.
     */
    void loadShopData() {
        if (hasEditInfo) {
            getShop();
        }
    }

    public void initView(View containerView) {
        failTextView.setText(LOAD_FAILED);

        // Only onPageSelected matters; it moves the dot indicator to the shown page.
        viewPager.setOnDSPageChangeListener(new DSLoopViewPager.OnDSPageChangeListener() {

            @Override
            public void onPageSelected(int selectedIndex) {
                naviDot.setCurrentIndex(selectedIndex);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Tapping the verify badge opens the verification popup, anchored at the name card, only
        // for verified users.
        accountHeadIcon.getVerifyIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DSObject dsUserDetail = accountService().userDetail();
                if (dsUserDetail.getBoolean("Verified")) {
                    ShowVerifyPopupwindow mShowVerifyPopupwindow = new ShowVerifyPopupwindow(getActivity(), dsUserDetail);
                    mShowVerifyPopupwindow.showPopupWindow(layout);
                }
            }
        });

        // Pulling down refetches only the user detail, not the shop list. isPull makes the success
        // branch of onTaskFinished send a detail-changed broadcast afterwards.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isPull = true;
                getUserDetail();
            }
        });
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);

        // With edited info the bar gets shop-manage, caller-list and share buttons; without it the
        // home button is hidden. updateShopGuideReceiver calls invalidateActionBar so this runs
        // again once the flag turns true.
        if (hasEditInfo) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpResource(R.drawable.shop_manage_selsetor);
            actionBar.setHomeAsUpListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity("caifu://shopmanage");
                }
            });
            actionBar.setSubHomeAsUpResource(R.drawable.look_selector);
            actionBar.setSubHomeAsUpListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the caller list with lookType 1 and the ID last stored by setupView.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://callerlist"));
                    intent.putExtra("lookType", 1);
                    intent.putExtra("ID", ID);
                    startActivity(intent);
                }
            });
            actionBar.addAction(R.drawable.actionbar_share_selector, "share", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DSObject dsObject = accountService().userDetail();
                    // Uses About when present. Otherwise it builds the title from the shop and
                    // user names, so ShopName "S" and CNUserName "N" give "S的店铺-N".
                    shareTitle = dsObject.getString("About", "");
                    if (TextUtils.isEmpty(shareTitle)) {
                        shareTitle = dsObject.getString("ShopName") + "的店铺-" + dsObject.getString("CNUserName", "");
                    }
                    // The user ID is taken from userProfile, not userDetail; share() later appends
                    // a per-platform suffix to this URL.
                    url = RequestUtils.getShopUrl() + accountService().userProfile().getString("UserID");
                    contentInfo = dsObject.getString("Content", "");

                    // The share report is started before the dialog opens, so it is sent even if
                    // the user cancels the share.
                    shareInfo("1", dsObject);
                    share();
                }
            });

        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    SHPostTaskM shareInfoReq;

    private void shareInfo(String opType, DSObject obj) {
        //分享获取相关内容完畢，提交分享數據至服务器
        shareInfoReq = getTask("ShareInfo", this);
        shareInfoReq.getTaskArgs().put("OpType", opType);
        shareInfoReq.getTaskArgs().put("Target", "");
        shareInfoReq.getTaskArgs().put("ProductID", obj.getString("UserID"));
        shareInfoReq.start();
    }

    //获取shop信息
    private void getShop() {
        // Called on start-up, on retry, on broadcast and after the failure tap. Each call replaces
        // getShopReq and shows a progress dialog, which is dismissed in onTaskFinished or
        // onTaskFailed.
        getShopReq = getTask("GetShop", this);
        getShopReq.getTaskArgs().put("UserID", "");
        getShopReq.start();

        showProgressDialog();
    }

    /**
     * Set by a pull refresh and cleared only after a successful GetUserDetail, so after a failed
     * pull the next successful detail load still broadcasts.
     */
    boolean isPull;

    //获取用户详情
    private void getUserDetail() {
        getUserDetailReq = getTask("GetUserDetail", this);
        getUserDetailReq.start();
    }

    //版本更新
    private void checkVersion() {
        checkVersionReq = getTask("CheckVersion", this);
        checkVersionReq.start();
    }

    int topType = 2;

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // Replies are matched by identity against the stored requests; any other task, such as
        // shareInfoReq, matches no branch.
        if (task == getShopReq) {
            dismissProgressDialog();

            // The item count drives the layout choice made by setShopProductView.
            DSObject dsShopDetail = DSObjectFactory.create("ShopDetail", task.getResult());
            DSObject[] dsObjs = dsShopDetail.getArray("Items", "CollectListItem");
            int number = dsObjs.length;
            if (number > 0) {
                setShopProductView(number);
                // For example, five items with two marked IsTop give a two-page carousel, two dots
                // and a five-cell grid; pinned items appear in both.
                topList.clear();
                for (DSObject obj : dsObjs) {
                    if (obj.getBoolean("IsTop")) {
                        topList.add(obj);
                    }
                }
                if (topList.size() > 0) {
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.GONE);
                }
                naviDot.setTotalDot(topList.size());
                // A fresh adapter replaces the old one, so updateShopCommentReceiver now updates
                // this new instance.
                mShopTopAdapter = new ShopTopAdapter();
                mShopTopAdapter.appendList(topList);
                viewPager.setAdapter(mShopTopAdapter);

                // Replaces the grid contents rather than adding to them.
                mShopProductAdapter.appendList(dsObjs);
                // Posted rather than called directly, so the scroll runs after the current
                // message, once the grid has its new items.
                hander.post(runnable);
            } else {
                // With zero items the adapters keep their previous contents, hidden behind the
                // guide view.
                setShopProductView(number);
            }
        } else if (task == checkVersionReq) {
            DSObject dsCheckVersion = DSObjectFactory.create("CheckVersion", task.getResult());
            UpdateManager mUpdateManager = new UpdateManager(getActivity());
            // Only the server's version number and description are passed; any comparison happens
            // inside UpdateManager.
            mUpdateManager.checkUpdate(dsCheckVersion.getString("VersionNo"), dsCheckVersion.getString("VersionDesc"));
        } else if (task == getUserDetailReq) {
            DSObject dsUserDetail = DSObjectFactory.create("GetUserDetail", task.getResult());
            // Stored before setupView because setupView reads the detail back from accountService.
            accountService().setUserDetail(dsUserDetail);
            setupView();
            // The action sent here differs from USER_DETAIL_CHANGED, so this fragment's own
            // userDetailReceiver is not triggered. If both flags are set, two broadcasts go out.
            if (isUpdateMineInfo) {
                getActivity().sendBroadcast(new Intent("com.teldetia.doctor.user_detail_changed"));
                isUpdateMineInfo = false;
            }
            if (isPull) {
                getActivity().sendBroadcast(new Intent("com.teldetia.doctor.user_detail_changed"));
                isPull = false;
            }
        }
    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    Handler hander = new Handler();
    int y = 0;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            scrollView.getRefreshableView().smoothScrollTo(0, 0);
        }
    };

    @Override
    public void onTaskFailed(SHTask task) {
        // The dialog is dismissed for any failed task. A shop failure shows the tap-to-retry
        // layout and a detail failure ends the pull spinner; both show the server message.
        dismissProgressDialog();
        if (task == getShopReq) {
            failLayout.setVisibility(View.VISIBLE);
            showShortToast(task.getRespInfo().getMessage());
        } else if (task == getUserDetailReq) {
            showShortToast(task.getRespInfo().getMessage());
            // Stops the pull spinner on failure. On success, setupView stops it.
            scrollView.onRefreshComplete();
        }
    }

    @OnClick({R.id.load_fail_layout, R.id.shop_add_product_btn, R.id.shop_guide_edit_namecard_btn, R.id.create_namecard_button, R.id.shop_namecard_header_icon})
    @Override
    public void onClick(View v) {
        // Each branch matches one view id from the annotation list above.
        if (v.getId() == R.id.create_namecard_button) {
            //编辑名片
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://editbusinesscard"));
            startActivity(intent);
        } else if (v.getId() == R.id.shop_add_product_btn) {
            // Adding a product is handed to the static listener; nothing happens when none is set.
            if (mOnButtonClick != null) {
                mOnButtonClick.buttonClick();
            }
        } else if (v.getId() == R.id.load_fail_layout) {
            getShop();
        } else if (v.getId() == R.id.shop_namecard_header_icon) {
            // Opens the full-size head photo, anchored at the account name view.
            mShowBigImagePopupwindow.setPhoto(accountService().userDetail().getString("UserVPhoto"));
            mShowBigImagePopupwindow.showPopupWindow(accountName);
        }else if (v.getId() == R.id.name_card) {
            DSObject dsUserDetail = accountService().userDetail();
            if (dsUserDetail.getBoolean("Verified")) {
                ShowVerifyPopupwindow mShowVerifyPopupwindow = new ShowVerifyPopupwindow(getActivity(), dsUserDetail);
                mShowVerifyPopupwindow.showPopupWindow(layout);
            }
        }
    }


    /**
     * Pages the pinned products in a loop, with two view types chosen by whether an item has an
     * ImageUrl.
     */
    public class ShopTopAdapter extends DSLoopPageAdapter {

        private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

        /**
         * Matching uses indexOf, so it depends on DSObject.equals, and with no match nothing
         * changes. The count is added, so CommentCount 3 plus 2 becomes 5.
         */
        public void update(DSObject dsObj, int commentNumber) {
            int index = dsList.indexOf(dsObj);
            if (index >= 0) {
                DSObject object = dsList.get(index);
                object.put("CommentCount", object.getInt("CommentCount") + commentNumber);
                dsList.set(index, object);

                notifyDataSetChanged();
            }
        }

        /**
         * Despite the name, this replaces the list.
         */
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
            // Type 0 is the text card and type 1 is the image card, matching getItemViewFlag.
            return 2;
        }

        @Override
        public int getItemViewFlag(int position) {
            DSObject dsObj;
            // With a single item every position resolves to element 0.
            if (dsList.size() == 1) {
                dsObj = dsList.get(0);
            } else {
                dsObj = dsList.get(position);
            }
            return TextUtils.isEmpty(dsObj.getString("ImageUrl", "")) ? 0 : 1;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup container) {
            final DSObject dsObj;
            if (dsList.size() == 1) {
                dsObj = dsList.get(0);
            } else {
                dsObj = dsList.get(position);
            }

            ShopTopHolder holder = null;
            // Only the fields for the inflated layout are filled; setHolder repeats the ImageUrl
            // check to choose which fields to use.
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

            // The listener is set on every bind so it captures the current dsObj. ItemID 42 with
            // UserID 7 gives the base URL plus "42&UserID=7&ViewUserID=7", since the owner is also
            // the viewer.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ID = accountService().userDetail().getString("UserID");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productdetailweb"));
                    intent.putExtra("title", dsObj.getString("ShortProductName"));
                    intent.putExtra("url", RequestUtils.getProductWebUrl() + dsObj.getString("ItemID") + "&UserID=" + ID + "&ViewUserID=" + ID);
                    intent.putExtra("product", dsObj);
                    intent.putExtra("tag", "isShop");
                    startActivity(intent);
                }
            });

            setHolder(holder, dsObj);
            return convertView;
        }

        public void setHolder(ShopTopHolder holder, DSObject dsObj) {
            if (TextUtils.isEmpty(dsObj.getString("ImageUrl", ""))) {

                holder.sy.setText(dsObj.getString("SY", "--").trim());
                // The tag is wrapped in dashes, so "A" shows as "-A-".
                holder.syText.setText("-" + dsObj.getString("SYTag", "--").trim() + "-");
                // One value drives both the label and the ring, so 60 shows "60%" with a 60
                // progress.
                int progress = dsObj.getInt("Progress");
                holder.jd.setMidText(progress + "%");
                holder.jd.setProgress(progress);
                holder.name.setText(dsObj.getString("ShortProductName", "--").trim());
                holder.fy.setText(dsObj.getString("FY"));
                // The two lines join JE with Tag2 and Tag1 with Tag3; each missing part shows as
                // "--".
                holder.text1.setText(dsObj.getString("JE", "--").trim() + "-" + dsObj.getString("Tag2", "--").trim());
                holder.text2.setText(dsObj.getString("Tag1", "--").trim() + "-" + dsObj.getString("Tag3", "--").trim());

            } else {
                // Image pages show only the picture, loaded with this fragment's own display
                // options.
                imageLoader.displayImage(dsObj.getString("ImageUrl", ""), holder.image, mDisplayOptions);
            }
        }

    }

    /**
     * Holds views for either carousel layout; only the group matching the inflated layout is
     * non-null.
     */
    public static class ShopTopHolder {
        TextView sy, syText, name, fy, text1, text2;
        CircleTextProgressBar jd;
        ImageView image;
    }

    /**
     * Backs the product grid with the full GetShop item list.
     */
    public class ShopProductAdapter extends BaseAdapter {
        private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

        /**
         * Applies the same delta as ShopTopAdapter.update, since one comment broadcast updates
         * both adapters.
         */
        public void update(DSObject dsObj, int commentNumber) {
            int index = dsList.indexOf(dsObj);
            if (index >= 0) {
                DSObject object = dsList.get(index);
                object.put("CommentCount", object.getInt("CommentCount") + commentNumber);
                dsList.set(index, object);

                notifyDataSetChanged();
            }
        }

        /**
         * Both overloads replace the list; GetShop replies come in through the array version.
         */
        public void appendList(ArrayList<DSObject> objList) {
            dsList.clear();
            dsList.addAll(objList);
            notifyDataSetChanged();
        }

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
            // Ids are simply positions, so they carry no product identity.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DSObject dsObj = (DSObject) getItem(position);

            ShopProductHolder holder = null;
            if (convertView == null) {
                holder = new ShopProductHolder();

                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.shop_product_item, parent, false);

                InjectUtils.inject(holder, convertView);

                convertView.setTag(holder);
            } else {
                holder = (ShopProductHolder) convertView.getTag();
            }

            // Backgrounds cycle through eight drawables, so position 9 gives 9 % 8 = 1 and
            // product_background_02.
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

        /**
         * Unlike the carousel card, the tag is not wrapped in dashes, and JE, Tag2, Tag1 and Tag3
         * each get their own view.
         */
        public void setShopProductHolder(ShopProductHolder holder, DSObject dsObj) {
            //设置文字
            holder.name.setText(dsObj.getString("ShortProductName","--").trim());
            holder.sy.setText(dsObj.getString("SY","--").trim());
            holder.syText.setText(dsObj.getString("SYTag","--").trim());
            int progress = dsObj.getInt("Progress");
            holder.jd.setProgress(progress);
            holder.qd.setText(dsObj.getString("JE","--").trim());
            holder.fx.setText(dsObj.getString("Tag2","--").trim());
            holder.time.setText(dsObj.getString("Tag1","--").trim());
            holder.type.setText(dsObj.getString("Tag3","--").trim());

        }
    }

    /**
     * These fields are filled by InjectUtils.inject in getView using the annotated ids.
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
        @InjectView(R.id.shop_product_type)
        public TextView type;
        @InjectView(R.id.shop_product_time)
        public TextView time;
    }

    /**
     * Opens the same product page as a carousel tap, skipping any item that is not a DSObject.
     */
    @OnItemClick(R.id.shop_gridview)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (DSUtils.isDSObject(obj)) {
            DSObject dsObj = (DSObject) obj;

            String ID = accountService().userDetail().getString("UserID");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productdetailweb"));
            intent.putExtra("title", dsObj.getString("ShortProductName"));
            intent.putExtra("url", RequestUtils.getProductWebUrl() + dsObj.getString("ItemID") + "&UserID=" + ID + "&ViewUserID=" + ID);
            intent.putExtra("product", dsObj);
            intent.putExtra("tag", "isShop");
            startActivity(intent);
        }
    }

    /**
     * Runs getShop for SHOP_DATA_CHANGED and for collect-list changes, without checking
     * hasEditInfo.
     */
    BroadcastReceiver updateShopDataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getShop();
        }
    };

    /**
     * Redraws the card from the cached detail without fetching it again.
     */
    BroadcastReceiver userDetailReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            hasEditInfo = true;
            setupView();
        }
    };


    /**
     * Rebuilds the action bar as well, so the manage and share buttons appear once the flag is
     * true.
     */
    BroadcastReceiver updateShopGuideReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            hasEditInfo = true;
            shopGuideLayout.setVisibility(View.VISIBLE);

            invalidateActionBar();
            setupView();
        }
    };
    boolean isUpdateMineInfo = false;
    /**
     * Refetches the detail; isUpdateMineInfo makes the success branch broadcast the change
     * afterwards.
     */
    BroadcastReceiver userHeadIconReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            hasEditInfo = true;
            isUpdateMineInfo = true;
            getUserDetail();
        }
    };

    /**
     * The delta defaults to 0 and is applied to the same product in both adapters and to the
     * header total, so 10 plus a delta of 1 shows 11.
     */
    BroadcastReceiver updateShopCommentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int number = intent.getIntExtra("commentNumber", 0);
            mShopTopAdapter.update((DSObject) intent.getParcelableExtra("dsProduct"), number);
            mShopProductAdapter.update((DSObject) intent.getParcelableExtra("dsProduct"), number);
            commentNumber += number;
            seekNumberItem.setText2(commentNumber + "");
        }
    };


    private void share() {
        // Uses the user's photo, or a fixed logo image when UserVPhoto is absent.
        final String imageUrl = accountService().userDetail().getString("UserVPhoto", "http://www.shopsite.example/pictures/logo.png");

        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setSilent(true);// 隐藏编辑页面

        // title标题，微信、QQ空间等平台使用
        oks.setTitle(shareTitle);
        // Each recognised platform gets the shop URL with its own suffix. A url ending "7" shared
        // to QZone becomes "7&platform=2". Platforms not listed keep the title and text set on
        // oks.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (platform.getName().equals("QQ")) {
                    paramsToShare.setShareType(4);
                    paramsToShare.setTitleUrl(url + "&platform=1");
                    paramsToShare.setSiteUrl(url + "&platform=1");
                    paramsToShare.setUrl(url + "&platform=1");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setText(contentInfo);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("SinaWeibo")) {
                    paramsToShare.setShareType(4);

                    paramsToShare.setTitleUrl(url + "&platform=5");
                    paramsToShare.setSiteUrl(url + "&platform=5");
                    paramsToShare.setUrl(url + "&platform=5");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setText(contentInfo);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("QZone")) {
                    paramsToShare.setShareType(4);
                    paramsToShare.setTitleUrl(url + "&platform=2");
                    paramsToShare.setSiteUrl(url + "&platform=2");
                    paramsToShare.setUrl(url + "&platform=2");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setText(contentInfo);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("Wechat")) {
                    paramsToShare.setShareType(4);

                    paramsToShare.setTitleUrl(url + "&platform=3");
                    paramsToShare.setSiteUrl(url + "&platform=3");
                    paramsToShare.setUrl(url + "&platform=3");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setText(contentInfo);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("WechatMoments")) {
                    paramsToShare.setShareType(4);

                    paramsToShare.setTitleUrl(url + "&platform=4");
                    paramsToShare.setSiteUrl(url + "&platform=4");
                    paramsToShare.setUrl(url + "&platform=4");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setText(contentInfo);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("Email")) {

                    // Email and ShortMessage set neither a share type nor per-platform text, so
                    // they keep the common text.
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
                    paramsToShare.setShareType(4);
                    paramsToShare.setTitleUrl(url + "&platform=8");
                    paramsToShare.setSiteUrl(url + "&platform=8");
                    paramsToShare.setUrl(url + "&platform=8");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setText(contentInfo);
                    paramsToShare.setSite(getString(R.string.app_name));
                }
            }
        });
        // text是分享文本，所有平台都需要这个字段
        oks.setText(contentInfo);

        // 启动分享GUI
        oks.setDialogMode();
        // The share dialog opens from the hosting activity, after all parameters and the callback
        // are set.
        oks.show(getActivity());
    }

    /**
     * Implemented elsewhere and set through setOnButtonClick; onClick calls it for the add-product
     * button.
     */
    public interface OnButtonClick {
        public void buttonClick();
    }
}
