/*
 * Paged list of the signed-in user's reservation orders. The adapter requests a page whenever it
 * needs more rows and appends each returned ReservationOrderList. Each row uses one of two
 * layouts, depending on whether the order has Remarks. A row's call button asks for confirmation,
 * sends a CreateCallRecord request and dials the order's CallNumber. A failed list request passes
 * the server's message to the adapter.
 */
package com.obdarex.wealthnav.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

public class AppointmentOrderFragment extends BasePtrListFragment {

    SHPostTaskM getReservationOrderListReq;
    SHPostTaskM createCallRecordReq;
    int searchType = 1;
    protected AppointmentOrderAdapter mAppointmentOrderAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAppointmentOrderAdapter = new AppointmentOrderAdapter();
        ptrlistView.setAdapter(mAppointmentOrderAdapter);
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_commit_order, container, false);
    }

    public class AppointmentOrderAdapter extends BasicDSAdapter {

        @Override
        public int getViewTypeCount() {
            // Types are 0 error, 1 loading, 2 empty, 3 order with remark and 4 order without.
            // Keeping the two order layouts apart means a recycled view has the layout its row
            // needs.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            int i;
            if (object == ERROR) {
                i = 0;
            } else if (object == LOADING) {
                i = 1;
            } else if (object == EMPTY) {
                i = 2;
            } else {
                if (object instanceof DSObject) {
                    // A non-empty Remarks returns type 3 at once; blank or missing remarks fall
                    // through to type 4.
                    String string = ((DSObject) object).getString("Remarks", "");
                    if (!TextUtils.isEmpty(string)) {
                        return 3;
                    }
                }

                i = 4;
            }
            return i;
        }

        @Override
        public View getDSItemView(final int position, View convertView, ViewGroup parent) {
            final DSObject obj = (DSObject) getItem(position);
            final String remark = obj.getString("Remarks", "");
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                // The layout is chosen only when inflating. A reused view keeps its layout, and
                // getItemViewType is what keeps remark rows and plain rows from sharing views.
                if (!TextUtils.isEmpty(remark)) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lv_item_appointment_order,
                            parent, false);
                    holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
                    holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                    holder.tv_lcs_name = (TextView) convertView.findViewById(R.id.tv_lcs_name);
                    holder.tv_phone_number = (TextView) convertView.findViewById(R.id.tv_phone_number);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
                    holder.bt_call = (Button) convertView.findViewById(R.id.tv_call);
                } else {
                    // This layout binds no tv_remark, so that holder field stays null.
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lv_item_appointment_order1,
                            parent, false);
                    holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
                    holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                    holder.tv_lcs_name = (TextView) convertView.findViewById(R.id.tv_lcs_name);
                    holder.tv_phone_number = (TextView) convertView.findViewById(R.id.tv_phone_number);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.bt_call = (Button) convertView.findViewById(R.id.tv_call);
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
            getDeclareOrderList(startIndex);
        }

        public void setHolder(Holder holder, final DSObject dsObj) {
            holder.tv_product_name.setText(dsObj.getString("ProductName", ""));
            holder.tv_lcs_name.setText(dsObj.getString("FinancialPlanner", ""));
            holder.tv_phone_number.setText(dsObj.getString("FinancialPlannerPhone", ""));
            // The amount is shown with the 万 (ten thousand) unit appended.
            holder.tv_money.setText(dsObj.getString("ReservationAmount", "") + "万");
            holder.tv_time.setText(dsObj.getString("CreateTimeString", ""));
            String remark = dsObj.getString("Remarks", "");

            // This guard also protects rows whose holder has no tv_remark.
            if (!TextUtils.isEmpty(remark)) {
                holder.tv_remark.setText(remark);
            }

            holder.bt_call.setText("联系包销商");
            holder.bt_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("拨打电话")
                            .setCancelText(getString(R.string.call_cancel))
                            .setConfirmText(getString(R.string.call_soon))
                            .showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sDialog) {
                            // The call record is sent before dialing, and onTaskFinished does not
                            // handle its result.
                            createCallRecord();

                            final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + dsObj.getString("CallNumber")));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * Caches a row's views on the row's tag, so recycled rows skip findViewById.
     */
    public static class Holder {
        TextView tv_product_name;
        TextView tv_lcs_name;
        TextView tv_phone_number;
        TextView tv_money;
        TextView tv_time;
        TextView tv_remark;
        Button bt_call;
    }

    private void getDeclareOrderList(int startIndex) {
        getReservationOrderListReq = getTask("GetReservationOrderList", this);
        getReservationOrderListReq.getTaskArgs().put("SearchType", searchType);
        getReservationOrderListReq.getTaskArgs().put("ResourceID",
                accountService().userDetail().getString("UserID"));
        getReservationOrderListReq.getTaskArgs().put("PageSize", PAGE_SIZE);
        // PageIndex is 1-based: with PAGE_SIZE 10, startIndex 0 gives page 1 and startIndex 20
        // gives page 3.
        getReservationOrderListReq.getTaskArgs().put("PageIndex", ((startIndex + PAGE_SIZE) / PAGE_SIZE));
        getReservationOrderListReq.start();
    }

    private void createCallRecord() {
        final String str = accountService().userDetail().getString("UserID");
        createCallRecordReq = getTask("CreateCallRecord", this);
        createCallRecordReq.getTaskArgs().put("ResourceType", 4);
        // ResourceID and UserID both carry the signed-in user's ID.
        createCallRecordReq.getTaskArgs().put("ResourceID", str);
        createCallRecordReq.getTaskArgs().put("UserID", str);
        createCallRecordReq.start();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        if (task == getReservationOrderListReq) {
            DSObject dataBody = DSObjectFactory.create("DeclareOrderList", getReservationOrderListReq.getResult());
            DSObject[] objects = dataBody.getArray("ReservationOrderList");
            // The flag is true when fewer than PAGE_SIZE rows came back, which marks the final
            // page.
            mAppointmentOrderAdapter.appendList(objects, objects.length < PAGE_SIZE);
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        if (task == getReservationOrderListReq) {
            // Only list failures are shown; a failed call record passes unnoticed.
            mAppointmentOrderAdapter.appendList(null, task.getRespInfo().getMessage());
        }
    }
}
