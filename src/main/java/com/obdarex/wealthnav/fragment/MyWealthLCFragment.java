/*
 * Shows the signed-in account's wealth and profile page in one of two layouts: one for admin
 * (organisation) accounts and one for other users. setupView reads the cached detail from
 * accountService() and fills the views. Pull-to-refresh, or a verify-change broadcast, fetches
 * fresh detail, stores it back in accountService(), re-renders and broadcasts the change.
 * Withdrawal is a chain: the bt_tx click runs CheckUserWithDrawals, toWitydraw checks the result
 * and fetches GetWithDrawalsType, then a popup lets the user pick a type, which opens the matching
 * screen. Clicks are ignored until setupView has stored dsUserDetail.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.getui.receiver.PushPassReceiver;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.obdarex.widget.WithdrawTypePopupwindow;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.next.util.Log;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.PreferencesUtils;
import com.teldetia.widget.BasicSingleItem;
import com.teldetia.widget.HeadIconItem;
import com.teldetia.widget.VerifyItem;

/**
 * 我的财富
 */
public class MyWealthLCFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Broadcast action that makes updateUserDetailReceiver re-render from the stored detail, with
     * no network request.
     */
    public static final String USER_DETAIL_CHANGED = "com.teldetia.doctor.user_detail_changed";
    /**
     * Broadcast action that makes updateVerifyReceiver fetch the user detail again from the
     * server.
     */
    public static final String USER_VERIFY_CHANGE = "com.teldetia.doctor.user_verify_changed";
    @InjectView(R.id.header_icon)
    HeadIconItem headerImage;
    @InjectView(R.id.account_arrow)
    ImageView arrow;
    @InjectView(R.id.account_invite)
    TextView accountInvite;
    @InjectView(R.id.my_account)
    TextView myAccountText;
    @InjectView(R.id.cert_item)
    VerifyItem accountCert;
    @InjectView(R.id.verify_item)
    VerifyItem accountVerify;
    @InjectView(R.id.custom_service_name)
    TextView customServiceName;
    @InjectView(R.id.my_score)
    BasicSingleItem myScore;
    /**
     * Static, so its count can be set from onActivityCreated and the my_message click without
     * going through another instance.
     */
    @InjectView(R.id.my_message)
    public static BasicSingleItem message_number;
    @InjectView(R.id.sv_ptr_mine)
    PullToRefreshScrollView sv_ptr_mine;

    @InjectView(R.id.layout_my_cash)
    RelativeLayout layout_my_cash;
    @InjectView(R.id.layout_my_yongjin)
    LinearLayout layout_my_yongjin;
    @InjectView(R.id.layout_jigou_cash)
    RelativeLayout layout_jigou_cash;
    @InjectView(R.id.jigou_details)
    BasicSingleItem jigou_details;
    @InjectView(R.id.tv_jigou_cash)
    TextView tv_jigou_cash;
    @InjectView(R.id.tv_cash)
    TextView tv_cash;

    @InjectView(R.id.app_how_to_use)
    BasicSingleItem app_how_to_use;
    /**
     * Snapshot taken in setupView. While it is null, onClick returns early and toWitydraw does
     * nothing, so checkUserWithdrawals can rely on it for UserID.
     */
    private DSObject dsUserDetail;
    /**
     * Request handles are kept so onTaskFinished can tell which request finished by reference.
     * Each new call replaces the handle, so only the latest request of each kind matches.
     */
    SHPostTaskM getUserDetailReq;

    SHPostTaskM getOrgDetailReq;
    private WithdrawTypePopupwindow mWithdrawTypePopupwindow;
    SHPostTaskM checkUserWithdrawalsReq,getWithdrawalsTypeReq;

    /**
     * Re-renders from whatever detail accountService() already holds.
     */
    BroadcastReceiver updateUserDetailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupView();
        }
    };

    /**
     * Refetches, since the verify state lives on the server and the cached detail may be stale.
     */
    BroadcastReceiver updateVerifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUserDetail();
        }
    };

    @Override
    public void onDestroy() {
        // Wrapped in try because unregisterReceiver throws if a receiver is not registered.
        // Swallowing that lets super.onDestroy still run.
        try {
            getActivity().unregisterReceiver(updateUserDetailReceiver);
            getActivity().unregisterReceiver(updateVerifyReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        // Both receivers are registered on the activity here and unregistered in onDestroy, so
        // they stay live for the fragment's whole lifetime.
        IntentFilter filter = new IntentFilter(USER_DETAIL_CHANGED);
        getActivity().registerReceiver(updateUserDetailReceiver, filter);

        IntentFilter verifyFilter = new IntentFilter(USER_VERIFY_CHANGE);
        getActivity().registerReceiver(updateVerifyReceiver, verifyFilter);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("我的");

        // Refresh can only be triggered by pulling down from the top.
        sv_ptr_mine.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        sv_ptr_mine.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Picks the request to match the layout setupView will draw. Either request ends
                // the refresh in onTaskFinished or onTaskFailed.
                if (accountService().isAdmin()) {
                    getOrgDetail();
                } else {
                    getUserDetail();
                }

            }
        });
        mWithdrawTypePopupwindow = new WithdrawTypePopupwindow(getActivity());
        mWithdrawTypePopupwindow.setOnItemClick(new WithdrawTypePopupwindow.OnItemClick() {
            @Override
            public void itemClick(DSObject item) {
                switch (item.getInt("WithdrawalsType")){
                    case 1:
                        Intent yhkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://yhkwithdraw"));
                        startActivity(yhkIntent);
                        break;
                    case 2:
                        Intent zfbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://zfbwithdraw"));
                        startActivity(zfbIntent);

                        break;
                }
            }
        });
        // Opens the guide screen whenever the "guide_mine" preference does not read true.
        if (!PreferencesUtils.getBoolean(getActivity(), "guide_mine")) {
            startActivity("caifu://GuideMine");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause, so the page is timed only while visible.
        MobclickAgent.onPageStart("我的");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.my_wealth_lcs_fragment, container, false);
    }

    private void getUserDetail() {
        // Passing this as the listener routes the result to onTaskFinished or onTaskFailed.
        getUserDetailReq = getTask("GetUserDetail", this);
        getUserDetailReq.start();
    }

    private void getOrgDetail() {
        getOrgDetailReq = getTask("GetOrgDetail", this);
        // Sends -1 as OrgCode.
        getOrgDetailReq.getTaskArgs().put("OrgCode", -1);
        getOrgDetailReq.start();
    }

    private void checkUserWithdrawals() {
        checkUserWithdrawalsReq = getTask("CheckUserWithDrawals", this);
        // Needs dsUserDetail to be set; the only caller is the bt_tx click, which onClick blocks
        // while it is null.
        checkUserWithdrawalsReq.getTaskArgs().put("UserID", dsUserDetail.getString("UserID"));
        checkUserWithdrawalsReq.start();
        // The dialog is dismissed in the matching onTaskFinished branch or in onTaskFailed.
        showProgressDialog();
    }

    private void getWithdrawalsType() {
        getWithdrawalsTypeReq = getTask("GetWithDrawalsType", this);
        getWithdrawalsTypeReq.start();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // Identity checks against the stored handles, so results from replaced requests fall
        // through every branch and are ignored.
        if (task == getUserDetailReq) {
            // This local shadows the field. The field is refreshed only when setupView reads the
            // detail back from accountService().
            DSObject dsUserDetail = DSObjectFactory.create("GetUserDetail", task.getResult());
            accountService().setUserDetail(dsUserDetail);
            setupView();
            sv_ptr_mine.onRefreshComplete();
            // Lets other screens that listen for this action pick up the new detail.
            getActivity().sendBroadcast(new Intent("com.obdarex.ShopFragment.user_detail_changed"));
        } else if (task == getOrgDetailReq) {
            DSObject dsOrgDetail = DSObjectFactory.create("OrgDetail", task.getResult());

            // Org detail goes into the same slot as user detail, so setupView reads one source and
            // branches only on isAdmin().
            accountService().setUserDetail(dsOrgDetail);
            Log.d("EEEEE", dsOrgDetail.toString());
            setupView();
            sv_ptr_mine.onRefreshComplete();
            getActivity().sendBroadcast(new Intent("com.OrgDetailFragment.org_detail_changed"));
        }else if (task == checkUserWithdrawalsReq) {
            // Dismissed before routing, since toWitydraw may show a dialog or a toast.
            dismissProgressDialog();
            DSObject dsCheckWithdraw = DSObjectFactory.create("checkuserwithdrawals", task.getResult());
            toWitydraw(dsCheckWithdraw);

        }else if (task == getWithdrawalsTypeReq) {
            dismissProgressDialog();
            DSObject dsWithdrawType = DSObjectFactory.create("getwithdrawalstype", task.getResult());
            // The popup is anchored to the invite-code text view.
            mWithdrawTypePopupwindow.setData(dsWithdrawType);
            mWithdrawTypePopupwindow.showPopupWindow(accountInvite);


        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        // Shared by all four requests, so it dismisses the dialog and ends the refresh whichever
        // one failed, then shows the server's message.
        dismissProgressDialog();
        showShortToast(task.getRespInfo().getMessage());
        sv_ptr_mine.onRefreshComplete();
    }

    @Override
    public void setupView() {
        dsUserDetail = accountService().userDetail();
        // The how-to item is hidden when AppGuide is empty. Nothing here makes it visible again,
        // so it stays hidden for this view.
        String appGuide = dsUserDetail.getString("AppGuide", "");
        app_how_to_use.setTitle(appGuide);
        if (TextUtils.isEmpty(appGuide)) {
            app_how_to_use.setVisibility(View.GONE);
        }

        // The admin layout hides every personal item and shows the organisation cash block and
        // details row instead of personal cash and commission.
        if (accountService().isAdmin()) {
            headerImage.setBackgroundResource(R.drawable.org_detail_icon);
            imageLoader.displayImage(dsUserDetail.getString("Avater", ""), headerImage.getHeadIcon(),
                    orgDisplayImageOptions);
            accountVerify.setVisibility(View.GONE);
            accountCert.setVisibility(View.GONE);
            customServiceName.setVisibility(View.GONE);
            myScore.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            myAccountText.setText(dsUserDetail.getString("OrgName", "机构"));

            // Earned falls back to "0", so the cash label is never left blank when the key is
            // missing.
            tv_jigou_cash.setText(dsUserDetail.getString("Earned", "0"));
            layout_my_cash.setVisibility(View.GONE);
            layout_my_yongjin.setVisibility(View.GONE);
            layout_jigou_cash.setVisibility(View.VISIBLE);
            jigou_details.setVisibility(View.VISIBLE);


        } else {

            layout_my_cash.setVisibility(View.VISIBLE);
            layout_my_yongjin.setVisibility(View.VISIBLE);
            layout_jigou_cash.setVisibility(View.GONE);
            jigou_details.setVisibility(View.GONE);

            tv_cash.setText(dsUserDetail.getString("Earned", "0"));

            imageLoader.displayImage(dsUserDetail.getString("UserVPhoto", ""), headerImage.getHeadIcon(),
                    displayOptions);

            headerImage.setVerifyIconVisibility(dsUserDetail.getBoolean("Verified") ? View.VISIBLE
                    : View.GONE);
            // The default applies only when CNUserName is absent. If it is present but empty,
            // AccountID is shown instead.
            String name = dsUserDetail.getString("CNUserName", "理财师");
            if (TextUtils.isEmpty(name)) {
                myAccountText.setText(dsUserDetail.getString("AccountID"));
            } else {
                myAccountText.setText(name);
            }

            String nameCardStatus = dsUserDetail.getString("VerifyStatus", "");
            // Icon and text are updated only when a status is present. Exactly "待审核" picks the
            // not-verified icon; any other non-empty value picks the verified one.
            if (!TextUtils.isEmpty(nameCardStatus)) {
                accountVerify.setIcon(nameCardStatus.equals("待审核") ? R.drawable.namecard_no_verify
                        : R.drawable.namecard_had_verify);
                accountVerify.setText("名片" + nameCardStatus);
            }

            String certStatus = dsUserDetail.getString("CertStatus", "");
            if (!TextUtils.isEmpty(certStatus)) {
                // Same rule as the name-card status, keyed on the exact literal "待认证".
                accountCert.setIcon(certStatus.equals("待认证") ? R.drawable.cert_no_verify
                        : R.drawable.cert_had_verify);
                accountCert.setText("证书" + certStatus);
            }

            // Name and mobile joined by one space. With defaults, that gives "小安 4000-123-456".
            String serviceString = dsUserDetail.getString("ServiceName", "小安") + " "
                    + dsUserDetail.getString("ServiceMobile", "4000-123-456");

            accountInvite.setText("我的邀请码 " + dsUserDetail.getString("InviteCode", ""));

            myScore.setCount(dsUserDetail.getString("Score", "0"));
            // Equals a single space only when both values come back empty; the row is then hidden.
            if (serviceString.equals(" ")) {
                customServiceName.setVisibility(View.GONE);
            } else {
                customServiceName.setVisibility(View.VISIBLE);
                customServiceName.setText("我的客服专员: " + serviceString);
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the unread count held in PushPassReceiver.unlookData, with an empty label for
        // zero. Nothing changes when the list is null.
        if(PushPassReceiver.unlookData!=null){
            if(PushPassReceiver.unlookData.size()==0){
                message_number.setCount("");
            }else{
                message_number.setCount(""+PushPassReceiver.unlookData.size());
            }
        }
    }

    @OnClick({R.id.layer, R.id.setting, R.id.my_collect, R.id.active_center, R.id.custom_service_phone,
            R.id.app_how_to_use, R.id.my_message, R.id.my_score,
             R.id.my_orders, R.id.tv_yongjinmx, R.id.bt_tx,R.id.tv_nayongjin,R.id.jigou_details})
    @Override
    public void onClick(View v) {
        // Every click waits for the first setupView, because several branches read user detail.
        if (dsUserDetail == null) {
            return;
        }
        if (v.getId() == R.id.layer) {
            // Admin accounts have no business card, so the header click does nothing for them.
            if (!accountService().isAdmin()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://editbusinesscard"));
                intent.putExtra("isGuide", false);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my_collect) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://orationlist"));
            intent.putExtra("searchType", "collection");
            startActivity(intent);
        } else if (v.getId() == R.id.custom_service_phone) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://4000123456"));
            startActivity(intent);
        } else if (v.getId() == R.id.custom_service_phone) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel://" + dsUserDetail.getString("ServiceMobile")));
            startActivity(intent);
        } else if (v.getId() == R.id.my_message) {
            // Clears both the badge and the shared list before opening messages, so the count
            // reads empty on return.
            message_number.setCount("");
            PushPassReceiver.unlookData.clear();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://message"));
            startActivity(intent);
        } else if (v.getId() == R.id.my_score) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://myscore"));
            // The URL is the score base URL with the user's UserID appended. It is read from
            // accountService(), not from dsUserDetail.
            intent.putExtra("url", RequestUtils.getMyScoreUrl()+accountService().userDetail().getString("UserID"));
            startActivity(intent);
        } else if (v.getId() == R.id.active_center) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://activecenter"));
            intent.putExtra("url", RequestUtils.getActiveCenterUrl()+accountService().userDetail().getString("UserID"));
            startActivity(intent);
        } else if (v.getId() == R.id.setting) {
            startActivity("caifu://setting");
        } else if (v.getId() == R.id.tv_yongjinmx) {
            startActivity("caifu://commissionlist");
        }else if (v.getId() == R.id.jigou_details) {
            startActivity("caifu://commissionlist");
        }else if (v.getId() == R.id.my_orders) {
            startActivity("caifu://ordermanage");
        }else if (v.getId() == R.id.bt_tx) {
            // Starts the withdrawal chain. The progress dialog stays up until the check returns.
            checkUserWithdrawals();
        }else if (v.getId() == R.id.tv_nayongjin) {
            order();
        }else if (v.getId() == R.id.app_how_to_use) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://web"));
            intent.putExtra("url", RequestUtils.getHowToUrl());
            startActivity(intent);
        }
    }

    /**
     * Opens the apply-order screen only when VerifyStatus exactly equals "已审核"; an absent or
     * different status shows the not-verified dialog. It reads accountService() directly rather
     * than dsUserDetail.
     */
    public void order(){
        if (accountService().userDetail().getString("VerifyStatus", "").equals("已审核")){
            startActivity("caifu://applyorder");
        }else{
            new SweetAlertDialog(getActivity())
                    .setTitleText("提示")
                    .setContentText(getString(R.string.no_verify))
                    .setConfirmText(getString(R.string.i_know)).show();
        }
    }

    /**
     * Runs after CheckUserWithDrawals succeeds. A verified account with Status 1 goes on to fetch
     * withdrawal types, Status 2 shows the server's Msg, and any other Status does nothing. An
     * unverified account gets the same dialog as order().
     */
    private void toWitydraw(DSObject dsCheckWithdraw) {
        if (dsUserDetail != null) {
            if (dsUserDetail.getString("VerifyStatus", "").equals("已审核")){
                if (dsCheckWithdraw.getInt("Status")==1){
                    getWithdrawalsType();
                }else if (dsCheckWithdraw.getInt("Status")==2){
                    dismissProgressDialog();
                    showShortToast(dsCheckWithdraw.getString("Msg"));
                }

            }else{
                new SweetAlertDialog(getActivity())
                        .setTitleText("提示")
                        .setContentText(getString(R.string.no_verify))
                        .setConfirmText(getString(R.string.i_know)).show();
            }

        }
    }
}
