/*
 * Shows a sold-out product's detail page, with callers, comments, the issuance plan, a
 * CollectProduct request and sharing. onCreate reads the product, user detail and share url from
 * the arguments; onViewCreated injects views and copies product fields in setupView;
 * onActivityCreated then sends GetProductDetail. Requests go through requestUtils with this
 * fragment as listener, and onTaskFinished reacts only to CollectProduct, flipping isCollected and
 * broadcasting a change. The share action records the share, loads title and text, then opens the
 * share dialog.
 */
package com.obdarex.wealthnav.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.WealthNavApplication;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.next.intf.ITaskListener;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;

public class SellOutProductDetailWebFragment extends BasePtrWebFragment implements
        ITaskListener, View.OnClickListener {

    /**
     * Base share link from the url argument; share() appends a per-platform &platform= tag to it.
     */
    private String url;
    private DSObject dsProduct;
    /**
     * Set true in setupView, so the first tap on delete_product sends CollectProduct; a successful
     * response flips it to false and later taps only show a toast.
     */
    private boolean isCollected;
    private int commentNumber;
    /**
     * Issuance-plan address from PublishPlanUrl, defaulting to an empty string, which the get
     * button treats as having no plan.
     */
    private java.lang.String WEB_FILE_URL;
    private DSObject dsUserDetail;
    private String productID;
    private String title;
    private String contentInfo;
    protected RequestUtils requestUtils = new RequestUtils();
    SHPostTaskM collectProductReq;
    SHPostTaskM shareInfoReq;
    SHPostTaskM getProductDetailReq;
    /**
     * UserID taken from the userDetail argument and sent as ProductOwner in GetProductDetail.
     */
    private String productOwner;


    @InjectView(R.id.comment)
    Button comment;

    @Override
    public void onDestroy() {
        requestUtils.cancelTask();
        super.onDestroy();
    }

    public SHPostTaskM getTask(String name, ITaskListener listener) {
        return requestUtils.getTask(name, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dsProduct = getDSObjectParam("product");
        dsUserDetail = getDSObjectParam("userDetail");
        // The userDetail argument is required, since its UserID is read here with no null check.
        productOwner = dsUserDetail.getString("UserID");
        url = getStringParam("url");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so setupView has already filled productID for this request.
        getProductDetail();
    }

    public void setupView() {
        WEB_FILE_URL = dsProduct.getString("PublishPlanUrl", "");
        isCollected = true;
        commentNumber = dsProduct.getInt("CommentCount", 0);
        comment.setText("评论" + commentNumber);
        productID = dsProduct.getString("ItemID");
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setTitle("产品详情");
        actionBar.addAction(R.drawable.actionbar_share_selector,
                "share", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order matters: setShareInfo must fill title and contentInfo before
                        // share() hands them to OnekeyShare; the ShareInfo request is not awaited.
                        shareInfo();
                        setShareInfo();
                        share();     //分享到第三方的函数
                    }
                });
    }

    private void collectProduct() {
        collectProductReq = getTask("CollectProduct", this);
        collectProductReq.getTaskArgs().put("OpType", 2);
        collectProductReq.getTaskArgs().put("ProductID", productID);
        collectProductReq.start();
        // The dialog shown here is closed by onTaskFinished on success or onTaskFailed on error.
        showProgressDialog();
    }

    private void shareInfo() {
        shareInfoReq = getTask("ShareInfo", this);
        shareInfoReq.getTaskArgs().put("OpType", 2);
        // Target is sent empty; a failure of this request is kept silent by onTaskFailed.
        shareInfoReq.getTaskArgs().put("Target", "");
        shareInfoReq.getTaskArgs().put("ProductID", productID);
        shareInfoReq.start();
    }

    private void getProductDetail() {
        getProductDetailReq = getTask("GetProductDetail", this);
        getProductDetailReq.getTaskArgs().put("ProductID", productID);
        getProductDetailReq.getTaskArgs().put("ProductOwner", productOwner);
        getProductDetailReq.start();
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.sell_out_product_detail_web_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InjectUtils.inject(this, view);
        setupView();
    }

    @OnClick(value = {R.id.fk, R.id.delete_product, R.id.comment, R.id.get})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fk) {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("caifu://callerlist"));
            intent.putExtra("lookType", 2);
            intent.putExtra("ID", productID);
            startActivity(intent);
        } else if (v.getId() == R.id.delete_product) {
            if (isCollected) {
                collectProduct();
            } else {
                showShortToast(getString(R.string.product_has_delete));
            }
        } else if (v.getId() == R.id.comment) {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("caifu://productcomment"));
            intent.putExtra("tag", "isShop");
            intent.putExtra("product", dsProduct);
            intent.putExtra("sellout", true);
            // Passes the full product object and a sellout flag to the comment screen, started
            // with request code 2.
            startActivityForResult(intent, 2);
        } else if (v.getId() == R.id.get) {
            // An empty PublishPlanUrl means no plan, so a toast is shown instead of opening the
            // getdata screen.
            if (WEB_FILE_URL.equals("")) {
                showShortToast("暂无发行方案");
            } else {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("caifu://getdata"));
                intent.putExtra("productID", productID);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // Tasks are matched by reference, so only the CollectProduct result is handled;
        // GetProductDetail and ShareInfo results are dropped.
        if (task == collectProductReq) {
            dismissProgressDialog();
            isCollected = !isCollected;
            // Receivers registered for com.SellOutActivity.data_changed learn that this product
            // changed.
            sendBroadcast();
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        // Runs for every failed task, including ones that never showed the dialog; only the share
        // request fails without a toast.
        dismissProgressDialog();
        if (task != shareInfoReq) {
            showShortToast(task.getRespInfo().getMessage());
        }
    }

    @Override
    public void onTaskUpdateProgress(SHTask task, int taskFinishedSize, int taskTotalSize) {
    }

    @Override
    public void onTaskTry(SHTask task) {
    }

    private void sendBroadcast() {
        Intent intent = new Intent("com.SellOutActivity.data_changed");
        getActivity().sendBroadcast(intent);
    }

    private void share() {
        DSObject dsObject = WealthNavApplication.instance().accountServie().userDetail();
        final DSObject dsObject1 = dsObject;
        String defaultPicture = "http://static.example/pictures/logo.png";
        // Image fallback chain: UserVPhoto if present, else Avater, else the default logo.
        final String imageUrl = dsObject1.getString("UserVPhoto",
                dsObject1.getString("Avater", defaultPicture));
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 是否直接分享（true则直接分享）
        oks.setSilent(true);
        //分享的标题
        oks.setTitle(title);
        //分享内容
        oks.setText(contentInfo);
        // 设置share content的callback
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Each platform gets the same link with its own tag: QQ 1, QZone 2, Wechat 3,
                // WechatMoments 4, SinaWeibo 5, ShortMessage 6, Email 7, TencentWeibo 8; e.g. url
                // "a?b=1" shared to Wechat becomes "a?b=1&platform=3". The tag is joined with '&',
                // so url needs a query already. Email and ShortMessage skip setShareType, and
                // unmatched platforms keep what oks already holds.
                if (platform.getName().equals("QQ")) {
                    paramsToShare.setShareType(4);
                    paramsToShare.setTitleUrl(url + "&platform=1");
                    paramsToShare.setSiteUrl(url + "&platform=1");
                    paramsToShare.setUrl(url + "&platform=1");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("SinaWeibo")) {
                    paramsToShare.setShareType(4);
                    paramsToShare.setTitleUrl(url + "&platform=5");
                    paramsToShare.setSiteUrl(url + "&platform=5");
                    paramsToShare.setUrl(url + "&platform=5");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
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
                } else if (platform.getName().equals("WechatMoments")) {
                    paramsToShare.setShareType(4);
                    paramsToShare.setTitleUrl(url + "&platform=4");
                    paramsToShare.setSiteUrl(url + "&platform=4");
                    paramsToShare.setUrl(url + "&platform=4");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("Email")) {
                    //email
                    paramsToShare.setTitleUrl(url + "&platform=7");
                    paramsToShare.setSiteUrl(url + "&platform=7");
                    paramsToShare.setUrl(url + "&platform=7");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("ShortMessage")) {
                    //短信
                    paramsToShare.setTitleUrl(url + "&platform=6");
                    paramsToShare.setSiteUrl(url + "&platform=6");
                    paramsToShare.setUrl(url + "&platform=6");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("TencentWeibo")) {
                    //腾讯微博
                    paramsToShare.setShareType(4);
                    paramsToShare.setTitleUrl(url + "&platform=8");
                    paramsToShare.setSiteUrl(url + "&platform=8");
                    paramsToShare.setUrl(url + "&platform=8");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                }
            }
        });
        // 启动编辑页面
        oks.setDialogMode();
        oks.show(getActivity());
    }

    private void setShareInfo() {
        // Empty defaults keep the share title and text non-null when the product lacks them; the
        // content is also trimmed.
        title = dsProduct.getString("Title", "");
        contentInfo = dsProduct.getString("Content", "").trim();
    }
}
