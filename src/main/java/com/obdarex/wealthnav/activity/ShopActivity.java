/*
 * Shows one user's shop screen: a profile card, a looping pager of the items flagged IsTop, and a
 * grid of all shop items, filled from two network requests started in onCreate. GetUserDetail
 * fills the card and counters through setupView, and GetShop splits its item array between the two
 * adapters. Both replies come back through onTaskFinished, which tells them apart by comparing
 * against the stored task fields. A broadcast receiver, registered in onCreate and removed in
 * onDestroy, applies comment and collect changes made elsewhere to both adapters and to the
 * comment counter. The handlers in onClick and the share action do nothing until dsUserDetail has
 * arrived.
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
import com.teldetia.widget.CircleTextProgressBar;
import com.teldetia.widget.HeadIconItem;
import com.teldetia.widget.NavigationDot;
import com.teldetia.widget.NumberItem;
import com.teldetia.widget.ProgressBar;
import com.teldetia.widget.autoviewpager.DSLoopPageAdapter;
import com.teldetia.widget.autoviewpager.DSLoopViewPager;

import java.util.ArrayList;

/**
 * Acts as its own click and item-click listener. The annotations on onClick and onItemClick bind
 * the listed view IDs to those two methods.
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Broadcast action for comment and collect changes. The receiver reads the extras isCollect,
     * dsProduct and commentNumber from intents carrying it.
     */
    public static final String COMMENT_CHANGED = "com.wealthnav.ShopActivity.comment_changed";

    /**
     * Image options for the pager's image slides. Images are cached in memory and on disk, and the
     * same error drawable is shown while loading, on failure and for an empty URI. The head icon
     * uses the inherited displayOptions instead.
     */
    protected DisplayImageOptions mDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
            .showImageOnFail(R.drawable.image_load_error).showImageForEmptyUri(R.drawable.image_load_error).showImageOnLoading(R.drawable.image_load_error)
            .build();

    /**
     * Shop owner's user ID from the launching intent. It is sent with GetShop, GetUserDetail and
     * ChatInfo, and appended to the shared shop URL.
     */
    String userID;
    DSObject shopDetail;
    /**
     * Profile reply from GetUserDetail. It stays null until that request finishes, which is why
     * the click and share handlers test it first.
     */
    DSObject dsUserDetail;
    @InjectView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Three tag views. setupView shows one per comma-separated entry of MajorArea, up to three.
     */
    @InjectViews({R.id.shop_name_account_major1, R.id.shop_name_account_major2, R.id.shop_name_account_major3})
    TextView[] accountMajors;
    @InjectView(R.id.scrollView)
    ScrollView mscrollView;
    // info
    @InjectView(R.id.name_card)
    View infoLayout;
    /**
     * Share title, URL and text are set by the share action just before share() runs. The platform
     * callback reads url only later, when a platform is picked.
     */
    String shareTitle;
    String url, contentInfo;
    @InjectView(R.id.shop_namecard_header_icon)
    HeadIconItem accountHeadIcon;
    @InjectView(R.id.shop_namecard_user_level)
    UserLevel level;
    @InjectView(R.id.shop_namecard_account_name)
    TextView accountName;
    @InjectView(R.id.shop_namecard_account_info)
    TextView accountInfo;
    @InjectView(R.id.shop_namecard_account_major)
    TextView accountMajor;


    //top////////
    @InjectView(R.id.top_layout)
    FrameLayout topLayout;
    @InjectView(R.id.viewpager)
    DSLoopViewPager viewPager;
    @InjectView(R.id.navidot)
    NavigationDot naviDot;

    @InjectView(R.id.shop_product_number)
    NumberItem productNumberItem;
    @InjectView(R.id.shop_seek_number)
    NumberItem seekNumberItem;
    @InjectView(R.id.shop_like_number)
    NumberItem likeNumberItem;
    @InjectView(R.id.shop_gridview)
    MyGridView mGridView;

    /**
     * Kept as fields so onTaskFinished and onTaskFailed can tell replies apart by reference.
     */
    SHPostTaskM getShopReq, getUserDetailReq, createCallRecordReq, chatInfoReq;

    private ShopTopAdapter mShopTopAdapter;
    private ShopProductAdapter mShopProductAdapter;
    @InjectView(R.id.call_layout)
    LinearLayout callLayout;

    ShowBigImagePopupwindow mShowBigImagePopupwindow;
    /**
     * Comment total shown in seekNumberItem. It is seeded from Commented in setupView and raised
     * by each comment broadcast.
     */
    int commentNumber;
    SHPostTaskM shareInfoReq;

    @Override
    public void handleIntent() {
        userID = getStringParam("userID");
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.shop_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before either request starts, so change broadcasts arriving while this screen
        // exists are caught; onDestroy unregisters it.
        IntentFilter inf = new IntentFilter(COMMENT_CHANGED);
        registerReceiver(receiver, inf);
        mShowBigImagePopupwindow = new ShowBigImagePopupwindow(this);
        initView();

        scrollView.smoothScrollTo(0, 0);

        mShopTopAdapter = new ShopTopAdapter();
        mShopProductAdapter = new ShopProductAdapter();

        viewPager.setAdapter(mShopTopAdapter);
        mGridView.setAdapter(mShopProductAdapter);

        // GetUserDetail starts first and shows the progress dialog. The two replies may return in
        // either order, since onTaskFinished handles each one on its own.
        getUserDetail();
        getShop();
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregistering is swallowed, so the destroy still reaches
        // super.onDestroy.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here must match the one passed to onPageEnd in onPause, so the analytics
        // start and end events pair up.
        MobclickAgent.onPageStart("理财师的店铺");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("理财师的店铺");
        MobclickAgent.onPause(this);
    }

    @Override
    public void setupView() {
        // Does nothing until the profile has arrived; onTaskFinished calls this right after
        // building dsUserDetail.
        if (dsUserDetail != null) {
            scrollView.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            // The title falls back to the shop string resource when ShopName is missing.
            setTitle(dsUserDetail.getString("ShopName", getString(R.string.shop)));

            callLayout.setVisibility(View.VISIBLE);

            // The verify badge is visible only when Verified is true, and gone otherwise.
            imageLoader.displayImage(dsUserDetail.getString("UserVPhoto"), accountHeadIcon.getHeadIcon(), displayOptions);
            accountHeadIcon.setVerifyIconVisibility(dsUserDetail.getBoolean("Verified") ? View.VISIBLE : View.GONE);

            accountName.setText(dsUserDetail.getString("CNUserName", getString(R.string.lcs)));
            level.setLevel(dsUserDetail.getInt("Level", 0));
            String title = dsUserDetail.getString("Title");
            String company = dsUserDetail.getString("Company");
            // Builds the info line from Title and Company. With both, the company comes first:
            // Company B and Title A give "B | A". With only one, only that one is shown. With
            // neither, the text is left as it is.
            if (!(TextUtils.isEmpty(title) && TextUtils.isEmpty(company))) {
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(company)) {
                    accountInfo.setText(company);
                } else if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(company)) {
                    accountInfo.setText(title);
                } else {
                    accountInfo.setText(company + " | " + title);
                }
            }

            String majorArea = dsUserDetail.getString("MajorArea");
            // An empty or missing MajorArea hides the single major view. Otherwise the entries go
            // to the three tag views: "a,b,c,d" shows a, b and c and drops d. Tag views beyond the
            // entry count keep their layout visibility.
            if (TextUtils.isEmpty(majorArea)) {
                accountMajor.setVisibility(View.GONE);
            } else {
                String[] majors = majorArea.split(",");
                for (int i = 0; i < majors.length && i < accountMajors.length; i++) {
                    accountMajors[i].setVisibility(View.VISIBLE);
                    accountMajors[i].setText(majors[i]);
                }
            }

            // The three counters show Called, Commented and Viewed, each defaulting to 0.
            productNumberItem.setText2(dsUserDetail.getString("Called", "0"));
            // Kept as an int so the receiver can add broadcast deltas to it.
            commentNumber = dsUserDetail.getInt("Commented", 0);
            seekNumberItem.setText2(""+commentNumber);
            likeNumberItem.setText2(dsUserDetail.getString("Viewed", "0"));

        }
    }

    public void initView() {

        // Keeps the dot indicator in step with the pager's selected slide.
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
        // The verify icon opens the same verification popup as tapping the name card, and only for
        // a verified user.
        accountHeadIcon.getVerifyIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dsUserDetail != null && dsUserDetail.getBoolean("Verified")) {
                    ShowVerifyPopupwindow mShowVerifyPopupwindow = new ShowVerifyPopupwindow(ShopActivity.this, dsUserDetail);

                    mShowVerifyPopupwindow.showPopupWindow(infoLayout);
                }

            }
        });
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Share action. The title is About, or, when About is empty, ShopName plus a fixed suffix
        // plus CNUserName. url is the shop URL plus userID. ShareInfo with OpType "1" is sent
        // before the share sheet opens, so the share is reported whether or not the user completes
        // it.
        actionBar.addAction(R.drawable.actionbar_share_selector, "share", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dsUserDetail != null) {
                    shareTitle = dsUserDetail.getString("About", "");
                    if (TextUtils.isEmpty(shareTitle)) {
                        shareTitle = dsUserDetail.getString("ShopName") + "的店铺-" + dsUserDetail.getString("CNUserName", "");
                    }
                    url = RequestUtils.getShopUrl() + userID;
                    contentInfo = dsUserDetail.getString("Content", "");
                    shareInfo("1", dsUserDetail);

                    share();
                }
            }
        });
    }

    /**
     * Reports a share to the server. OpType "1" sends the given object's UserID as ProductID, and
     * any other OpType sends its ItemID. Target is always empty. onTaskFinished has no branch for
     * this reply.
     */
    private void shareInfo(String OpType, DSObject obj) {
        shareInfoReq = getTask("ShareInfo",this);
        shareInfoReq.getTaskArgs().put("OpType", OpType);
        shareInfoReq.getTaskArgs().put("Target", "");
        if (OpType.equals("1")){
            shareInfoReq.getTaskArgs().put("ProductID", obj.getString("UserID"));
        }else {
            shareInfoReq.getTaskArgs().put("ProductID", obj.getString("ItemID"));
        }
        shareInfoReq.start();
    }

    private void getShop() {
        // Loads the shop items. The reply fills both the pager and the grid in onTaskFinished.
        getShopReq = getTask("GetShop", this);
        getShopReq.getTaskArgs().put("UserID", userID);
        getShopReq.start();
    }

    private void getUserDetail() {
        // The progress dialog is shown after the request starts. onTaskFinished dismisses it for
        // this reply, and onTaskFailed dismisses it for any failure.
        getUserDetailReq = getTask("GetUserDetail", this);
        getUserDetailReq.getTaskArgs().put("UserID", userID);
        getUserDetailReq.start();
        showProgressDialog();
    }

    private void chatInfo() {
        // Sent each time a chat screen is opened from here. onTaskFinished has no branch for its
        // reply.
        chatInfoReq = getTask("ChatInfo", this);
        chatInfoReq.getTaskArgs().put("UserID", userID);
        chatInfoReq.start();
    }

    /**
     * Records a call to the shop owner, with the owner's UserID as both ResourceID and
     * ResourceUser. It reads dsUserDetail without a null test, so it is reached only from call
     * dialogs opened after the profile loaded.
     */
    private void createCallRecord() {
        String str = dsUserDetail.getString("UserID");
        createCallRecordReq = getTask("CreateCallRecord", this);
        createCallRecordReq.getTaskArgs().put("ResourceType", 1);
        createCallRecordReq.getTaskArgs().put("ResourceID", str);
        createCallRecordReq.getTaskArgs().put("ResourceUser", str);
        createCallRecordReq.start();
    }

    /**
     * With isCollect true, only the grid item's IsCollected flag is updated. Otherwise
     * commentNumber is a delta added to the matching pager and grid items and to the counter: a
     * counter of 5 and a delta of 1 show 6. Items are matched with indexOf, so an object absent
     * from a list changes nothing there.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isCollect", false)) {
                mShopProductAdapter.update((DSObject) intent.getParcelableExtra("dsProduct"), intent.getBooleanExtra("isCollect", false));
            } else {
                int number = intent.getIntExtra("commentNumber", 0);
                mShopTopAdapter.update((DSObject)intent.getParcelableExtra("dsProduct"), number);
                mShopProductAdapter.update((DSObject) intent.getParcelableExtra("dsProduct"), number);
                commentNumber += number;
                seekNumberItem.setText2(""+commentNumber);
            }
        }
    };

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // GetShop reply. Items is read as an array of CollectListItem objects.
        if (task == getShopReq) {
            shopDetail = DSObjectFactory.create("ShopDetail", task.getResult());
            DSObject[] dsObjs = shopDetail.getArray("Items", "CollectListItem");
            infoLayout.setVisibility(View.VISIBLE);
            productNumberItem.setVisibility(View.VISIBLE);
            seekNumberItem.setVisibility(View.VISIBLE);
            likeNumberItem.setVisibility(View.VISIBLE);

            ArrayList<DSObject> topList = new ArrayList<DSObject>();
            // Items with IsTop also go to the pager. The grid below gets every item, flagged or
            // not.
            for (DSObject obj : dsObjs) {
                if (obj.getBoolean("IsTop")) {
                    topList.add(obj);
                }
            }

            // The pager area is made visible only when at least one item is flagged. With none, it
            // keeps its layout visibility.
            if (topList.size() > 0) {
                topLayout.setVisibility(View.VISIBLE);
            }

            // One dot per pager slide.
            naviDot.setTotalDot(topList.size());

            // Replaces the pager's list rather than adding to it.
            mShopTopAdapter.appendList(topList);

            // Keep the current scroll position while the grid is filled
            y = scrollView.getScrollY();

            // This overload adds to the grid's existing entries instead of clearing them first.
            mShopProductAdapter.appendList(dsObjs);

            // Posting defers the scroll back to y to a later turn of the main looper. By then the
            // grid has been updated, instead of the scroll running while the new items are still
            // being added.
            hander.post(runnable);

        } else if (task == getUserDetailReq) {
            // Dismisses the progress dialog shown by getUserDetail, then builds the profile and
            // fills the card.
            dismissProgressDialog();
            dsUserDetail = DSObjectFactory.create("GetUserDetail", task.getResult());

            setupView();
        }
    }

    /**
     * Scroll offset saved just before the grid is refilled; runnable reads it.
     */
    int y = 0;
    /**
     * Created during field initialisation, on the activity's main thread, so the posted runnable
     * runs on the UI thread.
     */
    Handler hander = new Handler();

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            scrollView.smoothScrollTo(0, y);
        }
    };

    @Override
    public void onTaskFailed(SHTask task) {
        // The dialog is dismissed for any failed task, including those that show no toast below.
        dismissProgressDialog();
        if (task == getShopReq) {
            showShortToast(task.getRespInfo().getMessage());
        } else if (task == getUserDetailReq) {
            // Only the two load requests show a toast. Failures of ShareInfo, ChatInfo and
            // CreateCallRecord show nothing.
            showShortToast(task.getRespInfo().getMessage() + "，获取信息失败");
        }
    }

    @Override
    @OnItemClick(R.id.shop_gridview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only DSObject items open the detail page; anything else from the grid is ignored.
        Object obj = parent.getItemAtPosition(position);
        if (DSUtils.isDSObject(obj)) {
            DSObject dsObj = (DSObject) obj;
            DSObject dsObject = accountService().userDetail();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productdetailweb"));
            intent.putExtra("title", dsObj.getString("ShortProductName"));
            // The URL is the product page base, then ItemID, then the shop owner's UserID, then
            // the viewer's UserID, falling back to the viewer's AdminID when UserID is missing.
            // Unlike a pager tap, this also sends the owner's profile as userDetail and tags the
            // screen isOtherShop.
            intent.putExtra("url", RequestUtils.getProductWebUrl() + dsObj.getString("ItemID") + "&UserID=" + dsUserDetail.getString("UserID") + "&ViewUserID="
                    + dsObject.getString("UserID", dsObject.getString("AdminID")));
            intent.putExtra("product", dsObj);
            intent.putExtra("userDetail", dsUserDetail);
            intent.putExtra("myDetail", accountService().userDetail());
            intent.putExtra("tag", "isOtherShop");
            startActivity(intent);
        }
    }

    @Override
    @OnClick({R.id.shop_name_account_phone_call,
            R.id.shop_name_account_message_call,
            R.id.shop_namecard_header_icon,
            R.id.name_card})
    public void onClick(View v) {
        // Every branch needs dsUserDetail. Owners flagged IsQianxiaomi skip the admin and
        // verification checks that toCall and toChat apply.
        if (v.getId() == R.id.shop_name_account_phone_call) {
            if (dsUserDetail != null) {
                if (dsUserDetail.getBoolean("IsQianxiaomi")) {
                    toCallQianxiaomi();
                } else {
                    toCall();
                }
            }
        } else if (v.getId() == R.id.shop_name_account_message_call) {
            if (dsUserDetail != null) {
                if (dsUserDetail.getBoolean("IsQianxiaomi")) {
                    toChatQianxiaomi();
                } else {
                    toChat();
                }
            }
        } else if (v.getId() == R.id.shop_namecard_header_icon) {
            if (dsUserDetail != null) {
                mShowBigImagePopupwindow.setPhoto(dsUserDetail.getString("UserVPhoto"));
                mShowBigImagePopupwindow.showPopupWindow(accountName);
            }
        } else if (v.getId() == R.id.name_card) {
            if (dsUserDetail != null && dsUserDetail.getBoolean("Verified")) {
                ShowVerifyPopupwindow mShowVerifyPopupwindow = new ShowVerifyPopupwindow(ShopActivity.this, dsUserDetail);
                mShowVerifyPopupwindow.showPopupWindow(infoLayout);
            }
        }
    }

    /**
     * Admins, and viewers whose own VerifyStatus equals the fixed verified value, may chat;
     * everyone else gets a notice dialog. A friend (IsFriend) gets a ChatInfo request and then the
     * chat screen. A non-friend goes to the friend-verify screen with the owner's AccountID and
     * UserID.
     */
    private void toChat() {
        DSObject myDetail = accountService().userDetail();
        if (accountService().isAdmin()) {
            if (dsUserDetail != null && dsUserDetail.getBoolean("IsFriend")) {
                chatInfo();
                // Open the chat screen
                String accountID = dsUserDetail.getString("AccountID");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://chat"));
                intent.putExtra("accountID", accountID);
                intent.putExtra("cnUserName", dsUserDetail.getString("CNUserName"));
                intent.putExtra("photoPath", dsUserDetail.getString("UserVPhoto"));
                intent.putExtra("userID", dsUserDetail.getString("UserID", ""));
                intent.putExtra("type", "financial");
                intent.putExtra("customerID", dsUserDetail.getString("CustomerID", ""));
                intent.putExtra("ownCustomerID", dsUserDetail.getString("OwnCustomerID", ""));
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://addnewfriendverify"));
                intent.putExtra("accountID", dsUserDetail.getString("AccountID"));
                intent.putExtra("userID", dsUserDetail.getString("UserID"));
                startActivity(intent);
            }
        } else if (myDetail.getString("VerifyStatus", "").equals("已审核")) {
            if (dsUserDetail != null && dsUserDetail.getBoolean("IsFriend")) {
                chatInfo();
                // Open the chat screen
                String accountID = dsUserDetail.getString("AccountID");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://chat"));
                intent.putExtra("accountID", accountID);
                intent.putExtra("cnUserName", dsUserDetail.getString("CNUserName"));
                intent.putExtra("photoPath", dsUserDetail.getString("UserVPhoto"));
                intent.putExtra("userID", dsUserDetail.getString("UserID", ""));
                intent.putExtra("type", "financial");
                intent.putExtra("customerID", dsUserDetail.getString("CustomerID", ""));
                intent.putExtra("ownCustomerID", dsUserDetail.getString("OwnCustomerID", ""));
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://addnewfriendverify"));
                intent.putExtra("accountID", dsUserDetail.getString("AccountID"));
                intent.putExtra("userID", dsUserDetail.getString("UserID"));
                startActivity(intent);
            }
        } else {
            new SweetAlertDialog(ShopActivity.this)
                    .setTitleText("提示")
                    .setContentText(getString(R.string.no_verify))
                    .setConfirmText(getString(R.string.i_know))
                    .show();
        }
    }

    /**
     * Sends ChatInfo and opens the chat directly, with no friend or verification check. The caller
     * must make sure dsUserDetail is loaded.
     */
    public void toChatQianxiaomi() {
        // Open the chat screen
        chatInfo();
        String accountID = dsUserDetail.getString("AccountID");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://chat"));
        intent.putExtra("accountID", accountID);
        intent.putExtra("cnUserName", dsUserDetail.getString("CNUserName"));
        intent.putExtra("photoPath", dsUserDetail.getString("UserVPhoto"));
        intent.putExtra("userID", dsUserDetail.getString("UserID", ""));
        intent.putExtra("type", "financial");
        intent.putExtra("customerID", dsUserDetail.getString("CustomerID", ""));
        intent.putExtra("ownCustomerID", dsUserDetail.getString("OwnCustomerID", ""));
        startActivity(intent);
    }

    /**
     * Same permission rule as toChat: admins and verified viewers get a call confirmation, and
     * others get a notice. The dialog title uses CNUserName, falling back to AccountID.
     */
    public void toCall() {
        if (accountService().isAdmin()) {
            final SweetAlertDialog dialog = new SweetAlertDialog(ShopActivity.this, 3);
            dialog.setTitleText("拨打" + dsUserDetail.getString("CNUserName", dsUserDetail.getString("AccountID")) + "电话")
                    .setCancelText(getString(R.string.call_cancel))
                    .setConfirmText(getString(R.string.call_soon))
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Confirming first records the call, then dials the owner's AccountID
                            // as a tel: URI with ACTION_CALL, which needs the call-phone
                            // permission on the device.
                            createCallRecord();
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"
                                    + dsUserDetail.getString("AccountID")));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
            ;
        } else if (accountService().userDetail().getString("VerifyStatus", "").equals("已审核")) {
            final SweetAlertDialog dialog = new SweetAlertDialog(ShopActivity.this, 3);
            dialog.setTitleText("拨打" + dsUserDetail.getString("CNUserName", dsUserDetail.getString("AccountID")) + "电话")
                    .setCancelText(getString(R.string.call_cancel))
                    .setConfirmText(getString(R.string.call_soon))
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            createCallRecord();
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"
                                    + dsUserDetail.getString("AccountID")));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
            ;
        } else {
            new SweetAlertDialog(ShopActivity.this)
                    .setTitleText("提示")
                    .setContentText(getString(R.string.no_verify))
                    .setConfirmText(getString(R.string.i_know))
                    .show();
        }
    }

    /**
     * Skips the admin and verification checks and goes straight to the call confirmation, with the
     * same confirm action as toCall.
     */
    public void toCallQianxiaomi() {
        final SweetAlertDialog dialog = new SweetAlertDialog(ShopActivity.this, 3);
        dialog.setTitleText("拨打" + dsUserDetail.getString("CNUserName", dsUserDetail.getString("AccountID")) + "电话")
                .setCancelText(getString(R.string.call_cancel))
                .setConfirmText(getString(R.string.call_soon))
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        createCallRecord();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"
                                + dsUserDetail.getString("AccountID")));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * The share image is the viewer's own UserVPhoto, then their Avater, then a fixed logo
     * address.
     */
    private void share() {
        DSObject dsObject = accountService().userDetail();

        final String imageUrl = dsObject.getString("UserVPhoto", dsObject.getString("Avater", "http://www.shop-logo.example/pictures/logo.png"));

        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setSilent(true);
        // title标题
        oks.setTitle(shareTitle);

        // text是分享文本
        oks.setText(contentInfo);

        // Each listed platform gets the shop url with "&platform=N" and its own N. For example,
        // the branch for N 3 shares the shop URL ending in userID followed by "&platform=3". The
        // Email and ShortMessage branches do not set the webpage share type. A platform name not
        // listed keeps the default parameters.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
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

        // Shows the platform picker as a dialog rather than a full page.
        oks.setDialogMode();

        oks.show(this);
    }

    /**
     * Grid cell views, bound from shop_product_item by InjectUtils.inject in getView.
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
     * Pager slide views, filled by hand in getItemView. A text card sets every field except image,
     * and an image slide sets only image.
     */
    public static class ShopTopHolder {
        ImageView image;
        TextView sy;
        TextView syText;
        CircleTextProgressBar jd;
        TextView name;
        TextView fy;
        TextView text1;
        TextView text2;
    }

    /**
     * Feeds the looping pager with the IsTop items. Two view flags choose a text card or an image
     * slide for each item.
     */
    public class ShopTopAdapter extends DSLoopPageAdapter {

        private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

        /**
         * Adds commentNumber to CommentCount of the matching item and refreshes the pager; an item
         * not in the list is ignored.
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
            // Two view types, matching the flags 0 and 1 returned by getItemViewFlag.
            return 2;
        }

        @Override
        public int getItemViewFlag(int position) {

            DSObject dsObj;
            // With a single item, every position maps to that item, so a looping position past 0
            // cannot index out of range.
            if (dsList.size() == 1) {
                dsObj = dsList.get(0);
            } else {
                dsObj = dsList.get(position);
            }

            // Flag 0 means no ImageUrl (text card) and 1 means an image slide. getItemView and
            // setHolder split on the same test.
            return TextUtils.isEmpty(dsObj.getString("ImageUrl", "")) ? 0 : 1;
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup container) {
            DSObject dsObj;
            if (dsList.size() == 1) {
                dsObj = dsList.get(0);
            } else {
                dsObj = dsList.get(position);
            }
            ShopTopHolder holder;
            // Inflates the text card or the image layout by the same ImageUrl test, and stores the
            // holder in the view's tag for reuse.
            if (convertView == null) {
                holder = new ShopTopHolder();
                if (TextUtils.isEmpty(dsObj.getString("ImageUrl", ""))) {
                    convertView = LayoutInflater.from(ShopActivity.this).inflate(R.layout.shop_top_item, container, false);
                    holder.sy = (TextView) convertView.findViewById(R.id.shop_top_item_sy);
                    holder.syText = (TextView) convertView.findViewById(R.id.shop_top_item_sy_01);
                    holder.jd = (CircleTextProgressBar) convertView.findViewById(R.id.shop_top_item_jd);
                    holder.name = (TextView) convertView.findViewById(R.id.shop_top_item_name);
                    holder.fy = (TextView) convertView.findViewById(R.id.shop_top_item_fy);
                    holder.text1 = (TextView) convertView.findViewById(R.id.shop_top_item_text1);
                    holder.text2 = (TextView) convertView.findViewById(R.id.shop_top_item_text2);
                } else {
                    convertView = LayoutInflater.from(ShopActivity.this).inflate(R.layout.top_image_item, container, false);
                    holder.image = (ImageView) convertView.findViewById(R.id.top_item_img);
                }
                convertView.setTag(holder);
            } else {
                holder = (ShopTopHolder) convertView.getTag();
            }
            final DSObject object = dsObj;
            // Tapping a slide opens the product page with the same URL form as onItemClick, but
            // tagged isShop and without the owner's profile extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DSObject dsObject = accountService().userDetail();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productdetailweb"));
                    intent.putExtra("title", object.getString("ShortProductName"));
                    intent.putExtra("url", RequestUtils.getProductWebUrl() + object.getString("ItemID") + "&UserID=" + dsUserDetail.getString("UserID") + "&ViewUserID="
                            + dsObject.getString("UserID", dsObject.getString("AdminID")));
                    intent.putExtra("product", object);
                    intent.putExtra("myDetail", accountService().userDetail());
                    intent.putExtra("tag", "isShop");
                    startActivity(intent);
                }
            });
            setHolder(holder, dsObj);

            return convertView;
        }

        /**
         * A text card shows SY, then SYTag framed by dashes, then Progress as both percent text
         * and ring value (Progress 40 shows "40%"), then the JE-Tag2 and Tag1-Tag3 pairs. Missing
         * strings show "--".
         */
        public void setHolder(ShopTopHolder holder, DSObject dsObj) {
            if (TextUtils.isEmpty(dsObj.getString("ImageUrl", ""))) {
                holder.sy.setText(dsObj.getString("SY", "--").trim());
                holder.syText.setText("-" + dsObj.getString("SYTag", "--").trim() + "-");
                int progress = dsObj.getInt("Progress");
                holder.jd.setMidText(progress + "%");
                holder.jd.setProgress(progress);
                holder.name.setText(dsObj.getString("ShortProductName", "--").trim());
                // FY has no "--" default and is not trimmed, unlike the other fields.
                holder.fy.setText(dsObj.getString("FY"));
                holder.text1.setText(dsObj.getString("JE", "--").trim() + "-" + dsObj.getString("Tag2", "--").trim());
                holder.text2.setText(dsObj.getString("Tag1", "--").trim() + "-" + dsObj.getString("Tag3", "--").trim());
            } else {
                imageLoader.displayImage(dsObj.getString("ImageUrl", ""), holder.image, mDisplayOptions);
            }
        }
    }

    /**
     * Backs the grid with every shop item. The broadcast updates find items with indexOf.
     */
    public class ShopProductAdapter extends BaseAdapter {

        private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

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
         * Sets IsCollected on the matching item and refreshes the grid; ignored if the item is not
         * listed.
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

        /**
         * Replacing overload; the array overload below appends instead.
         */
        public void appendList(ArrayList<DSObject> objList) {
            dsList.clear();
            dsList.addAll(objList);
            notifyDataSetChanged();
        }

        public void appendList(DSObject[] objs) {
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
            // The position doubles as the item ID, so IDs follow list order rather than the item.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DSObject dsObj = (DSObject) getItem(position);
            ShopProductHolder holder;
            if (convertView == null) {
                holder = new ShopProductHolder();
                convertView = LayoutInflater.from(ShopActivity.this).inflate(R.layout.shop_product_item, parent, false);
                InjectUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ShopProductHolder) convertView.getTag();
            }

            // Cycles eight backgrounds by position: position 10 gives 10 % 8 = 2, which is the
            // third background. It is set on every bind, so a recycled cell takes the background
            // of its new position.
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
         * Unlike the pager card, Progress only sets the bar, and each tag goes to its own view.
         * Missing strings show "--".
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


}
