/*
 * Shows a paged grid of products that can be filtered and sorted, and lets the user call a
 * contact, share, collect or open each product. The initial load, pull actions, filter popups and
 * sort bar clicks each reset or advance startIndex. They then call getProductListFund when
 * productType is "4", or getProductListTrust otherwise, and onTaskFinished appends the returned
 * ProductListItem array to ProductAdapter. Each request type re-sends its own filter fields plus
 * orderFiled, so those fields decide what every later page contains. A broadcast receiver and
 * onActivityResult patch the collected flag and comment count of items already in the adapter, and
 * the sort bar hides while the grid scrolls.
 */
package com.obdarex.wealthnav.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.obdarex.widget.CallBXSPopupwindow;
import com.obdarex.widget.ChoosePrivateProductPopupwindow;
import com.obdarex.widget.ChooseProductPopupwindow;
import com.obdarex.widget.ProductSortPopupwindow;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.PreferencesUtils;
import com.teldetia.widget.ProgressBar;
import com.teldetia.widget.SortBarItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductListFragment extends BasePtrGridViewFragment implements AbsListView.OnScrollListener, View.OnClickListener {
    /**
     * Action of the broadcast this fragment listens for. The receiver uses the intent's
     * "isCollect" extra to decide whether the broadcast changes an item's collected flag or its
     * comment count.
     */
    public final static String PRODUCT_COMMENT_NUMBER_CHANGED = "com.ProductListFragment_product_comment_number_changed";

    /**
     * Holds the latest trust and fund list tasks. onTaskFinished and onTaskFailed compare the
     * finished task by identity against these fields, so a response from an older request of the
     * same kind is ignored once a newer one has started.
     */
    protected SHPostTaskM getProductListTrustReq;
    protected SHPostTaskM getProductListFundReq;
    /**
     * Share text, filled from the item's Content in the share click handler just before share()
     * reads it together with title and url.
     */
    protected String contentInfo;
    SHPostTaskM shareInfoReq;
    SHPostTaskM collectProductReq;

    /**
     * Created in onActivityCreated through the overridable createProductAdapter; the pull
     * handlers, popups and task callbacks all dereference it.
     */
    protected ProductAdapter productAdapter;

    @InjectView(R.id.sort1)
    protected SortBarItem sortBar1;
    @InjectView(R.id.sort2)
    protected SortBarItem sortBar2;
    @InjectView(R.id.sort3)
    protected SortBarItem sortBar3;
    @InjectView(R.id.sort_layout)
    protected LinearLayout sortLayout;

    /**
     * Contact picker opened from an item's call button; choosing an entry goes to toCall.
     */
    private CallBXSPopupwindow mCallBXSPopupwindow;

    private ProductSortPopupwindow mProductSortPopupwindow;
    private ChooseProductPopupwindow mChooseProductPopupwindow;
    private ChoosePrivateProductPopupwindow mChoosePrivateProductPopupwindow;

    /**
     * Read from the fragment parameters. "4" selects fund requests and the private filter popup;
     * any other value selects trust requests and the regular filter popup.
     */
    protected String productType;
    protected String productName;
    protected String keyword;

    /**
     * First visible position seen by the previous onScroll call, used to tell the scroll
     * direction.
     */
    int mLastFirstVisibleItem;

    protected String title;
    protected String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the fragment only reacts to these
        // broadcasts between those two callbacks.
        IntentFilter intentFilter = new IntentFilter(PRODUCT_COMMENT_NUMBER_CHANGED);
        getActivity().registerReceiver(receiver, intentFilter);// 注册广播
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is caught
            // so super.onDestroy still runs.
            getActivity().unregisterReceiver(receiver);// 取消注册广播
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.product_gridview_fragment, container, false);
    }

    @Override
    protected void onPullToRefresh() {
        // With this flag false the request methods open no progress dialog on pull refreshes.
        isFristLoadData = false;
        // Returns to the first page and clears the adapter first, so the response replaces the
        // list instead of being appended to old rows.
        startIndex = 0;
        productAdapter.clear();
        if (productType.equals("4")) {
            getProductListFund();
        } else {
            getProductListTrust();
        }
    }

    @Override
    protected void onPullDownRefresh() {
        isFristLoadData = false;
        // Moves one page forward without clearing. For example, if PAGE_SIZE were 10 and
        // startIndex were 10, it becomes 20 and the request asks for PageIndex (20 + 10) / 10 = 3,
        // whose items are appended.
        startIndex += PAGE_SIZE;
        if (productType.equals("4")) {
            getProductListFund();
        } else {
            getProductListTrust();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // productType must be read before initProductPopupwindow, because ProductSortPopupwindow
        // is constructed with it.
        productType = getStringParam("productType");
        productName = getStringParam("productName");
        initProductPopupwindow();
        setTitle(productName);
        setSortBarItems();
        // The scroll callbacks below drive the visibility of the sort bar.
        ptrGridView.setOnScrollListener(this);
        productAdapter = createProductAdapter();
        // The adapter is attached before the first request starts, so onTaskFinished has a list to
        // append to.
        ptrGridView.setAdapter(productAdapter);

        // First load: isFristLoadData is still true here, so the request method also shows the
        // progress dialog.
        if (productType.equals("4")) {
            getProductListFund();
        } else {
            getProductListTrust();
        }
    }

    /**
     * Builds the regular filter, sort and private filter popups plus the contact popup. Each OK or
     * item callback stores its choice in the request fields, clears the adapter, resets startIndex
     * to 0 and reloads page one.
     */
    private void initProductPopupwindow() {
        mChooseProductPopupwindow = new ChooseProductPopupwindow(getActivity());
        mProductSortPopupwindow = new ProductSortPopupwindow(getActivity(), productType);
        mChoosePrivateProductPopupwindow = new ChoosePrivateProductPopupwindow(getActivity());

        mChooseProductPopupwindow.setOnOKButtonClick(new ChooseProductPopupwindow.OnOKButtonClick() {
            @Override
            public void okButtonClick(ArrayList<HashMap<Integer, Integer>> data) {
                // Collapses each group's selected values into one sum keyed by the group's
                // position as a string. A group holding values 1, 2 and 4 yields 7 under its key.
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                for (int i = 0; i < data.size(); i++) {
                    int value = 0;
                    for (int j : data.get(i).values()) {
                        value += j;
                    }
                    map.put("" + i, value);
                }

                // Groups 0, 1 and 2 feed targetArea, structure and payment in that order.
                targetArea = map.get("0");
                structure = map.get("1");
                payment = map.get("2");

                productAdapter.clear();
                showProgressDialog();
                startIndex = 0;
                // When the three sums equal the values these fields start with (63, 7 and 31), the
                // filter label returns to black with no icon. Any other combination marks it blue
                // with its icon. sortBar2 turns black in both cases.
                if (targetArea == 63 && structure == 7 && payment == 31) {
                    sortBar1.setSortIconVisibility(View.INVISIBLE);
                    sortBar1.setTextColor(getResources().getColor(R.color.main_black_bg));
                    sortBar2.setTextColor(getResources().getColor(R.color.main_black_bg));
                } else {
                    sortBar1.setSortIconVisibility(View.VISIBLE);
                    sortBar1.setTextColor(getResources().getColor(R.color.main_blue_bg));
                    sortBar2.setTextColor(getResources().getColor(R.color.main_black_bg));
                }
                // This popup always reloads through the trust request, whatever productType is.
                getProductListTrust();
            }
        });

        mProductSortPopupwindow.setOnItemClick(new ProductSortPopupwindow.OnItemClick() {
            @Override
            public void itemClick(int i) {

                // A sort choice highlights and relabels sortBar3, dims sortBar2 and stores the
                // index as orderFiled. Index 3, for example, gives orderFiled "3" and the label
                // "收益".
                sortBar2.setTextColor(getResources().getColor(R.color.main_black_bg));
                sortBar3.setTextColor(getResources().getColor(R.color.sort_color_bule));
                sortBar3.setSortIconVisibility(View.VISIBLE);
                resetSortBarItems(i);
                orderFiled = "" + i;

                productAdapter.clear();
                showProgressDialog();
                startIndex = 0;

                if (productType.equals("4")) {
                    getProductListFund();
                } else {
                    getProductListTrust();
                }

            }
        });

        mChoosePrivateProductPopupwindow.setOnButtonClick(new ChoosePrivateProductPopupwindow.OnButtonClick() {

            @Override
            public void okButtonClick(HashMap<String, String> data) {
                // Values come from the "FundType", "Company" and "Owner" keys of the popup's map.
                fundType = data.get("FundType");
                company = data.get("Company");
                owner = data.get("Owner");

                productAdapter.clear();
                showProgressDialog();
                startIndex = 0;

                // When all three choices equal "全部", the starting value of these fields, the
                // filter label gets its default look. This popup always reloads through the fund
                // request.
                if (fundType.equals("全部") && company.equals("全部") && owner.equals("全部")) {
                    sortBar1.setSortIconVisibility(View.INVISIBLE);
                    sortBar1.setTextColor(getResources().getColor(R.color.main_black_bg));
                    sortBar2.setTextColor(getResources().getColor(R.color.main_black_bg));
                } else {
                    sortBar1.setSortIconVisibility(View.VISIBLE);
                    sortBar1.setTextColor(getResources().getColor(R.color.main_blue_bg));
                    sortBar2.setTextColor(getResources().getColor(R.color.main_black_bg));
                }
                getProductListFund();
            }
        });
        mCallBXSPopupwindow = new CallBXSPopupwindow(getActivity());
        mCallBXSPopupwindow.setOnItemClick(new CallBXSPopupwindow.OnItemClick() {

            @Override
            public void itemClick(DSObject dsObj) {
                toCall(dsObj);
            }
        });
    }

    /**
     * Admins dial at once. Other users may dial only when their VerifyStatus is "已审核"; otherwise a
     * dialog is shown and nothing is dialed. createCallRecord reads dsProduct, which the item's
     * call button sets before opening the contact popup.
     */
    public void toCall(DSObject dsObject) {
        if (accountService().isAdmin()) {
            createCallRecord(dsObject);
            // ACTION_CALL places the call directly, which Android allows only with the CALL_PHONE
            // permission.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + dsObject.getString("Contact", ""))));
        } else {
            if (accountService().userDetail().getString("VerifyStatus", "").equals("已审核")) {
                createCallRecord(dsObject);
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + dsObject.getString("Contact", ""))));
            } else {
                new SweetAlertDialog(getActivity())
                        .setTitleText("提示")
                        .setContentText(getString(R.string.no_verify))
                        .setConfirmText(getString(R.string.i_know))
                        .show();
            }
        }
    }

    /**
     * Initial sort bar state: sortBar2 is selected and blue, matching the default orderFiled "0".
     */
    public void setSortBarItems() {
        sortBar1.setText("筛选");
        sortBar2.setText("综合排序");
        sortBar2.setSelect(true);
        sortBar2.setTextColor(getResources().getColor(R.color.main_blue_bg));
        sortBar3.setText("返佣");
    }

    public void resetSortBarItems(int index) {
        sortBar3.setText(getTypeString(index));
    }

    /**
     * Maps sort indices 1 to 5 to their labels. Any other index, such as 0, gives an empty label.
     */
    private String getTypeString(int index) {
        return index == 1 ? "上架时间" : index == 2 ? "返佣" : index == 3 ? "收益" : index == 4 ? "金额" : index == 5 ? "期限" : "";
    }

    /**
     * Sort order sent with every list request. "0" is the default, which a sortBar2 click
     * restores.
     */
    protected String orderFiled = "0";
    /**
     * Default filter sums for trust requests. The filter OK callback compares the user's sums
     * against these same numbers.
     */
    protected int targetArea = 63;
    protected int structure = 7;
    protected int payment = 31;

    /**
     * When "isCollect" is true, the item's collected flag is set from the "collected" extra.
     * Otherwise "commentNumber" (default 0) is added to the item's comment count. Items are found
     * with indexOf, so a product not in the list leaves the adapter unchanged.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isCollect", false)) {
                productAdapter.update((DSObject) intent.getParcelableExtra("dsProduct"), intent.getBooleanExtra("collected", false));
            } else {
                productAdapter.update((DSObject) intent.getParcelableExtra("dsProduct"), intent.getIntExtra("commentNumber", 0));
            }
        }
    };

    /**
     * Offset of the first item of the requested page. It is only ever set to 0 or advanced by
     * PAGE_SIZE, so it stays a multiple of PAGE_SIZE.
     */
    int startIndex = 0;

    /**
     * Builds one trust-product page request. PageIndex is 1-based and derived from startIndex, so
     * startIndex 0 gives page 1 and startIndex 20 gives page 2.
     */
    void getProductListTrust() {
        getProductListTrustReq = getTask("GetProductListTrust", this);
        getProductListTrustReq.getTaskArgs().put("OrderFiled", orderFiled);
        getProductListTrustReq.getTaskArgs().put("PageSize", PAGE_SIZE);
        getProductListTrustReq.getTaskArgs().put("PageIndex", (startIndex + PAGE_SIZE) / PAGE_SIZE);
        getProductListTrustReq.getTaskArgs().put("TargetArea", targetArea);
        getProductListTrustReq.getTaskArgs().put("Structure", structure);
        getProductListTrustReq.getTaskArgs().put("Payment", payment);
        getProductListTrustReq.getTaskArgs().put("Keyword", keyword);
        getProductListTrustReq.getTaskArgs().put("ProductType", productType);
        getProductListTrustReq.start();
        // The dialog is shown only on the first load. Handlers that reset filters or order call
        // showProgressDialog themselves, and pull refreshes rely on the pull indicator.
        if (isFristLoadData)
            showProgressDialog();
    }

    /**
     * Default fund filters sent as they are. The private filter callback compares its choices
     * against the same "全部" value.
     */
    protected String fundType = "全部";
    protected String company = "全部";
    protected String owner = "全部";

    void getProductListFund() {
        getProductListFundReq = getTask("GetProductListFund", this);
        getProductListFundReq.getTaskArgs().put("OrderFiled", orderFiled);
        getProductListFundReq.getTaskArgs().put("PageSize", PAGE_SIZE);
        // Same paging formula as the trust request; the two requests differ only in their filter
        // arguments.
        getProductListFundReq.getTaskArgs().put("PageIndex", (startIndex + PAGE_SIZE) / PAGE_SIZE);
        getProductListFundReq.getTaskArgs().put("FundType", fundType);
        getProductListFundReq.getTaskArgs().put("Company", company);
        getProductListFundReq.getTaskArgs().put("Owner", owner);
        getProductListFundReq.getTaskArgs().put("Keyword", keyword);
        getProductListFundReq.getTaskArgs().put("ProductType", productType);
        getProductListFundReq.start();
        if (isFristLoadData)
            showProgressDialog();
    }

    /**
     * Reports the share to the server with an empty Target. onTaskFinished does not check this
     * task, so share() proceeds without waiting for it.
     */
    void shareInfo(final DSObject dsObject) {
        shareInfoReq = getTask("ShareInfo", this);
        shareInfoReq.getTaskArgs().put("OpType", 2);
        shareInfoReq.getTaskArgs().put("ProductID", dsObject.getString("ProductID"));//目标id
        shareInfoReq.getTaskArgs().put("Target", "");//分享目标
        shareInfoReq.start();
    }

    /**
     * Item last touched through its call or collect button. createCallRecord and the collect
     * completion both read it, so a later tap on another item replaces it before an earlier
     * request finishes.
     */
    protected DSObject dsProduct;

    private void collectProduct(DSObject dsObj) {
        collectProductReq = getTask("CollectProduct", this);
        // The operation is chosen from the item's current flag. The adapter flag is only flipped
        // after the server reports success.
        collectProductReq.getTaskArgs().put("OpType", dsObj.getBoolean("IsCollected") ? 2 : 1);//操作类型 1=收藏 2=取消收藏
        collectProductReq.getTaskArgs().put("ProductID", dsObj.getString("ProductID"));//产品id
        collectProductReq.start();
        showProgressDialog();
    }

    SHPostTaskM createCallRecordReq;

    /**
     * Records the call against dsProduct's ProductID with resource type 3 and the chosen contact.
     * The result is not handled in onTaskFinished.
     */
    private void createCallRecord(DSObject dsObject) {
        createCallRecordReq = getTask("CreateCallRecord", this);
        createCallRecordReq.getTaskArgs().put("ResourceType", 3);//资源类型
        createCallRecordReq.getTaskArgs().put("ResourceID", dsProduct.getString("ProductID"));//资源id
        createCallRecordReq.getTaskArgs().put("ResourceUser", dsObject.getString("Contact", ""));//联系人
        createCallRecordReq.start();
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The search action opens the search screen and passes the current productType along.
        actionBar
                .addAction(R.drawable.search_selector, "search", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://searchproduct"));
                        intent.putExtra("productType", productType);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Extension point: subclasses can return their own ProductAdapter subclass.
     */
    protected ProductAdapter createProductAdapter() {
        return new ProductAdapter();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // The dialog is dismissed for every finished task, including ones this method does not
        // otherwise handle.
        dismissProgressDialog();
        if (getProductListTrustReq == task || getProductListFundReq == task) {
            dismissProgressDialog();
            // The raw result is parsed as a GetProductList object and its Content/ProductListItem
            // array is appended. After a refresh or a filter change the adapter has already been
            // cleared, so this fills it from scratch.
            DSObject dsPros = DSObjectFactory.create("GetProductList", task.getResult());
            DSObject[] dsPorducts = dsPros.getArray("Content", "ProductListItem");
            productAdapter.appendlist(dsPorducts);
            //判断记录为0时设置空
            if (dsPorducts.length == 0) {
                setEmpty("暂无相关数据");
            }
            ptrGridView.onRefreshComplete();

            // The guide screen opens after each list response while the "guide_product_list"
            // preference is false; this method never sets that preference.
            if (!PreferencesUtils.getBoolean(getActivity(), "guide_product_list")) {
                startActivity("caifu://GuideProductList");
            }
        } else if (collectProductReq == task) {
            dismissProgressDialog();
            // The new flag is the negation of dsProduct's flag, read before update writes into the
            // list item. The broadcast sent depends on whether the user detail has a non-empty
            // OrgCode.
            productAdapter.update(dsProduct, !dsProduct.getBoolean("IsCollected"));
            if (!TextUtils.isEmpty(accountService().userDetail().getString("OrgCode", ""))) {
                getActivity().sendBroadcast(new Intent("com.obdarex.ShopFragment.shop_data_changed"));
            } else {
                getActivity().sendBroadcast(new Intent("com.wealthnav.OrgDetailFragment.data_changed"));
            }
            showShortToast("成功");

        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        dismissProgressDialog();
        if (getProductListTrustReq == task || getProductListFundReq == task) {
            dismissProgressDialog();
            showShortToast(task.getRespInfo().getMessage());
            ptrGridView.onRefreshComplete();
        } else if (task == collectProductReq) {
            dismissProgressDialog();
            showShortToast(task.getRespInfo().getMessage());
        }
    }

    /**
     * Binds one product to a row, showing "--" for missing text fields and 0 for missing progress.
     * All listeners are assigned again on every bind, because recycled rows would otherwise keep
     * the listeners of the item they showed before.
     */
    public void setProductHolder(ProductHolder holder, final DSObject dsObj) {
        holder.name.setText(dsObj.getString("ShortProductName", "--").trim());
        holder.sy.setText(dsObj.getString("SY", "--").trim());
        holder.syText.setText(dsObj.getString("SYTag", "--").trim());
        holder.fy.setText(dsObj.getString("FY", "--").trim());
        holder.jd.setProgress(dsObj.getInt("Progress", 0));
        holder.qd.setText(dsObj.getString("JE", "--").trim());
        holder.fx.setText(dsObj.getString("Tag2", "--").trim());
        holder.time.setText(dsObj.getString("Tag1", "--").trim());
        holder.type.setText(dsObj.getString("Tag3", "--").trim());
        holder.call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no Contacts a toast is shown and the popup stays closed. Otherwise
                // dsProduct is set first so that toCall can record the call against this product.
                DSObject[] dsObjects = dsObj.getArray("Contacts");
                if (dsObjects.length > 0) {
                    dsProduct = dsObj;
                    mCallBXSPopupwindow.updateData(dsObjects);
                    mCallBXSPopupwindow.showPopupWindow(holder.call);
                } else {
                    showShortToast(getString(R.string.no_bxs_phone));
                }
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sharer id is UserID, falling back to AdminID when UserID is empty. The id is
                // used for both UserID and ViewUserID in the shared url.
                DSObject dsUserDetail = accountService().userDetail();
                String id = dsUserDetail.getString("UserID", "");
                if (TextUtils.isEmpty(id)) {
                    id = dsUserDetail.getString("AdminID");
                }
                // title, contentInfo and url must be set before share(), which reads these fields
                // when it builds the share content.
                title = dsObj.getString("Title", "").trim();
                contentInfo = dsObj.getString("Content", "").trim();
                url = RequestUtils.getProductWebUrl() + dsObj.getString("ProductID") + "&UserID=" + id + "&ViewUserID=" + id;
                shareInfo(dsObj);
                share();
            }
        });

        // The icon mirrors IsCollected. When update() changes the flag, notifyDataSetChanged
        // rebinds the row and the icon follows.
        holder.addShop.setBackgroundResource(dsObj.getBoolean("IsCollected") ? R.drawable.product_add_shop_select : R.drawable.product_add_shop_unselect);

        holder.addShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dsProduct = dsObj;
                collectProduct(dsObj);
            }
        });

        holder.productInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DSObject dsUserDetail = accountService().userDetail();
                String id = dsUserDetail.getString("UserID", "");
                if (TextUtils.isEmpty(id)) {
                    id = dsUserDetail.getString("AdminID");
                }
                Uri uri = Uri.parse("caifu://productdetailweb");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.putExtra("title", dsObj.getString("ShortProductName"));
                // Unlike the share url, the detail url leaves ViewUserID empty. The detail screen
                // is started with request code 4.
                it.putExtra("url", RequestUtils.getProductWebUrl() + dsObj.getString("ProductID") + "&UserID=" + id + "&ViewUserID=");
                it.putExtra("product", dsObj);
                it.putExtra("tag", "isProduct");
                startActivityForResult(it, 4);
            }
        });
    }

    /**
     * Opens the share dialog with title and contentInfo. The callback gives each platform the
     * stored url plus "&platform=N": QQ 1, QZone 2, Wechat 3, WechatMoments 4, SinaWeibo 5,
     * ShortMessage 6, Email 7, TencentWeibo 8. Email and ShortMessage keep the default share type,
     * while the others use a web page share.
     */
    private void share() {

        DSObject dsObject = accountService().userDetail();
        // The share image falls back from UserVPhoto to Avater and then to a fixed logo url.
        final String imageUrl = dsObject.getString("UserVPhoto", dsObject.getString("Avater", "http://www.product-share.example/pictures/logo.png"));
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setSilent(true);
        // 标题
        oks.setTitle(title);
        // 分享文本
        oks.setText(contentInfo);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Platforms are matched by name string; a platform not listed here gets no custom
                // parameters.
                if (platform.getName().equals("QQ")) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);// 选择不同的分享类型可以显示不同格式的分享内容

                    paramsToShare.setTitleUrl(url + "&platform=1");// 标题点击的跳转目标
                    paramsToShare.setSiteUrl(url + "&platform=1");
                    paramsToShare.setUrl(url + "&platform=1");


                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("SinaWeibo")) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);// 选择不同的分享类型可以显示不同格式的分享内容

                    paramsToShare.setTitleUrl(url + "&platform=5");// 标题点击的跳转目标
                    paramsToShare.setSiteUrl(url + "&platform=5");
                    paramsToShare.setUrl(url + "&platform=5");

                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("QZone")) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);// 选择不同的分享类型可以显示不同格式的分享内容

                    paramsToShare.setTitleUrl(url + "&platform=2");// 标题点击的跳转目标
                    paramsToShare.setSiteUrl(url + "&platform=2");
                    paramsToShare.setUrl(url + "&platform=2");
                    paramsToShare.setImageUrl(imageUrl);

                    paramsToShare.setSite(getString(R.string.app_name));// QQ空间
                } else if (platform.getName().equals("Wechat")) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);// 选择不同的分享类型可以显示不同格式的分享内容

                    paramsToShare.setTitleUrl(url + "&platform=3");// 标题点击的跳转目标
                    paramsToShare.setSiteUrl(url + "&platform=3");
                    paramsToShare.setUrl(url + "&platform=3");
                    paramsToShare.setImageUrl(imageUrl);


                    paramsToShare.setSite(getString(R.string.app_name));// 微信好友
                } else if (platform.getName().equals("WechatMoments")) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);// 选择不同的分享类型可以显示不同格式的分享内容

                    paramsToShare.setTitleUrl(url + "&platform=4");// 标题点击的跳转目标
                    paramsToShare.setSiteUrl(url + "&platform=4");
                    paramsToShare.setUrl(url + "&platform=4");
                    paramsToShare.setImageUrl(imageUrl);


                    paramsToShare.setSite(getString(R.string.app_name));// 微信朋友圈
                } else if (platform.getName().equals("Email")) {
                    paramsToShare.setTitleUrl(url + "&platform=7");// 标题点击的跳转目标
                    paramsToShare.setSiteUrl(url + "&platform=7");
                    paramsToShare.setUrl(url + "&platform=7");
                    paramsToShare.setImageUrl(imageUrl);


                    paramsToShare.setSite(getString(R.string.app_name));// 邮件
                } else if (platform.getName().equals("ShortMessage")) {
                    paramsToShare.setTitleUrl(url + "&platform=6");// 标题点击的跳转目标
                    paramsToShare.setSiteUrl(url + "&platform=6");
                    paramsToShare.setUrl(url + "&platform=6");
                    paramsToShare.setImageUrl(imageUrl);


                    paramsToShare.setSite(getString(R.string.app_name));// 信息
                } else if (platform.getName().equals("TencentWeibo")) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);// 选择不同的分享类型可以显示不同格式的分享内容

                    paramsToShare.setTitleUrl(url + "&platform=8");// 标题点击的跳转目标
                    paramsToShare.setSiteUrl(url + "&platform=8");
                    paramsToShare.setUrl(url + "&platform=8");
                    paramsToShare.setImageUrl(imageUrl);

                    paramsToShare.setSite(getString(R.string.app_name));// 腾讯微博
                }
            }
        });
        // 启动分享GUI
        oks.setDialogMode();
        oks.show(getActivity());
    }

    /**
     * View references for one row, filled by InjectUtils once per inflated view and kept in the
     * view's tag for reuse.
     */
    public static class ProductHolder {

        @InjectView(R.id.product_list_item_add_shop)
        public ImageView addShop;

        @InjectView(R.id.product_list_item_name)
        public TextView name;

        @InjectView(R.id.product_list_item_sy)
        public TextView sy;

        @InjectView(R.id.product_list_item_sy_text)
        public TextView syText;

        @InjectView(R.id.product_list_item_fy)
        public TextView fy;

        @InjectView(R.id.product_list_item_fy_text)
        public TextView fyText;

        @InjectView(R.id.product_list_item_jd)
        public ProgressBar jd;

        @InjectView(R.id.product_list_item_qd)
        public TextView qd;

        @InjectView(R.id.product_list_item_call)
        public ImageView call;

        @InjectView(R.id.product_list_item_share)
        public ImageView share;

        @InjectView(R.id.product_list_item_fx)
        public TextView fx;

        @InjectView(R.id.product_list_item_time)
        public TextView time;

        @InjectView(R.id.product_list_item_type)
        public TextView type;

        @InjectView(R.id.product_info)
        public View productInfoLayout;

    }

    public class ProductAdapter extends BaseAdapter {

        /**
         * Backing list in display order; appends keep the server's order and do not filter
         * duplicates.
         */
        private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

        public void appendlist(ArrayList<DSObject> dsList1) {
            dsList.addAll(dsList1);
            notifyDataSetChanged();
        }

        public void appendlist(DSObject[] dsObjs) {
            for (DSObject dsObj : dsObjs) {
                dsList.add(dsObj);
            }
            notifyDataSetChanged();
        }

        public void clear() {
            dsList.clear();
            notifyDataSetChanged();
        }


        /**
         * commentNumber is a change, not a total. An item with CommentCount 3 and commentNumber 1
         * ends with 4, and a negative number lowers the count.
         */
        public void update(DSObject ds, int commentNumber) {
            int i = dsList.indexOf(ds);
            if (i >= 0) {
                DSObject d = dsList.get(i);
                d.put("CommentCount", d.getInt("CommentCount") + commentNumber);
                dsList.set(i, d);
                notifyDataSetChanged();
            }
        }

        /**
         * Overwrites the collected flag of the matching item. When no item matches, nothing
         * changes and no redraw is requested.
         */
        public void update(DSObject ds, boolean isCollect) {
            int i = dsList.indexOf(ds);
            if (i >= 0) {
                DSObject d = dsList.get(i);
                d.put("IsCollected", isCollect);
                dsList.set(i, d);
                notifyDataSetChanged();
            }

        }

        @Override
        public int getCount() {
            // A null list reports zero rows.
            return dsList == null ? 0 : dsList.size();
        }

        @Override
        public Object getItem(int p) {
            return dsList.get(p);
        }

        @Override
        public long getItemId(int p) {
            // The row id is simply the position.
            return p;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final DSObject dsObj = (DSObject) getItem(position);
            ProductHolder mProductHolder = null;
            // The holder is created and injected only when a new row is inflated; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                mProductHolder = new ProductHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.product_list_item, parent, false);
                convertView.setTag(mProductHolder);
                InjectUtils.inject(mProductHolder, convertView);
            } else {
                mProductHolder = (ProductHolder) convertView.getTag();
            }
            // Backgrounds cycle through eight drawables by position, so position 9 gets
            // product_background_02, the same as position 1.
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
            setProductHolder(mProductHolder, dsObj);
            return convertView;
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // While the grid moves, the bar is hidden. When it settles, message 1 is sent after 1000
        // ms, and any pending one is removed first so that bursts of scrolling leave a single
        // pending show.
        if (scrollState == SCROLL_STATE_IDLE) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            sortLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Comparing the first visible item with its last value gives the direction: a higher index
        // hides the bar, a lower one shows it, and an equal one leaves it unchanged.
        if (mLastFirstVisibleItem < firstVisibleItem) {//上滑时隐藏排序栏
            sortLayout.setVisibility(View.GONE);
        }
        if (mLastFirstVisibleItem > firstVisibleItem) {//下滑时显示排序栏
            sortLayout.setVisibility(View.VISIBLE);
        }
        mLastFirstVisibleItem = firstVisibleItem;
    }

    /**
     * Any message shows the sort bar again; only the delayed message 1 from onScrollStateChanged
     * is sent to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sortLayout.setVisibility(View.VISIBLE);
        }
    };

    //是否是第一次加载数据
    boolean isFristLoadData = true;

    @OnClick({R.id.sort1, R.id.sort2, R.id.sort3})
    @Override
    public void onClick(View v) {
        // sort1 opens the private filter popup for productType "4" and the regular filter popup
        // otherwise, anchored to the sort bar.
        if (v.getId() == R.id.sort1) {
            if (productType.equals("4")) {
                mChoosePrivateProductPopupwindow.showPopupWindow(sortLayout);
            } else {
                mChooseProductPopupwindow.showPopupWindow(sortLayout);
            }
        } else if (v.getId() == R.id.sort2) {
            // sort2 restores the default order: orderFiled goes back to "0", the sort popup's
            // selection is reset, sortBar3 is dimmed, and page one is reloaded.
            sortBar2.setTextColor(getResources().getColor(R.color.main_blue_bg));
            sortBar3.setSortIconVisibility(View.INVISIBLE);
            sortBar3.setTextColor(getResources().getColor(R.color.main_black_bg));
            orderFiled = "0";
            mProductSortPopupwindow.resetData();
            productAdapter.clear();
            showProgressDialog();
            startIndex = 0;

            if (productType.equals("4")) {
                getProductListFund();
            } else {
                getProductListTrust();
            }
        } else if (v.getId() == R.id.sort3) {
            mProductSortPopupwindow.showPopupWindow(sortLayout);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to request code 3 with RESULT_OK, adding the returned commentNumber to the
        // matching item through update.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {

            productAdapter.update((DSObject) data.getParcelableExtra("dsObj"), data.getIntExtra("commentNumber", 0));
        }
    }
}
