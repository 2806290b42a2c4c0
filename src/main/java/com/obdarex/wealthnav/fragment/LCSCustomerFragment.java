/*
 * Shows the user's customers as a list sorted with letter headers, plus a badge counting new
 * friend requests. When the view is created it starts two server tasks, one for customers and one
 * for friend requests, and onTaskFinished matches each finished task against the stored request
 * fields to rebuild the list or update the badge. The list is reloaded on a contacts-changed
 * broadcast or when the new-friends screen returns OK. Row icons lead to call or chat flows, gated
 * by admin status or account verification, and row taps open the customer edit screen.
 */
package com.obdarex.wealthnav.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.annotation.OnItemClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.contact.CharacterParser;
import com.teldetia.contact.ContactsUtil;
import com.teldetia.contact.PinyinComparator;
import com.teldetia.contact.SortModel;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.Pix2Utils;
import com.teldetia.widget.HeadIconItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LCSCustomerFragment extends BaseFragment implements OnClickListener, OnItemClickListener {

    /**
     * Action string for the broadcast that makes this fragment reload its customer list; the
     * receiver is registered under it in onViewCreated.
     */
    public static final String CONTACTS_CHANGED = "IMContactsActivity_contacts_changed";

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private IMContactAdapter mIMContactAdapter;// 好友列表展示Adapter

    @InjectView(R.id.im_lv_contacts)
    private ListView mListView;
    @InjectView(R.id.tv_new_friends_number)
    private TextView tv_new_friends_number;
    /**
     * Shared with the adapter: its constructor stores this same list, so clearing and refilling it
     * in onTaskFinished changes what the adapter shows.
     */
    private ArrayList<SortModel> mList;
    /**
     * Friend-request data from the last GetFRequestList result; stays null until that task
     * finishes, and is passed on to the new-friends screen.
     */
    private DSObject dsNewFriend;

    /**
     * Any broadcast matching CONTACTS_CHANGED reloads the customer list; the intent's extras are
     * not read.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getCustomerList();
        }
    };

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_lcs_customer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pinyinComparator = new PinyinComparator();
        characterParser = new CharacterParser();

        // The list and adapter must exist before getCustomerList starts, since onTaskFinished
        // fills mList and calls the adapter.
        mList = new ArrayList<SortModel>();
        mIMContactAdapter = new IMContactAdapter(mList);
        mListView.setAdapter(mIMContactAdapter);
        // Registered on the host activity, so it is unregistered in onDestroyView to stop reloads
        // after the view is gone.
        getActivity().registerReceiver(receiver, new IntentFilter(CONTACTS_CHANGED));
        getCustomerList();
        getFriendList();
    }


    @Override
    public void onDestroyView() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch lets onDestroyView still reach super in that case.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    @Override
    public void setupView() {
        // Before the friend-request task finishes there is nothing to show, so the badge is left
        // as it is.
        if (dsNewFriend != null) {
            int newFriendNumber = dsNewFriend.getInt("NewRequest", 0);
            if (newFriendNumber > 0) {
                tv_new_friends_number.setVisibility(View.VISIBLE);
                tv_new_friends_number.setText(newFriendNumber + "");
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout, so the row
                // does not shift when the count drops to zero.
                tv_new_friends_number.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        // Opens the customer edit screen with isEdit true, unlike a row tap, which opens it with
        // isEdit false.
        actionBar.addAction(R.drawable.add_custom_selector, "add_new", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://editcustominfo"));
                intent.putExtra("isEdit", true);
                startActivity(intent);
            }
        });
    }


    SHPostTaskM getCustomerListReq;

    /**
     * The progress dialog shown here is closed in onTaskFinished or onTaskFailed, both of which
     * dismiss it for any task.
     */
    private void getCustomerList() {
        getCustomerListReq = getTask("GetCustomerList", this);
        getCustomerListReq.start();
        showProgressDialog();
    }


    SHPostTaskM chatInfoReq;

    /**
     * No progress dialog for this request; its result only feeds the new-friends badge through
     * setupView.
     */
    private void getFriendList() {
        getFriendListReq = getTask("GetFRequestList", this);
        getFriendListReq.start();
    }


    /**
     * Started just before the chat screen opens; onTaskFinished has no branch for it, so its
     * completion only dismisses the progress dialog.
     */
    private void chatInfo(SortModel mSortModel) {
        chatInfoReq = getTask("ChatInfo", this);
        chatInfoReq.getTaskArgs().put("UserID", mSortModel.userID);
        chatInfoReq.start();
    }


    SHPostTaskM createCallRecordReq;

    /**
     * Records an outgoing call before dialing; ResourceID and ResourceUser both carry the
     * contact's userID.
     */
    private void createCallRecord(SortModel mSortModel) {
        createCallRecordReq = getTask("CreateCallRecord", this);
        createCallRecordReq.getTaskArgs().put("ResourceType", 1);
        createCallRecordReq.getTaskArgs().put("ResourceID", mSortModel.userID);
        createCallRecordReq.getTaskArgs().put("ResourceUser", mSortModel.userID);
        createCallRecordReq.start();
    }

    SHPostTaskM getFriendListReq;

    /**
     * Each request field holds the last task started for it, so identity comparison routes the
     * result; a field replaced by a newer call no longer matches the older task.
     */
    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        dismissProgressDialog();
        if (task == getCustomerListReq) {
            // Cleared first so a reload after a broadcast or activity result replaces the rows
            // instead of appending to them.
            mList.clear();
            DSObject dsCustomerList = DSObjectFactory.create("CustomerList", task.getResult());
            DSObject[] dsObjs = dsCustomerList.getArray("Customers", "CustomerItem");
            for (DSObject obj : dsObjs) {
                String name = obj.getString("CNUserName", "");
                SortModel mSortModel = new SortModel(name, obj.getString("AccountID", ""), obj.getString("Phone", ""), "",
                        obj.getString("UserID", ""), obj.getString("Avatar", ""), obj.getString("IsAccountant", ""), obj.getBoolean("IsFriend"),
                        obj.getBoolean("IsOrg"), obj.getBoolean("IsQianxiaomi"), obj.getString("OrgCode", ""), obj.getString("CustomerID", ""), obj.getString("OwnCustomerID", ""));
                // Rows with no name sort under "#"; others get a sort letter computed from the
                // name by ContactsUtil with the shared character parser.
                if (TextUtils.isEmpty(name)) {
                    mSortModel.sortLetters = "#";
                } else {
                    mSortModel.sortLetters = ContactsUtil.getSortLetter(characterParser, name);
                }
                mList.add(mSortModel);
            }
            // Sorting must happen before updateListView, because the adapter's section headers
            // assume rows with the same first letter are adjacent.
            Collections.sort(mList, pinyinComparator);
            mIMContactAdapter.updateListView(mList);
        } else if (task == getFriendListReq) {
            dsNewFriend = DSObjectFactory.create("FriendList", task.getResult());
            setupView();
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        dismissProgressDialog();
        // Shows the server's message as a toast; the list keeps whatever rows it had.
        showShortToast(task.getRespInfo().getMessage());
    }

    /**
     * Admins skip the verification check; other users need a VerifyStatus exactly equal to the
     * approved status string, else a notice dialog opens. Friends open the chat screen, where org
     * entries send orgCode as userID and type "org"; non-friends open the add-friend verification
     * screen.
     */
    private void toChat(SortModel mSortModel) {
        DSObject myDetail = accountService().userDetail();
        if (accountService().isAdmin()) {//判断是否为管理员
            if (mSortModel != null && mSortModel.isFriend) {// 跳转聊天界面
                chatInfo(mSortModel);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://chat"));
                intent.putExtra("accountID", mSortModel.accountID);
                intent.putExtra("cnUserName", mSortModel.name);
                intent.putExtra("photoPath", mSortModel.avatar);
                intent.putExtra("userID", mSortModel.isOrg ? mSortModel.orgCode : mSortModel.userID);
                intent.putExtra("type", mSortModel.isOrg ? "org" : "financial");
                intent.putExtra("customerID", mSortModel.customerID);
                intent.putExtra("ownCustomerID", mSortModel.ownCustomerID);
                startActivity(intent);
            } else {// 跳转添加好友界面
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://addnewfriendverify"));
                intent.putExtra("accountID", mSortModel.accountID);
                intent.putExtra("userID", mSortModel.userID);
                startActivity(intent);
            }
        } else {
            if (myDetail.getString("VerifyStatus", "").equals("已审核")) {
                if (mSortModel != null && mSortModel.isFriend) {// 跳转聊天界面
                    chatInfo(mSortModel);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://chat"));
                    intent.putExtra("accountID", mSortModel.accountID);
                    intent.putExtra("cnUserName", mSortModel.name);
                    intent.putExtra("photoPath", mSortModel.avatar);
                    intent.putExtra("userID", mSortModel.isOrg ? mSortModel.orgCode : mSortModel.userID);
                    intent.putExtra("type", mSortModel.isOrg ? "org" : "financial");
                    intent.putExtra("customerID", mSortModel.customerID);
                    intent.putExtra("ownCustomerID", mSortModel.ownCustomerID);
                    startActivity(intent);
                } else {// 跳转添加好友界面
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://addnewfriendverify"));
                    intent.putExtra("accountID", mSortModel.accountID);
                    intent.putExtra("userID", mSortModel.userID);
                    startActivity(intent);
                }
            } else {//没有审核
                new SweetAlertDialog(getActivity())
                        .setTitleText("提示")
                        .setContentText(getString(R.string.no_verify))
                        .setConfirmText(getString(R.string.i_know))
                        .show();
            }
        }
    }

    /**
     * Skips the admin, verification and friend checks of toChat and always sends userID, even for
     * org entries.
     */
    public void toChatQianxiaomi(SortModel mSortModel) {
        chatInfo(mSortModel);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://chat"));
        intent.putExtra("accountID", mSortModel.accountID);
        intent.putExtra("cnUserName", mSortModel.name);
        intent.putExtra("photoPath", mSortModel.avatar);
        intent.putExtra("userID", mSortModel.userID);
        intent.putExtra("type", mSortModel.isOrg ? "org" : "financial");
        intent.putExtra("customerID", mSortModel.customerID);
        intent.putExtra("ownCustomerID", mSortModel.ownCustomerID);
        startActivity(intent);
    }

    /**
     * Confirms before dialing with the same admin-or-verified gate as toChat; the call record
     * request is started before the dial intent is sent.
     */
    public void toCall(SortModel mSortModel) {
        if (accountService().isAdmin()) {
            final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("联系" + mSortModel.name)
                    .setCancelText(getString(R.string.cancel))
                    .setConfirmText(getString(R.string.ok))
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            createCallRecord(mSortModel);
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + mSortModel.number));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            DSObject myDetail = accountService().userDetail();
            if (myDetail.getString("VerifyStatus", "").equals("已审核")) {
                final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText("联系" + mSortModel.name)
                        .setCancelText(getString(R.string.cancel))
                        .setConfirmText(getString(R.string.ok))
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                createCallRecord(mSortModel);
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + mSortModel.number));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }).show();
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
     * Dials at once with no confirmation or gate; the row's phone icon has already asked the user
     * to confirm.
     */
    public void toCallQianxiaomi(SortModel mSortModel) {
        createCallRecord(mSortModel);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + mSortModel.number));
        startActivity(intent);
    }

    @OnClick({R.id.import_info, R.id.rl_new_friend})
    @Override
    public void onClick(View v) {
        // Import opens the contacts screen. New friends hides the badge first and uses request
        // code 50 so onActivityResult reloads customers when it returns OK.
        if (v.getId() == R.id.import_info) {
            startActivity("caifu://contacts");
        } else if (v.getId() == R.id.rl_new_friend) {
            tv_new_friends_number.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://newfriends"));
            intent.putExtra("newFriend", dsNewFriend);
            startActivityForResult(intent, 50);
        }
    }

    @OnItemClick(R.id.im_lv_contacts)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly, which matches the adapter rows because both hold the
        // same sorted list.
        SortModel mSortModel = mList.get(position);
        // Taps on Qianxiaomi rows are ignored; other rows open the edit screen with isEdit false
        // and request code 15, which onActivityResult does not act on.
        if (!mSortModel.isQianxiaomi) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://editcustominfo"));
            intent.putExtra("customerID", mSortModel.customerID);
            intent.putExtra("isEdit", false);
            intent.putExtra("tag", "isIMContacts");
            intent.putExtra("accountID", mSortModel.accountID);
            startActivityForResult(intent, 15);
        }
    }


    /**
     * Caches a row's child views on the row via setTag so recycled rows skip findViewById; getView
     * fills these fields by hand.
     */
    public static class ViewHolder {
        @InjectView(R.id.title)
        TextView tvLetter;
        @InjectView(R.id.icon)
        HeadIconItem icon;
        @InjectView(R.id.name)
        TextView name;
        @InjectView(R.id.phone)
        ImageView phone;
        @InjectView(R.id.message)
        ImageView message;
    }

    /**
     * Adapter over SortModel rows with four layouts and a letter header shown only on the first
     * row of each section.
     */
    public class IMContactAdapter extends BaseAdapter implements SectionIndexer {

        LayoutInflater mInflater;
        protected List<SortModel> mList;

        public IMContactAdapter(List<SortModel> list) {
            if (list == null) {
                mList = new ArrayList<SortModel>();
            } else {
                mList = list;
            }
        }

        /**
         * Replaces the held reference rather than copying; null becomes an empty list so getCount
         * and getView never see null.
         */
        public void updateListView(List<SortModel> list) {
            if (list == null) {
                mList = new ArrayList<SortModel>();
            } else {
                mList = list;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns, 0 to 3, so
            // ListView recycles a row only into a row of the same layout.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            SortModel mSortModel = mList.get(position);
            String isAccountant = mSortModel.isAccountant;
            String phone = mSortModel.number;

            // Type by two flags: isAccountant compared case-sensitively with "False" and "True",
            // and whether the phone is empty. False without phone gives 0, True without phone 1,
            // False with phone 2; True with phone, or any other isAccountant text such as "",
            // gives 3. This must match the layout choice in getView.
            return isAccountant.equals("False") && TextUtils.isEmpty(phone) ? 0
                    : isAccountant.equals("True") && TextUtils.isEmpty(phone) ? 1
                    : isAccountant.equals("False") && !TextUtils.isEmpty(phone) ? 2
                    : 3;
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View view, ViewGroup parent) {
            final SortModel mSortModel = mList.get(position);
            String isAccountant = mSortModel.isAccountant;
            String phone = mSortModel.number;
            final ViewHolder viewHolder;
            // A layout is inflated only for a new row; recycled rows already carry the layout for
            // their view type, so they only need rebinding.
            if (view == null) {
                viewHolder = new ViewHolder();
                if (isAccountant.equals("False") && TextUtils.isEmpty(phone)) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_im_list_item_no_all, null);
                } else if (isAccountant.equals("True") && TextUtils.isEmpty(phone)) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_im_list_item_no_phone, null);
                } else if (isAccountant.equals("False") && !TextUtils.isEmpty(phone)) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_im_list_item_no_message, null);
                } else {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_im_list_item, null);
                }
                viewHolder.tvLetter = (TextView) view.findViewById(R.id.title);
                viewHolder.icon = (HeadIconItem) view.findViewById(R.id.icon);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.phone = (ImageView) view.findViewById(R.id.phone);
                viewHolder.message = (ImageView) view.findViewById(R.id.message);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // 获取首字母的assii值
            int section = getSectionForPosition(position);
            // 如果当前位置等于该分类首字母的Position,则认为该项是首项
            if (position == getPositionForSection(section)) {
                // Example: for sort letters A, A, B, position 1 has section 'A' whose first row is
                // 0, so its header is hidden; position 2 is the first 'B' and shows it.
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(mSortModel.sortLetters);
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
            // Bound on every call, fresh or recycled, because the click listeners capture this
            // row's model.
            setHolder(viewHolder, mSortModel);
            return view;
        }


        public int getSectionForPosition(int position) {
            // Returns the char code of the first sort letter, e.g. 'B' gives 66; sortLetters must
            // be non-empty.
            return mList.get(position).sortLetters.charAt(0);
        }


        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = mList.get(i).sortLetters;
                // Linear scan returning the first row whose upper-cased initial equals the
                // section, or -1 if none; it runs once per getView call.
                char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }


        public void setHolder(ViewHolder holder, final SortModel mSortModel) {
            // The 2dp margin is converted to pixels so it scales with screen density.
            holder.icon.setVerifyMarginRight(Pix2Utils.dip2px(getActivity(), 2));
            imageLoader.displayImage(mSortModel.avatar, holder.icon.getHeadIcon(), displayOptions);
            holder.name.setText(mSortModel.name);
            // The listener captures this row's model, and rebinding on recycle replaces it.
            // Confirming calls toCallQianxiaomi for Qianxiaomi rows and toCall otherwise.
            holder.phone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("联系" + mSortModel.name)
                            .setCancelText(getString(R.string.cancel))
                            .setConfirmText(getString(R.string.ok))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    if (mSortModel.isQianxiaomi) {
                                        toCallQianxiaomi(mSortModel);
                                    } else {
                                        toCall(mSortModel);
                                    }
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
            holder.message.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Qianxiaomi rows go straight to chat; others pass through toChat's checks.
                    if (mSortModel.isQianxiaomi) {
                        toChatQianxiaomi(mSortModel);
                    } else {
                        toChat(mSortModel);
                    }
                }
            });
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results matter: code 50 from the new-friends screen reloads customers, while
        // code 15 from the edit screen and any other code fall to default.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 50:
                    getCustomerList();
                    break;
                default:
                    break;
            }
        }
    }

}
