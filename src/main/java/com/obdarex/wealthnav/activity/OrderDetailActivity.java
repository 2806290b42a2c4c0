/*
 * Shows one declared order: a header view of order fields, and below it a list of the order's
 * state history drawn as a timeline. The order first comes from the intent's "orderDetail" object.
 * onCreate then asks the server for full details by its DeclareID. When the reply's State is 1, it
 * replaces dsOrderDetail and calls setupView again to refill the header and the state list.
 * Tapping the payment-voucher or signature area opens that image enlarged in a popup.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.widget.ShowBigImagePopupwindow;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.Pix2Utils;
import com.teldetia.widget.CommitOrderItem;

import java.util.ArrayList;

/**
 * 描述:订单详情页面
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Starts as the intent's order and is replaced by the parsed server reply. getDeclareOrderInfo
     * reads its DeclareID, so the intent must carry it.
     */
    DSObject dsOrderDetail;
    /**
     * Kept so onTaskFinished can tell its own request apart from other tasks.
     */
    SHPostTaskM getDeclareOrderInfoReq;

    @InjectView(R.id.lv_order_detail)
    ListView lv_order_detail;
    /**
     * Header rows; each value goes into the text view returned by getContText.
     */
    CommitOrderItem item_lcs_name, item_org_name, item_phone_number, item_yj_money, item_agreement_number,
            item_agreement_money, item_agreement_time, item_agreement_send_type,
            item_agreement_send_number, item_agreement_send_time;

    TextView tv_product_name, tv_bz;
    ImageView iv_agreement_pz, iv_agreement_qz;

    /**
     * The inflated header; it is also the anchor view for the enlarged-image popup.
     */
    View ll_root;

    ShowBigImagePopupwindow mShowBigImagePopupwindow;

    OrderTreeAdapter mOrderTreeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs before setAdapter, so the header is added first; older ListView versions
        // require headers to be added before an adapter is set.
        initView();
        mOrderTreeAdapter = new OrderTreeAdapter();
        lv_order_detail.setAdapter(mOrderTreeAdapter);

        // The detail request is sent on every creation, even though the intent's copy may already
        // be shown.
        getDeclareOrderInfo();

    }

    private void initView() {
        mShowBigImagePopupwindow = new ShowBigImagePopupwindow(this);
        // Inflated without a parent because addHeaderView below attaches it to the list.
        ll_root = LayoutInflater.from(this).inflate(R.layout.head_order_detail, null);
        tv_product_name = (TextView) ll_root.findViewById(R.id.tv_product_name);
        item_lcs_name = (CommitOrderItem) ll_root.findViewById(R.id.item_lcs_name);
        item_org_name = (CommitOrderItem) ll_root.findViewById(R.id.item_org_name);
        item_phone_number = (CommitOrderItem) ll_root.findViewById(R.id.item_phone_number);
        item_yj_money = (CommitOrderItem) ll_root.findViewById(R.id.item_yj_money);
        item_agreement_number = (CommitOrderItem) ll_root.findViewById(R.id.item_agreement_number);
        item_agreement_money = (CommitOrderItem) ll_root.findViewById(R.id.item_agreement_money);
        item_agreement_time = (CommitOrderItem) ll_root.findViewById(R.id.item_agreement_time);
        iv_agreement_pz = (ImageView) ll_root.findViewById(R.id.iv_agreement_pz);
        iv_agreement_qz = (ImageView) ll_root.findViewById(R.id.iv_agreement_qz);
        item_agreement_send_type = (CommitOrderItem) ll_root.findViewById(R.id.item_agreement_send_type);
        item_agreement_send_number = (CommitOrderItem) ll_root.findViewById(R.id.item_agreement_send_number);
        item_agreement_send_time = (CommitOrderItem) ll_root.findViewById(R.id.item_agreement_send_time);
        tv_bz = (TextView) ll_root.findViewById(R.id.tv_bz);

        lv_order_detail.addHeaderView(ll_root);


        // The click handlers check dsOrderDetail, so a tap does nothing until an order is present.
        // The popup gets the current object's image URL, with "" when the field is absent.
        ll_root.findViewById(R.id.rl_agreement_pz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dsOrderDetail != null) {
                    mShowBigImagePopupwindow.setPhoto(dsOrderDetail.getString("PaymentVoucher", ""));
                    mShowBigImagePopupwindow.showPopupWindow(ll_root);
                }
            }
        });
        ll_root.findViewById(R.id.rl_agreement_qz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dsOrderDetail != null) {
                    mShowBigImagePopupwindow.setPhoto(dsOrderDetail.getString("Signature", ""));
                    mShowBigImagePopupwindow.showPopupWindow(ll_root);
                }
            }
        });
    }

    @Override
    protected void onSetContentView() {
        // The layout must contain lv_order_detail, which is injected through @InjectView.
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public void handleIntent() {
        dsOrderDetail = getDSObjectParam("orderDetail");
    }

    @Override
    public void setupView() {
        if (dsOrderDetail != null) {
            ll_root.setVisibility(View.VISIBLE);
            // Most fields show "--" when absent; organization name and payment date show an empty
            // string. Amounts get a unit suffix: a DeclareAmount of "300" shows as "300元", a
            // ContractAmount of "50" as "50万", and a missing one as "--万".
            tv_product_name.setText(dsOrderDetail.getString("ProductName", "--"));
            item_lcs_name.getContText().setText(dsOrderDetail.getString("DeclareUserName", "--"));
            item_org_name.getContText().setText(dsOrderDetail.getString("OrganizationName", ""));
            item_phone_number.getContText().setText(dsOrderDetail.getString("DeclareUserPhone", "--"));
            item_yj_money.getContText().setText(dsOrderDetail.getString("DeclareAmount", "--") + "元");
            item_agreement_number.getContText().setText(dsOrderDetail.getString("ContractNumber", "--"));
            item_agreement_money.getContText().setText(dsOrderDetail.getString("ContractAmount", "--") + "万");
            item_agreement_time.getContText().setText(dsOrderDetail.getString("PaymentDate", ""));
            // These images load without display options, so no placeholder drawable is set here.
            imageLoader.displayImage(dsOrderDetail.getString("PaymentVoucher"), iv_agreement_pz);
            imageLoader.displayImage(dsOrderDetail.getString("Signature"), iv_agreement_qz);
            item_agreement_send_type.getContText().setText(dsOrderDetail.getString("ContractMailName", "--"));
            item_agreement_send_number.getContText().setText(dsOrderDetail.getString("ContractMailNumber", "--"));
            item_agreement_send_time.getContText().setText(dsOrderDetail.getString("ContractMailDate", "--"));
            tv_bz.setText(dsOrderDetail.getString("Remarks", "--"));

            // OrderStateList holds the state entries in display order; the adapter styles the
            // first and the last entries differently.
            DSObject[] dsOrders = dsOrderDetail.getArray("OrderStateList");
            // appendList adds rather than replaces, so the list is cleared first and the second
            // setupView call after the reload shows each state once.
            mOrderTreeAdapter.dsList.clear();
            mOrderTreeAdapter.appendList(dsOrders);
        }
    }

    //获取报单详情
    private void getDeclareOrderInfo() {
        getDeclareOrderInfoReq = getTask("GetDeclareOrderInfo", this);
        getDeclareOrderInfoReq.getTaskArgs().put("DeclareID", dsOrderDetail.getString("DeclareID"));
        getDeclareOrderInfoReq.start();
        // The progress dialog is shown after the request starts and is dismissed in both
        // onTaskFinished and onTaskFailed.
        showProgressDialog();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        if (getDeclareOrderInfoReq == task) {
            dismissProgressDialog();
            // The reply replaces the order even when State is not 1; in that case only the Message
            // toast is shown and the header is not refilled.
            dsOrderDetail = DSObjectFactory.create("OrderDetail", task.getResult());
            if (dsOrderDetail.getInt("State") == 1) {
                setupView();
            } else {
                showShortToast(dsOrderDetail.getString("Message"));
            }
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        // Any failed task closes the dialog and shows its message, since this request is the only
        // task started here.
        dismissProgressDialog();
        showShortToast(task.getRespInfo().getMessage());
    }

    //订单状态适配器
    public class OrderTreeAdapter extends BaseAdapter {

        /**
         * setupView clears this list directly before each refill.
         */
        private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

        /**
         * 添加项
         */
        public void appendList(DSObject[] dsObjs) {
            // Items are added in array order and the list is redrawn once at the end.
            for (DSObject obj : dsObjs) {
                dsList.add(obj);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dsList == null ? 0 : dsList.size();
        }

        @Override
        public Object getItem(int position) {
            return dsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row view's cached holder and fixes the vertical connector line to the
            // row's place in the timeline. The first row gets icon_type1 and a line running from
            // below the title to the bottom of the second text. The last row gets a line spanning
            // only the title, indented 9dp and ending 10dp above its bottom. Rows in between run
            // from the title's top to the second text's bottom. With a single state, the first-row
            // branch applies.
            DSObject dsObj = (DSObject) getItem(position);
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.lv_item_order_tree, parent, false);
                holder.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
                holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
                holder.tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
                holder.line = convertView.findViewById(R.id.v_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The existing layout params are changed in place and set back below, so the rules
            // apply to this row's line.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
            if (position == 0) {
                holder.iv_arrow.setBackgroundResource(R.drawable.icon_type1);
                params.addRule(RelativeLayout.BELOW, R.id.rl_title);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_content2);
            } else if (position == dsList.size() - 1) {
                holder.iv_arrow.setBackgroundResource(R.drawable.icon_type2);
                holder.tv_content1.setText(dsObj.getString("StateTimeString"));
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_title);
                params.setMargins(Pix2Utils.dip2px(OrderDetailActivity.this, 9), 0, 0, Pix2Utils.dip2px(OrderDetailActivity.this, 10));
            } else {
                holder.iv_arrow.setBackgroundResource(R.drawable.icon_type2);
                holder.tv_content1.setText(dsObj.getString("StateTimeString"));
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_content2);
            }

            holder.line.setLayoutParams(params);

            // The current state's title is colored with main_blue_bg.
            if (dsObj.getBoolean("IsCurrState")) {
                holder.tv_title.setTextColor(getResources().getColor(R.color.main_blue_bg));
            }

            holder.tv_title.setText(dsObj.getString("StateText", ""));
            String stateRemark = dsObj.getString("StateRemark", "");
            // With a remark, the remark takes the first line and the time the second. Without one,
            // the time moves up and the second text is made INVISIBLE rather than GONE, so it
            // keeps its space and the line's alignment to it still has a target.
            if (!TextUtils.isEmpty(stateRemark)) {
                holder.tv_content1.setText(stateRemark);
                holder.tv_content2.setText(dsObj.getString("StateTimeString", ""));
            } else {
                holder.tv_content1.setText(dsObj.getString("StateTimeString", ""));
                holder.tv_content2.setVisibility(View.INVISIBLE);
            }


            return convertView;
        }
    }

    /**
     * Caches each timeline row's views on the row view's tag, so recycled rows skip the
     * findViewById calls.
     */
    public static class ViewHolder {
        RelativeLayout rl_title;
        ImageView iv_arrow;
        TextView tv_title, tv_content1, tv_content2;
        View line;
    }

}
