/*
 * Lists incoming friend requests and lets the user accept them. The GetFRequestList response fills
 * NewFriendsAdapter, and tapping accept on a pending row stores that row in dsObject and sends
 * AcceptfRequest for its UserID. On success, sendText tells the requester over the chat SDK, and
 * the row is marked added with Status 20 so it switches to the second layout. isHasAdded then
 * makes the screen return RESULT_OK. dsObject is the shared link between the click, sendText and
 * update, so it must be set before acceptFriend runs.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.Pix2Utils;
import com.teldetia.widget.HeadIconItem;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendsActivity extends BaseActivity {
    @InjectView(R.id.new_friend_list)
    ListView newFriendsList;

    SHPostTaskM getFriendListReq;
    SHPostTaskM acceptfReq;
    private NewFriendsAdapter mNewFriendsAdapter;
    private EMConversation conversation;
    private DSObject dsObject;
    /**
     * Set once any request is accepted; onBackPressed uses it to report RESULT_OK.
     */
    private boolean isHasAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewFriendsAdapter = new NewFriendsAdapter();
        newFriendsList.setAdapter(mNewFriendsAdapter);
        getFriendList();
    }

    private void getFriendList() {
        getFriendListReq = getTask("GetFRequestList", this);
        getFriendListReq.start();
    }

    private void acceptFriend(String requestorID) {
        acceptfReq = getTask("AcceptfRequest", this);
        acceptfReq.getTaskArgs().put("RequestorID", requestorID);
        acceptfReq.start();
        showProgressDialog();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        dismissProgressDialog();
        if (task == acceptfReq) {
            DSObject dsAccept = DSObjectFactory.create("Accept", task.getResult());
            // sendText and update both read dsObject, the row whose accept button was tapped;
            // sendText runs first and also calls setResult(RESULT_OK).
            isHasAdded = true;
            sendText(dsAccept);
            mNewFriendsAdapter.update(dsObject);
            showShortToast("添加好友成功");
        } else if (task == getFriendListReq) {
            dismissProgressDialog();
            DSObject[] dsObjects = DSObjectFactory.create("FriendList", task.getResult())
                    .getArray("Content", "FriendItem");
            mNewFriendsAdapter.appendList(dsObjects);
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        dismissProgressDialog();
        // If either request fails, the server's message is put into the list through the adapter,
        // not only when the list load fails.
        mNewFriendsAdapter.appendList(null, task.getRespInfo().getMessage());
    }

    /**
     * 通知对方好友请求已通过
     */
    public void sendText(DSObject dsAccept) {
        // dsObject is the tapped request row; its AccountID names both the chat conversation and
        // the message receiver.
        String accountID = dsObject.getString("AccountID");
        boolean isOrg = dsObject.getBoolean("IsOrg");
        conversation = EMChatManager.getInstance()
                .getConversationByType(accountID, EMConversation.EMConversationType.Chat);
        if (dsObject != null) {
            DSObject dsUserDetail = accountService().userDetail();
            String myType;
            // The sender type is org for an admin account and financial otherwise; OtherType makes
            // the same choice for the other side from IsOrg.
            if (accountService().isAdmin()) {
                myType = "org";
            } else {
                myType = "financial";
            }
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            TextMessageBody txtBody = new TextMessageBody("我通过了你的好有请求，现在我们可以开始聊天了");
            message.addBody(txtBody);
            message.setReceipt(accountID);
            // The UserInfo attribute carries both sides' names, photos, types, IDs and customer
            // IDs. The own values fall back from person fields to organisation fields, e.g. MyName
            // uses CNUserName, else OrgName, else an empty string.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("CNUserName", dsObject.getString("UserName", ""));
                jsonObj.put("UserPhoto", dsObject.getString("Avatar", ""));
                jsonObj.put("MyName", dsUserDetail.getString("CNUserName", dsUserDetail.getString("OrgName", "")));
                jsonObj.put("MyHeader", dsUserDetail.getString("UserVPhoto", dsUserDetail.getString("Avatar", "")));
                jsonObj.put("OtherType", isOrg ? "org" : "financial");
                jsonObj.put("MyType", myType);
                jsonObj.put("UserID", dsUserDetail.getString("UserID", dsUserDetail.getString("OrgCode", "")));
                jsonObj.put("OtherUserID", isOrg ? dsObject.getString("OrgCode", "") : dsObject.getString("UserID", ""));
                jsonObj.put("MyCustomerID", dsAccept.getString("OwnCustomerID", ""));
                jsonObj.put("OtherCustomerID", dsAccept.getString("CustomerID", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            message.setAttribute("UserInfo", jsonObj);
            conversation.addMessage(message);
            // Every callback is empty, so the outcome of the send is not shown to the user.
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onProgress(int i, String s) {
                }
            });
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.new_friends_activity);
    }

    @Override
    public void onBackPressed() {
        if (isHasAdded) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    public static class Holder {
        @InjectView(R.id.new_friends_item_icon)
        HeadIconItem icon;
        @InjectView(R.id.new_friend_item_name)
        TextView name;
        @InjectView(R.id.new_friends_item_message)
        TextView message;
        @InjectView(R.id.new_friends_item_accept)
        TextView accept;
    }

    public class NewFriendsAdapter extends BasicDSAdapter {

        /**
         * 将已接受的请求标记为已添加
         */
        public void update(DSObject dsObject) {
            // indexOf finds the stored row because dsObject is the object taken from this list by
            // setHolder's click listener. Status 20 makes getItemViewType return 4, so the row is
            // redrawn with the added layout.
            int i = dsList.indexOf(dsObject);
            if (i >= 0) {
                DSObject object = dsList.get(i);
                object.put("Status", 20);
                dsList.set(i, object);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            int type;
            // The adapter's ERROR, LOADING and EMPTY placeholders are compared by identity and get
            // types 0 to 2.
            if (object == ERROR) {
                type = 0;
            } else if (object == LOADING) {
                type = 1;
            } else if (object == EMPTY) {
                type = 2;
            } else {
                if (object instanceof DSObject) {
                    // A missing Status counts as 10, which is pending; Status 20, or any value
                    // other than 10, gives type 4.
                    int status = ((DSObject) object).getInt("Status", 10);
                    if (status == 10) {
                        return 3;
                    }
                }
                type = 4;
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            // 0 -- ERROR 1 -- LOADING 2 -- EMPTY 3 -- 待接受 4 -- 已添加
            return 5;
        }

        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {
            DSObject dsObj = (DSObject) getItem(position);
            int status = dsObj.getInt("Status", 10);
            Holder mHolder;
            if (convertView == null) {
                mHolder = new Holder();
                // The layout is chosen only when inflating. Reuse still matches because
                // getItemViewType keeps status 10 rows (type 3) apart from the others (type 4), so
                // a recycled view comes from the same type.
                if (status == 10) {
                    convertView = LayoutInflater.from(NewFriendsActivity.this)
                            .inflate(R.layout.new_friends_item, parent, false);
                } else {
                    convertView = LayoutInflater.from(NewFriendsActivity.this)
                            .inflate(R.layout.new_friends_item1, parent, false);
                }
                convertView.setTag(mHolder);
                InjectUtils.inject(mHolder, convertView);
            } else {
                mHolder = (Holder) convertView.getTag();
            }
            setHolder(mHolder, dsObj);
            return convertView;
        }

        @Override
        public void loadNextData(int startIndex) {
            // Requests the whole list again; startIndex is not sent.
            getFriendList();
        }

        public void setHolder(Holder holder, final DSObject dsObj) {
            int status = dsObj.getInt("Status", 10);
            final String requestorID = dsObj.getString("UserID", "");
            // The avatar shows a verify mark only for Verified users; INVISIBLE keeps its space.
            holder.icon.setVerifyMarginRight(Pix2Utils.dip2px(NewFriendsActivity.this, 4.0F));
            holder.icon.setVerifyIconVisibility(dsObj.getBoolean("Verified") ? View.VISIBLE : View.INVISIBLE);
            imageLoader.displayImage(dsObj.getString("Avatar"), holder.icon.getHeadIcon(), displayOptions);
            // The name falls back to AccountID, then to an empty string.
            holder.name.setText(dsObj.getString("UserName", dsObj.getString("AccountID", "")));
            holder.message.setText(dsObj.getString("Message", ""));
            // The listener captures this row and its UserID, so the click records the right row in
            // dsObject before the request starts.
            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dsObject = dsObj;
                    acceptFriend(requestorID);
                }
            });
            // Only pending rows (Status 10) keep the accept button clickable.
            if (status == 10) {
                holder.accept.setClickable(true);
            } else {
                holder.accept.setClickable(false);
            }
        }
    }
}
