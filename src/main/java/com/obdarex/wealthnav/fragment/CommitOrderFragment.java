/*
 * Shows the current user's declared orders as a paged pull-to-refresh list with two row layouts.
 * The adapter's loadNextData calls getDeclareOrderList. That method keeps its request in
 * getDeclareOrderListReq, so onTaskFinished and onTaskFailed act only on the latest request and
 * pass either rows or an error message to the adapter. Rows flagged IsAgainDeclareOrder get a
 * resubmit control that opens the apply-order screen with request code 25, and a RESULT_OK return
 * for that code clears the adapter. Tapping a data row opens the order detail screen.
 */
package com.obdarex.wealthnav.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

public class CommitOrderFragment extends BasePtrListFragment {
    protected CommitOrderAdapter mCommitOrderAdapter;
    SHPostTaskM getDeclareOrderListReq;
    /**
     * Holds the view references for one row. tv_recommit_order is looked up only for the
     * re-declare layout and stays null in the other layout.
     */
    public static class Holder {
        TextView tv_org_name, tv_org, tv_lcs_name, tv_agreement, tv_to_money, tv_come_money,tv_info,tv_recommit_order;

    }
    public class CommitOrderAdapter extends BasicDSAdapter {
        @Override
        public int getViewTypeCount() {
            // Types 0 to 2 are the ERROR, LOADING and EMPTY items. Types 3 and 4 split data rows
            // by IsAgainDeclareOrder, so a recycled view always has the same layout as the row it
            // is reused for.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            if (object == ERROR) {
                return 0;
            }else if(object == LOADING){
                return 1;
            }else if(object == EMPTY){
                return 2;
            }else if(object instanceof DSObject){
                boolean isAgainDeclareOrder = ((DSObject) object).getBoolean("IsAgainDeclareOrder");
                if (isAgainDeclareOrder){
                    return 3;
                }else{
                    return 4;
                }
            }else
                return 4;

        }

        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {
            final DSObject obj = (DSObject) getItem(position);
            final Holder holder;
            // A new row picks its layout from IsAgainDeclareOrder, while a reused row keeps its
            // old holder. Reuse is correct only because getItemViewType hands back views of the
            // matching type. Without that split, setHolder could reach a null tv_recommit_order.
            if (convertView == null) {
                holder = new Holder();
                if (obj.getBoolean("IsAgainDeclareOrder")){
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lv_item_commit_order, parent, false);
                    holder.tv_org_name = (TextView) convertView.findViewById(R.id.tv_org_name);
                    holder.tv_org = (TextView) convertView.findViewById(R.id.tv_org);
                    holder.tv_lcs_name = (TextView) convertView.findViewById(R.id.tv_lcs_name);
                    holder.tv_agreement = (TextView) convertView.findViewById(R.id.tv_agreement);
                    holder.tv_to_money = (TextView) convertView.findViewById(R.id.tv_to_money);
                    holder.tv_come_money = (TextView) convertView.findViewById(R.id.tv_come_money);
                    holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                    holder.tv_recommit_order = (TextView) convertView.findViewById(R.id.tv_recommit_order);
                }else {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lv_item_commit_order1, parent, false);
                    holder.tv_org_name = (TextView) convertView.findViewById(R.id.tv_org_name);
                    holder.tv_org = (TextView) convertView.findViewById(R.id.tv_org);
                    holder.tv_lcs_name = (TextView) convertView.findViewById(R.id.tv_lcs_name);
                    holder.tv_agreement = (TextView) convertView.findViewById(R.id.tv_agreement);
                    holder.tv_to_money = (TextView) convertView.findViewById(R.id.tv_to_money);
                    holder.tv_come_money = (TextView) convertView.findViewById(R.id.tv_come_money);
                    holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                }
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            setHolder(holder, obj);
            return convertView;
        }

        @Override
        public void loadNextData(int startIndex) {
            // Passes the start index through; getDeclareOrderList turns it into a page number.
            getDeclareOrderList(startIndex);
        }

        /**
         * A missing field shows as empty text, so an absent ContractAmount still shows the 万 unit
         * on its own. For example, ContractAmount "50" shows as "50万" and DeclareAmount "1200" as
         * "1200元".
         */
        public void setHolder(Holder holder, final DSObject dsObj) {
            holder.tv_org_name.setText(dsObj.getString("ProductName",""));
            holder.tv_org.setText(dsObj.getString("OrganizationName",""));
            holder.tv_lcs_name.setText(dsObj.getString("DeclareUserName",""));
            holder.tv_agreement.setText(dsObj.getString("ContractNumber",""));
            holder.tv_to_money.setText(dsObj.getString("ContractAmount","")+"万");
            holder.tv_come_money.setText(dsObj.getString("DeclareAmount","")+"元");
            holder.tv_info.setText(dsObj.getString("DeclareStateString",""));
            // Only re-declare rows bind the resubmit click. It sends the row as "order" with
            // resetCommitOrder set, using request code 25, the code onActivityResult checks.
            if (dsObj.getBoolean("IsAgainDeclareOrder")){
                holder.tv_recommit_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://applyorder"));
                        intent.putExtra("order",dsObj);
                        intent.putExtra("resetCommitOrder",true);
                        startActivityForResult(intent,25);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCommitOrderAdapter = new CommitOrderAdapter();
        ptrlistView.setAdapter(mCommitOrderAdapter);
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_commit_order, container, false);
    }

    private void getDeclareOrderList(int startIndex) {
        // The field is reassigned on every call, so callbacks from an earlier request no longer
        // match it and are ignored.
        getDeclareOrderListReq = getTask("GetDeclareOrderList",this);
        getDeclareOrderListReq.getTaskArgs().put("SearchType",1);
        getDeclareOrderListReq.getTaskArgs().put("ResourceID",accountService().userDetail().getString("UserID"));
        getDeclareOrderListReq.getTaskArgs().put("PageSize",PAGE_SIZE);
        // Turns the zero-based start index into a one-based page number by integer division. With
        // a page size of 10, index 0 gives page 1, index 10 gives page 2, and index 15 still gives
        // page 2.
        getDeclareOrderListReq.getTaskArgs().put("PageIndex",(startIndex + PAGE_SIZE) / PAGE_SIZE);
        getDeclareOrderListReq.start();
    }
    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        if (task == getDeclareOrderListReq){
            DSObject dsObj_content = DSObjectFactory.create("DeclareOrderList",task.getResult());
            DSObject[] dsObjects = dsObj_content.getArray("DeclareOrderList");
            // The second argument is true exactly when the page holds fewer than PAGE_SIZE rows,
            // for example 7 rows against a page size of 10. A short page is therefore what the
            // adapter receives as its end flag.
            mCommitOrderAdapter.appendList(dsObjects,(dsObjects.length < PAGE_SIZE));
        }
    }
    @Override
    public void onTaskFailed(SHTask task) {
        if (task == getDeclareOrderListReq){
            // Adds no rows and hands the response message to the adapter instead.
            mCommitOrderAdapter.appendList(null,task.getRespInfo().getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Only items that DSUtils.isDSObject accepts open the detail screen; clicks on any other
        // item are ignored.
        if (DSUtils.isDSObject(obj)) {
            DSObject dsObj = (DSObject) obj;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://orderdetail"));
            intent.putExtra("orderDetail",dsObj);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request code 25, the resubmit flow, clears the adapter;
        // every other result is ignored.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 25:
                    mCommitOrderAdapter.clear();
                    break;
            }
        }
    }
}
