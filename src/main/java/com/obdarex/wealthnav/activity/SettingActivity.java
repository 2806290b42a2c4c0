/*
 * Shows and toggles three per-account switches (visibility, event notifications and visitor
 * notifications), held as 0/1 values in the cached user detail, and also links to the about and
 * feedback pages and offers a logout confirmation. A tap flips the local field and sends all three
 * values in one SetVisibility task. The icons are redrawn only when that task ends: from the new
 * values on success, or from the unchanged user detail on failure. Logout goes through the
 * application's logout, whose callback either leaves through IntentStartUtils or shows the error.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.easemob.EMCallBack;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.WealthNavApplication;
import com.obdarex.wealthnav.bzutils.IntentStartUtils;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.next.util.SHEnvironment;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSObject;
import com.teldetia.widget.BasicSingleItem;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each switch value is 1 for on and 0 for off, and a key missing from the user detail counts
     * as on.
     */
    private int notifyEvent;
    private int nofityVisitor;
    private int visibility;

    @InjectView(R.id.look_set_open)
    ImageView lookSetOpen;
    @InjectView(R.id.look_set_close)
    ImageView lookSetClose;
    @InjectView(R.id.public_shop_set_open)
    ImageView publicShopSetOpen;
    @InjectView(R.id.public_shop_set_close)
    ImageView publicShopSetClose;
    @InjectView(R.id.push_set_open)
    ImageView pushSetOpen;
    @InjectView(R.id.push_set_close)
    ImageView pushSetClose;
    @InjectView(R.id.about)
    BasicSingleItem about;

    private SHPostTaskM setVisibilityReq;

    /**
     * Cached copy of the account's user detail. It keeps the last values the server accepted and
     * is the rollback source when a request fails.
     */
    private DSObject dsUserDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dsUserDetail = accountService().userDetail();
        notifyEvent = dsUserDetail.getInt("NotifyEvent", 1);
        nofityVisitor = dsUserDetail.getInt("NofityVisitor", 1);
        visibility = dsUserDetail.getInt("Visibility", 1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.setting_activity);
    }

    @Override
    public void setupView() {
        // Shows the app version with a "v" prefix.
        about.setCount("v" + SHEnvironment.getInstance().getVersion().toString());
        // Each switch has an open icon and a close icon, and only one of the pair is visible:
        // value 1 shows the open icon, and any other value shows the close icon.
        publicShopSetClose.setVisibility(visibility == 1 ? View.INVISIBLE : View.VISIBLE);
        publicShopSetOpen.setVisibility(visibility == 1 ? View.VISIBLE : View.INVISIBLE);
        lookSetClose.setVisibility(nofityVisitor == 1 ? View.INVISIBLE : View.VISIBLE);
        lookSetOpen.setVisibility(nofityVisitor == 1 ? View.VISIBLE : View.INVISIBLE);
        pushSetClose.setVisibility(notifyEvent == 1 ? View.INVISIBLE : View.VISIBLE);
        pushSetOpen.setVisibility(notifyEvent == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sends the full set of three values, even when only one of them changed.
     */
    private void setVisibility(int visibility, int notifyEvent, int nofityVisitor) {
        setVisibilityReq = getTask("SetVisibility", this);
        setVisibilityReq.getTaskArgs().put("Visibility", visibility);
        setVisibilityReq.getTaskArgs().put("NotifyEvent", notifyEvent);
        setVisibilityReq.getTaskArgs().put("NofityVisitor", nofityVisitor);
        setVisibilityReq.start();

        showProgressDialog();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // Commits the already flipped fields into the user detail, redraws the icons and stores
        // the detail in the account service.
        if (task == setVisibilityReq) {
            dismissProgressDialog();
            dsUserDetail.put("NofityVisitor", nofityVisitor);
            dsUserDetail.put("NotifyEvent", notifyEvent);
            dsUserDetail.put("Visibility", visibility);
            setupView();
            accountService().setUserDetail(dsUserDetail);
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        dismissProgressDialog();
        if (task == setVisibilityReq) {
            // Rereads the values from the user detail, which still holds the last accepted state.
            // For example, notifyEvent flipped from 1 to 0 goes back to 1.
            notifyEvent = dsUserDetail.getInt("NotifyEvent", 1);
            nofityVisitor = dsUserDetail.getInt("NofityVisitor", 1);
            visibility = dsUserDetail.getInt("Visibility", 1);
            setupView();
        }
        showShortToast(task.getRespInfo().getMessage());
    }

    @Override
    @OnClick({R.id.about, R.id.coupleback, R.id.push_set_layout, R.id.look_set_layout, R.id.public_shop_set_layout,
            R.id.logout})
    public void onClick(View v) {
        if (v.getId() == R.id.about) {
            startActivity("caifu://about");
        } else if (v.getId() == R.id.coupleback) {
            startActivity("caifu://suggestion");
        } else if (v.getId() == R.id.push_set_layout) {
            // The value is flipped before sending: 0 becomes 1, and any other value becomes 0.
            notifyEvent = notifyEvent == 0 ? 1 : 0;
            setVisibility(visibility, notifyEvent, nofityVisitor);
        } else if (v.getId() == R.id.look_set_layout) {
            nofityVisitor = nofityVisitor == 0 ? 1 : 0;
            setVisibility(visibility, notifyEvent, nofityVisitor);
        } else if (v.getId() == R.id.public_shop_set_layout) {
            visibility = visibility == 0 ? 1 : 0;
            setVisibility(visibility, notifyEvent, nofityVisitor);
        } else if (v.getId() == R.id.logout) {
            // dialog type 3: warning
            final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
            dialog.setTitleText(getString(R.string.confirm_exit)).setCancelText(getString(R.string.cancel))
                    .setConfirmText(getString(R.string.ok));
            dialog.showCancelButton(true);
            dialog.setCancelClickListener(null);
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // The progress dialog stays up until the logout callback dismisses it.
                    showProgressDialog();
                    logout();
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

    private void logout(){
        WealthNavApplication.instance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                // Both outcomes run on the main thread through runOnUiThread and close the
                // progress dialog first.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgressDialog();
                        IntentStartUtils.logout(SettingActivity.this);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgressDialog();
                        showShortToast(message);

                    }
                });
            }
        });
    }

}
