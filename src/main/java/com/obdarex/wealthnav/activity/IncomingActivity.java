/*
 * Shows a paged list of incoming call records and lets the user act on each caller. The adapter
 * asks for each next page through loadNextData, which starts a GetCallRecordList request.
 * onTaskFinished then parses the reply and appends its rows, while onTaskFailed appends nothing
 * and passes on the server message. Each row's button either opens customer editing
 * (AddCustomerFlag 2) or goes through toChat. An edit result comes back on request code 13 and is
 * written into the row by update. Tapping the phone number asks for confirmation and then places a
 * call.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.Pix2Utils;
import com.teldetia.widget.HeadIconItem;

public class IncomingActivity extends BasePtrListActivity {

    private IncomingAdapter mIncomingAdapter;
    /**
     * Kept so both task callbacks can tell the list request apart from any other task, such as
     * chatInfoReq.
     */
    SHPostTaskM getCallRecordListReq;
    /**
     * Both callbacks return early for anything but getCallRecordListReq, so this request's reply
     * is never read in this class.
     */
    SHPostTaskM chatInfoReq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIncomingAdapter = new IncomingAdapter();
        ptrlistView.setAdapter(mIncomingAdapter);
    }

    private void getGetCallRecordList(int pageIndex) {
        getCallRecordListReq = getTask("GetCallRecordList", this);
        getCallRecordListReq.getTaskArgs().put("PageSize", 20);
        // Turns the adapter's index into a one-based page number for 20 rows per page: index 0
        // gives (0+20)/20 = 1, index 20 gives 2, and index 25 rounds down to 2.
        getCallRecordListReq.getTaskArgs().put("PageIndex", (pageIndex + 20) / 20);
        getCallRecordListReq.start();
    }

    private void chatInfo(DSObject param) {
        chatInfoReq = getTask("ChatInfo", this);
        // Sends only the caller's UserID, defaulting to an empty string when it is missing.
        chatInfoReq.getTaskArgs().put("UserID", param.getString("UserID", ""));
        chatInfoReq.start();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        if (task != getCallRecordListReq) {
            return;
        }
        DSObject dsObject = DSObjectFactory.create("CallList", task.getResult());
        DSObject[] dsList = dsObject.getArray("CallRecordList", "CallItem");
        // The second argument is true when fewer than the 20 requested rows came back, as happens
        // on a last page.
        mIncomingAdapter.appendList(dsList, dsList.length < 20);
    }

    @Override
    public void onTaskFailed(SHTask task) {
        if (task != getCallRecordListReq) {
            return;
        }
        // Appends no rows and hands the adapter the failure message from the response instead.
        mIncomingAdapter.appendList(null, task.getRespInfo().getMessage());

    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public static class Holder {
        HeadIconItem icon;
        TextView name;
        TextView phone;
        TextView time;
        TextView button;
        TextView type;
        TextView info;
    }


    public class IncomingAdapter extends BasicDSAdapter {
        public IncomingAdapter() {
            super();
        }

        /**
         * Sets AddCustomerFlag to 1 on the row equal to the returned object, which turns its
         * button from the add-contact image back to the chat icon and action. indexOf matches by
         * equality, so the object must equal a row already in the list.
         */
        public void update(DSObject user) {
            int index = dsList.indexOf(user);
            DSObject dsObject = dsList.get(index);
            dsObject.put("AddCustomerFlag", 1);
            dsList.set(index,dsObject);
            notifyDataSetChanged();
        }

        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {
            final DSObject dsObj = (DSObject) getItem(position);
            Holder holder;
            // Inflates and wires a new row only when there is no recycled view to reuse.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.incoming_item, parent, false);

                holder.icon = (HeadIconItem) convertView.findViewById(R.id.incoming_icon);
                holder.name = (TextView) convertView.findViewById(R.id.incoming_name);
                holder.phone = (TextView) convertView.findViewById(R.id.incoming_phone);
                holder.time = (TextView) convertView.findViewById(R.id.incoming_time);
                holder.button = (TextView) convertView.findViewById(R.id.incoming_button);
                holder.type = (TextView) convertView.findViewById(R.id.incoming_type);
                holder.info = (TextView) convertView.findViewById(R.id.incoming_info);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            setHolder(holder, dsObj);
            return convertView;
        }

        @Override
        public void loadNextData(int index) {
            // Each page request goes through getGetCallRecordList, which turns this index into a
            // page number.
            getGetCallRecordList(index);
        }

        public void setHolder(Holder holder, final DSObject dsObj) {

            // Converts 6dp into pixels for the screen density, for example 12px at density 2.0.
            int marginPix = Pix2Utils.dip2px(IncomingActivity.this, 6);
            holder.icon.setVerifyMarginRight(marginPix);
            // INVISIBLE rather than GONE keeps the badge's space, so unverified rows keep the same
            // layout.
            holder.icon.setVerifyIconVisibility(dsObj.getBoolean("Verified") ? View.VISIBLE : View.INVISIBLE);

            imageLoader.displayImage(dsObj.getString("CallerHeadImage", ""), holder.icon.getHeadIcon(), displayOptions);

            holder.name.setText(dsObj.getString("CallerName", ""));
            holder.phone.setText(dsObj.getString("AccountID", ""));

            String type = dsObj.getString("SourceType", "");
            holder.type.setText(type);
            // Only a SourceType of exactly "产品" gets the product background and blue text. Any
            // other value, including an empty one, gets the shop background and purple text.
            holder.type.setBackgroundResource(type.equals("产品") ? R.drawable.look_item_product_shape : R.drawable.look_item_shop_shape);
            holder.type.setTextColor(type.equals("产品") ? Color.parseColor("#4889db") : Color.parseColor("#ab58f1"));

            holder.time.setText(dsObj.getString("CallTimeString", ""));

            holder.info.setText(dsObj.getString("SourceTitle", ""));
            // Read once at bind time and captured by the listener. A change made by update
            // therefore shows only after notifyDataSetChanged rebinds the row.
            final int addCustomerFlag = dsObj.getInt("AddCustomerFlag");
            holder.button.setBackgroundResource(addCustomerFlag == 2 ? R.drawable.add_contact : R.drawable.icon_incoming_chat);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flag 2 opens the customer editor for this caller. Request code 13 lets
                    // onActivityResult route the edited object back into the list.
                    if (addCustomerFlag == 2) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://editcustominfo"));
                        intent.putExtra("visitor", dsObj);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("tag", "isInComing");
                        startActivityForResult(intent, 13);
                    } else {
                        toChat(dsObj);
                    }
                }
            });

            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(IncomingActivity.this, 3);
                    dialog.setTitleText("拨打" + dsObj.getString("CallerName") + "电话")
                            .setCancelText(IncomingActivity.this.getString(R.string.call_cancel))
                            .setConfirmText(IncomingActivity.this.getString(R.string.call_soon))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Confirming dials the row's AccountID directly with
                                    // ACTION_CALL, which needs the CALL_PHONE permission, and then
                                    // closes the dialog.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + dsObj.getString("AccountID")));
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });

        }
    }

    /**
     * Admins and users whose own VerifyStatus is "已审核" open chat if the caller IsFriend, and the
     * friend-verification screen otherwise. Anyone else only sees a notice dialog. The admin chat
     * path sends OrgCode as userID and falls back to UserID when OrgCode is missing or "0". The
     * verified path always sends UserID.
     */
    private void toChat(DSObject dsObj) {
        DSObject self = accountService().userDetail();
        Intent intent;
        if (accountService().isAdmin()) {
            if (dsObj != null && dsObj.getBoolean("IsFriend")) {
                // Starts the ChatInfo request and navigates at once, without waiting for its
                // reply.
                chatInfo(dsObj);
                String id= dsObj.getString("AccountID");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://chat"));
                intent.putExtra("accountID", id);
                intent.putExtra("cnUserName", dsObj.getString("CallerName"));
                intent.putExtra("photoPath", dsObj.getString("CallerHeadImage"));
                String parentId = dsObj.getString("OrgCode", "0");
                if(parentId.equals("0")){
                    parentId=dsObj.getString("UserID", "");
                }
                intent.putExtra("userID", parentId);
                // IsOrg chooses whether the chat screen gets "org" or "financial" as its type.
                intent.putExtra("type", dsObj.getBoolean("IsOrg") ? "org" : "financial");
                intent.putExtra("customerID", dsObj.getString("CustomerID", ""));
                intent.putExtra("ownCustomerID", dsObj.getString("OwnCustomerID", ""));
                startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://addnewfriendverify"));
                intent.putExtra("accountID", dsObj.getString("AccountID"));
                intent.putExtra("userID", dsObj.getString("UserID"));
                startActivity(intent);
            }
        } else if (self.getString("VerifyStatus", "").equals("已审核")) {
            if (dsObj != null && dsObj.getBoolean("IsFriend")) {
                chatInfo(dsObj);
                String id= dsObj.getString("AccountID");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://chat"));
                intent.putExtra("accountID", id);
                intent.putExtra("cnUserName", dsObj.getString("CallerName"));
                intent.putExtra("photoPath", dsObj.getString("CallerHeadImage"));
                intent.putExtra("userID", dsObj.getString("UserID", ""));
                intent.putExtra("type", dsObj.getBoolean("IsOrg") ? "org" : "financial");
                intent.putExtra("customerID", dsObj.getString("CustomerID", ""));
                intent.putExtra("ownCustomerID", dsObj.getString("OwnCustomerID", ""));
                startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://addnewfriendverify"));
                intent.putExtra("accountID", dsObj.getString("AccountID"));
                intent.putExtra("userID", dsObj.getString("UserID"));
                startActivity(intent);
            }
        } else {
            new SweetAlertDialog(this)
                    .setTitleText("提示")
                    .setContentText(getString(R.string.no_verify))
                    .setConfirmText(getString(R.string.i_know))
                    .show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 13 that carries a dsObj extra updates a row. Every
        // other result is ignored.
        if (resultCode == RESULT_OK) {
             if(requestCode == 13){
                 if(data!=null){
                     DSObject dsObj = data.getParcelableExtra("dsObj");
                     mIncomingAdapter.update(dsObj);
                 }
             }
        }
    }


}
