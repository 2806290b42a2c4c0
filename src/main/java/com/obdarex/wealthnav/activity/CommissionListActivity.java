/*
 * Shows a paged list of bill records fetched page by page from GetWaterBillList. The adapter's
 * loadNextData calls getWaterBillList with the adapter's offset, and onTaskFinished or
 * onTaskFailed hands the rows or the error message back to the adapter. When the user detail has
 * no OrgName, the title opens a CommissionPopupwindow whose choice sets billType and clears the
 * adapter. Every later request carries that billType along with a userType worked out once in
 * onCreate.
 */
package com.obdarex.wealthnav.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.widget.CommissionPopupwindow;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

public class CommissionListActivity extends BasePtrListActivity {

    SHPostTaskM getWaterBillListReq;
    private CommissionPopupwindow mCommissionPopupwindow;
    private CommissonAdapter mCommissonAdapter;
    /**
     * 1 when the account's user detail has a non-empty userID, otherwise 2; sent as UserType.
     */
    private int userType;
    /**
     * Sent as BillType; 3 is both the starting value and what popup position 0 maps to.
     */
    private int billType = 3;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_commission_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(accountService().userDetail().getString(
                "userID", ""))) {
            userType = 1;
        } else {
            userType = 2;
        }
        mCommissionPopupwindow = new CommissionPopupwindow(this);
        mCommissionPopupwindow
                .setOnItemClick(new CommissionPopupwindow.OnItemClick() {
                    @Override
                    public void itemClick(int position, String type) {
                        setTitle(type);
                        // Position 0 maps to 3, and every other position is sent as it is:
                        // position 1 gives BillType 1 and position 2 gives 2.
                        if (position == 0) {
                            billType = 3;
                        } else {
                            billType = position;
                        }
                        // Empties the list so rows from the previous bill type are not mixed with
                        // rows of the new one.
                        mCommissonAdapter.clear();
                    }
                });
        mCommissonAdapter = new CommissonAdapter();
        ptrlistView.setAdapter(mCommissonAdapter);
    }

    @Override
    public void onCreateActionBar(final DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // With an OrgName the title is fixed and the popup never opens, so billType stays 3.
        if (!TextUtils.isEmpty(accountService().userDetail().getString(
                "OrgName"))) {
            setTitle("佣金明细");
        } else {
            setTitle("全部明细");
            actionBar.setTitleDrawable(R.drawable.ic_arrow_up);
            actionBar.setTitleOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCommissionPopupwindow.showPopupWindow(actionBar);
                }
            });
        }
    }

    private void getWaterBillList(int startIndex) {
        getWaterBillListReq = getTask("GetWaterBillList", this);
        getWaterBillListReq.getTaskArgs().put("BillType", billType);
        // Turns the offset into a 1-based page of 20: offsets 0, 20 and 40 give pages 1, 2 and 3.
        getWaterBillListReq.getTaskArgs().put("PageIndex",
                (startIndex + 20) / 20);
        getWaterBillListReq.getTaskArgs().put("PageSize", 20);
        getWaterBillListReq.getTaskArgs().put("TransactionOwner", "");
        getWaterBillListReq.getTaskArgs().put("UserType", userType);
        getWaterBillListReq.start();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // Replies from any task other than the latest request are ignored, because the field is
        // overwritten on each page load.
        if (task == getWaterBillListReq) {
            DSObject[] dsObjects = DSObjectFactory.create("WaterBillList",
                    task.getResult()).getArray("WaterBillList", "WaterBillItem");
            // The flag is true when this page came back with fewer than 20 rows.
            mCommissonAdapter.appendList(dsObjects, dsObjects.length < 20);
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        if (task == getWaterBillListReq) {
            mCommissonAdapter.appendList(null, task.getRespInfo().getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public class CommissonAdapter extends BasicDSAdapter {
        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {
            DSObject dsObj = (DSObject) getItem(position);
            Holder mHolder;
            if (convertView == null) {
                mHolder = new Holder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_item_commission_list, parent, false);
                InjectUtils.inject(mHolder, convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (Holder) convertView.getTag();
            }
            setHolder(mHolder, dsObj);
            return convertView;
        }

        @Override
        public void loadNextData(int startIndex) {
            getWaterBillList(startIndex);
        }

        public void setHolder(Holder mHolder, DSObject dsObj) {
            mHolder.tv_type.setText(dsObj.getString("BillTitle", "--"));
            mHolder.tv_date.setText(dsObj.getString("TransactionTimeStr", ""));
            // The amount color depends on the row's own BillType: one color for 1 and another for
            // any other value.
            mHolder.tv_money.setTextColor(dsObj.getInt("BillType")==1?Color.parseColor("#f6870f"):Color.parseColor("#4889db"));
            mHolder.tv_money.setText(dsObj.getString("TAmountString", "--"));
            mHolder.tv_total_money.setText(dsObj.getString("ATAmountString", ""));
        }
    }

    public static class Holder {
        @InjectView(R.id.tv_tixianfangshi)
        TextView tv_type;
        @InjectView(R.id.tv_date)
        TextView tv_date;
        @InjectView(R.id.tv_money)
        TextView tv_money;
        @InjectView(R.id.tv_total_money)
        TextView tv_total_money;
    }
}
