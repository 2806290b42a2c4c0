/*
 * Shows the user's customers as a list sorted and grouped by the initial letter of each name, with
 * a badge counting pending friend requests. onViewCreated builds the list and its adapter on one
 * shared mList, then starts a customer-list request and a friend-request-list request.
 * onTaskFinished tells the responses apart by comparing the finished task with the stored request
 * fields: it rebuilds and sorts mList, or stores dsNewFriend and refreshes the badge. Each row's
 * phone and message buttons go to the call and chat helpers, which for non-admin users first
 * require an approved verify status. Coming back from the new-friends screen with an OK result
 * reloads the customer list.
 */
package com.obdarex.wealthnav.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class OrgLCSListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Each request is kept in a field so onTaskFinished can match a response by reference;
     * starting a new request of the same kind replaces the field, so only the latest one matches.
     */
    SHPostTaskM getCustomerListReq;
    SHPostTaskM getFriendListReq;
    SHPostTaskM chatInfoReq;
    SHPostTaskM createCallRecordReq;

    @InjectView(R.id.im_lv_contacts)
    private ListView mListView;

    private IMContactAdapter mIMContactAdapter;
    //汉字转换成拼音的类
    private CharacterParser characterParser;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place, and
     * list positions are adapter positions.
     */
    private ArrayList<SortModel> mList;
    private PinyinComparator pinyinComparator;

    /**
     * Stays null until the friend-request list arrives; setupView does nothing while it is null,
     * and it is passed as-is to the new-friends screen.
     */
    private DSObject dsNewFriend;
    @InjectView(R.id.tv_new_friends_number)
    private TextView tv_new_friends_number;

    public static final String CONTACTS_CHANGED = "IMContactsActivity_contacts_changed";

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_org_lcs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The comparator and parser are created here, before the requests start, because
        // onTaskFinished uses both when the customer list comes back.
        super.onViewCreated(view, savedInstanceState);
        setTitle("理财师");
        setHasActionBar(true);
        pinyinComparator = new PinyinComparator();
        characterParser = new CharacterParser();
        mList = new ArrayList<>();
        //设置Adapter
        mIMContactAdapter = new IMContactAdapter(mList);
        mListView.setAdapter(mIMContactAdapter);

        // Only the customer request shows a progress dialog, but every finished or failed task
        // dismisses it.
        getCustomerList();
        getFriendList();
    }

    @Override
    public void setupView() {
        // Badge example: NewRequest 3 shows "3"; 0 or a missing value (default 0) makes it
        // INVISIBLE, which keeps its layout space.
        if (dsNewFriend != null) {
            int newFriendNumber = dsNewFriend.getInt("NewRequest", 0);
            if (newFriendNumber > 0) {
                tv_new_friends_number.setVisibility(View.VISIBLE);
                tv_new_friends_number.setText(newFriendNumber + "");
            } else {
                tv_new_friends_number.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(false);
        // The add action opens the edit screen with isEdit true and no customer ID, while a row
        // click opens it with isEdit false and the row's customer ID.
        actionBar.addAction(R.drawable.add_custom_selector, "add_new", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://editcustominfo"));
                intent.putExtra("isEdit", true);
                startActivity(intent);
            }
        });
    }


    /**
     * 获取客户列表
     */
    private void getCustomerList() {
        // Also called by the broadcast receiver and after the new-friends screen returns OK, so
        // the list can be reloaded at any time.
        getCustomerListReq = getTask("GetCustomerList", this);
        getCustomerListReq.start();
        showProgressDialog();
    }

    /**
     * 获取好友请求列表
     */
    private void getFriendList() {
        getFriendListReq = getTask("GetFRequestList", this);
        getFriendListReq.start();
    }


    /**
     * 请求聊天信息
     */
    private void chatInfo(SortModel mSortModel) {
        // No branch in onTaskFinished handles this response, so its result only dismisses the
        // progress dialog.
        chatInfoReq = getTask("ChatInfo", this);
        chatInfoReq.getTaskArgs().put("UserID", mSortModel.userID);
        chatInfoReq.start();
    }

    private void createCallRecord(SortModel mSortModel) {
        createCallRecordReq = getTask("CreateCallRecord", this);
        // The same user ID is sent as both ResourceID and ResourceUser.
        createCallRecordReq.getTaskArgs().put("ResourceType", 1);
        createCallRecordReq.getTaskArgs().put("ResourceID", mSortModel.userID);
        createCallRecordReq.getTaskArgs().put("ResourceUser", mSortModel.userID);
        createCallRecordReq.start();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // This runs before the task check, so ChatInfo and CreateCallRecord responses, which match
        // no branch, still close the dialog.
        dismissProgressDialog();
        if (task == getCustomerListReq) {
            // Clearing first keeps a reload from adding duplicate rows.
            mList.clear();
            DSObject dsCustomerList = DSObjectFactory.create("CustomerList", task.getResult());
            DSObject[] dsObjs = dsCustomerList.getArray("Customers", "CustomerItem");
            for (DSObject obj : dsObjs) {
                String name = obj.getString("CNUserName", "");
                SortModel mSortModel = new SortModel(name,
                        obj.getString("AccountID", ""),
                        obj.getString("Phone", ""),
                        "",
                        obj.getString("UserID", ""),
                        obj.getString("Avatar", ""),
                        obj.getString("IsAccountant", ""),
                        obj.getBoolean("IsFriend"),
                        obj.getBoolean("IsOrg"),
                        obj.getBoolean("IsQianxiaomi"),
                        obj.getString("OrgCode", ""),
                        obj.getString("CustomerID", ""),
                        obj.getString("OwnCustomerID", ""));
                // A row with an empty name gets "#" so it still has a letter to group under.
                if (TextUtils.isEmpty(name)) {
                    mSortModel.sortLetters = "#";
                } else {
                    mSortModel.sortLetters = ContactsUtil.getSortLetter(characterParser, name);
                }

                mList.add(mSortModel);
            }
            // 根据a-z进行排序源数据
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
        // Every failed request, including the chat-info and call-record ones, shows the server's
        // message.
        showShortToast(task.getRespInfo().getMessage());
    }

    /**
     * Admins skip the verification check. Other users need VerifyStatus "已审核", or they get an
     * alert. A friend row sends a ChatInfo request and opens the chat screen. For org rows the
     * chat's userID extra is orgCode and the type is "org"; otherwise it is userID and
     * "financial". A non-friend row opens the add-friend verify screen with its account and user
     * IDs.
     */
    private void toChat(final SortModel mSortModel) {
        // Read before the admin check but used only in the non-admin branch.
        DSObject myDetail = accountService().userDetail();
        if (accountService().isAdmin()) {
            if (mSortModel != null && mSortModel.isFriend) {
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
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://addnewfriendverify"));
                intent.putExtra("accountID", mSortModel.accountID);
                intent.putExtra("userID", mSortModel.userID);
                startActivity(intent);
            }
        } else {
            if (myDetail.getString("VerifyStatus", "").equals("已审核")) {
                if (mSortModel != null && mSortModel.isFriend) {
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
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://addnewfriendverify"));
                    intent.putExtra("accountID", mSortModel.accountID);
                    intent.putExtra("userID", mSortModel.userID);
                    startActivity(intent);
                }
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
     * Opens the chat with no admin, verification or friend check, and the userID extra is always
     * userID, even for org rows.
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
     * Reached from the row's phone button after that button's own dialog, so a confirmed call here
     * goes through a second dialog. The confirm handler logs a call record, then starts
     * ACTION_CALL, which dials directly and needs the CALL_PHONE permission on Android. Non-admin
     * users without "已审核" status get the alert instead.
     */
    public void toCall(final SortModel mSortModel) {
        if (accountService().isAdmin()) {
            final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 3);
            dialog.setTitleText("联系" + mSortModel.name)
                    .setCancelText(getString(R.string.cancel))
                    .setConfirmText(getString(R.string.ok))
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            createCallRecord(mSortModel);
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel://" + mSortModel.number));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            DSObject myDetail = accountService().userDetail();
            if (myDetail.getString("VerifyStatus", "").equals("已审核")) {
                final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 3);
                dialog.setTitleText("联系" + mSortModel.name)
                        .setCancelText(getString(R.string.cancel))
                        .setConfirmText(getString(R.string.ok))
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                createCallRecord(mSortModel);
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel://" + mSortModel.number));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .show();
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
     * Logs the call record and dials at once; the row's phone dialog is the only confirmation on
     * this path.
     */
    public void toCallQianxiaomi(SortModel mSortModel) {
        createCallRecord(mSortModel);
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel://" + mSortModel.number));
        startActivity(intent);
    }

    @OnClick({R.id.import_info, R.id.rl_new_friend})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.import_info) {
            startActivity("caifu://contacts");
        } else if (v.getId() == R.id.rl_new_friend) {
            tv_new_friends_number.setVisibility(View.INVISIBLE);
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://newfriends"));
            it.putExtra("newFriend", dsNewFriend);
            startActivityForResult(it, 50);
        }
    }

    @OnItemClick(R.id.im_lv_contacts)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList directly, which holds because the adapter shows that same
        // list.
        SortModel mSortModel = mList.get(position);
        // Rows flagged isQianxiaomi do nothing on click; other rows open their customer info
        // read-only with request code 15.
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
     * Any intent this receiver gets reloads the customer list; the intent's contents are not read.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getCustomerList();
        }
    };

    /**
     * Implements SectionIndexer with a row's section equal to the character code of its first sort
     * letter. getView uses it to show the letter header only on the first row of each group.
     */
    public class IMContactAdapter extends BaseAdapter implements SectionIndexer {

        protected List<SortModel> mList;
        LayoutInflater mInflater;


        /**
         * A null list becomes an empty one, so getCount and the other methods can use mList
         * without a null check.
         */
        public IMContactAdapter(List<SortModel> list) {
            if (list == null) {
                mList = new ArrayList<SortModel>();
            } else {
                mList = list;
            }
        }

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
            // Must match the four layouts chosen in getItemViewType and getView, so that ListView
            // only recycles a row into a view with the same layout.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            SortModel mSortModel = mList.get(position);
            String isAccountant = mSortModel.isAccountant;
            String phone = mSortModel.number;
            // isAccountant is compared as the text "True" or "False". Example: "False" with no
            // phone gives 0, "True" with no phone gives 1, and "False" with a phone gives 2.
            // Anything else gives 3, including "True" with a phone or the "" default set when the
            // field is absent.
            return isAccountant.equals("False") && TextUtils.isEmpty(phone) ? 0 :
                    isAccountant.equals("True") && TextUtils.isEmpty(phone) ? 1 :
                            isAccountant.equals("False") && !TextUtils.isEmpty(phone) ? 2 : 3;
        }

        @Override
        public int getCount() {
            return this.mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the ID, so IDs are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            final SortModel mSortModel = mList.get(position);
            String isAccountant = mSortModel.isAccountant;
            String phone = mSortModel.number;
            ViewHolder viewHolder = null;
            // The layout branches mirror getItemViewType. A recycled view therefore already has
            // this row's layout, and only the holder from its tag is reused.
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
            int section = getSectionForPosition(position);

            // 分组的第一项显示首字母
            if (position == getPositionForSection(section)) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(mSortModel.sortLetters);
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
            setHolder(viewHolder, mSortModel);
            return view;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Example: sortLetters "B" gives section 66.
            return mList.get(position).sortLetters.charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {
            // Linear scan, run once per row in getView. The first letter is upper-cased with
            // Locale.CHINESE before the compare, and -1 is returned when no row has that letter.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = mList.get(i).sortLetters;
                char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Object[] getSections() {
            // Returns null, so the indexer supplies no section labels.
            return null;
        }

        public void setHolder(ViewHolder holder, final SortModel mSortModel) {
            // Listeners are reset on every bind because rows are recycled, and each one captures
            // the model for the current position.
            holder.icon.setVerifyMarginRight(Pix2Utils.dip2px(getActivity(), 2f));
            imageLoader.displayImage(mSortModel.avatar, holder.icon.getHeadIcon(), displayOptions);
            holder.name.setText(mSortModel.name);
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone button always asks first. Confirming dials directly for
                    // isQianxiaomi rows; for the others it goes through toCall and its own checks.
                    final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 3);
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
                            })
                            .show();
                }
            });
            holder.message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSortModel.isQianxiaomi) {
                        toChatQianxiaomi(mSortModel);
                    } else {
                        toChat(mSortModel);
                    }
                }
            });
        }
    }


    public static class ViewHolder {
        @InjectView(R.id.icon)
        HeadIconItem icon;
        @InjectView(R.id.title)
        TextView tvLetter;
        @InjectView(R.id.name)
        TextView name;
        @InjectView(R.id.phone)
        ImageView phone;
        @InjectView(R.id.message)
        ImageView message;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 50 with RESULT_OK reloads the customers. Results for code 15 or any
        // other code are ignored.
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
