package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.Store.put;

/**
 * Part of the stand-in server: a user's customers, friend requests, chat and call records.
 * A customer record (list "Customers") belongs to one user (OwnerUserID) and holds Name, Mobile,
 * the details the app edits (Company, Title, DOB, Remark, Source, Avatar, Phone1-3, Mail1-3,
 * Address), and, when the customer has an account, its AccountID, UserID and IsFriend.
 * A friend request (list "FriendRequests"): FromUserID, ToUserID, Message, Status 10 (waiting)
 * or 20 (accepted).
 */
public class CustomerApi {

    static final int WAITING = 10;
    static final int ACCEPTED = 20;
    /** What the app sends as Remark ("1", "2", "3") and what it shows. */
    static final String[] REMARKS = {"潜在用户", "意向用户", "成单用户"};
    static final String[] DETAIL_KEYS = {"Company", "Title", "DOB", "Source", "Avatar", "Phone1", "Phone2", "Phone3",
            "Mail1", "Mail2", "Mail3", "AccountID", "UserID"};

    private final Store store;

    public CustomerApi(Store store) {
        this.store = store;
    }

    public void install(ApiServer server) {
        server.add("GetCustomerList", true, this::customerList);
        server.add("GetFRequestList", true, this::requestList);
        server.add("SendFRequest", true, this::sendRequest);
        server.add("AcceptfRequest", true, this::acceptRequest);
        server.add("ImportFromAddressList", true, this::importContacts);
        server.add("GetCustomerDetail", true, call -> detail(own(call, call.arg("CustomerID"))));
        server.add("SetCustomerDetail", true, this::setDetail);
        server.add("SetCustomerAvatar", true, this::setAvatar);
        server.add("RemoveCustomer", true, this::remove);
    }

    /** The caller's customers: {"Customers": [...]}, each as the list shows it. */
    Object customerList(ApiServer.Call call) {
        JSONArray out = new JSONArray();
        JSONArray all = store.list("Customers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.optJSONObject(i);
            if (Store.userId(call.user).equals(c.optString("OwnerUserID"))) {
                out.put(item(c));
            }
        }
        return put(new JSONObject(), "Customers", out);
    }

    JSONObject item(JSONObject c) {
        JSONObject account = accountOfUser(c.optString("UserID"));
        JSONObject detail = account == null ? new JSONObject() : account.optJSONObject("UserDetail");
        JSONObject mine = account == null ? null : customerOf(detail.optString("UserID"), c.optString("OwnerUserID"));
        JSONObject item = new JSONObject();
        put(item, "CustomerID", c.optString("CustomerID"));
        put(item, "CNUserName", c.optString("Name"));
        put(item, "Phone", c.optString("Mobile"));
        put(item, "AccountID", c.optString("AccountID"));
        put(item, "UserID", c.optString("UserID"));
        put(item, "Avatar", c.optString("Avatar", detail.optString("Avatar")));
        put(item, "IsAccountant", account == null ? "False" : "True");
        put(item, "IsFriend", c.optBoolean("IsFriend"));
        put(item, "IsOrg", account != null && account.optBoolean("IsAdmin"));
        put(item, "IsQianxiaomi", false);
        put(item, "OrgCode", detail.optString("OrgCode"));
        put(item, "OwnCustomerID", mine == null ? "" : mine.optString("CustomerID"));
        return item;
    }

    /** Requests sent to the caller: {"NewRequest": waiting count, "Content": [...]}, newest first. */
    Object requestList(ApiServer.Call call) {
        JSONArray content = new JSONArray();
        int waiting = 0;
        JSONArray all = store.list("FriendRequests");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject r = all.optJSONObject(i);
            JSONObject from = accountOfUser(r.optString("FromUserID"));
            if (!Store.userId(call.user).equals(r.optString("ToUserID")) || from == null) {
                continue;
            }
            JSONObject detail = from.optJSONObject("UserDetail");
            JSONObject item = new JSONObject();
            put(item, "UserID", detail.optString("UserID"));
            put(item, "AccountID", from.optString("AccountID"));
            put(item, "UserName", detail.optString("CNUserName", from.optString("UserName")));
            put(item, "Avatar", detail.optString("Avatar"));
            put(item, "Verified", detail.optBoolean("Verified"));
            put(item, "IsOrg", from.optBoolean("IsAdmin"));
            put(item, "OrgCode", detail.optString("OrgCode"));
            put(item, "Message", r.optString("Message"));
            put(item, "Status", r.optInt("Status", WAITING));
            content.put(item);
            if (r.optInt("Status", WAITING) == WAITING) {
                waiting++;
            }
        }
        JSONObject out = put(new JSONObject(), "NewRequest", waiting);
        return put(out, "Content", content);
    }

    /** TargetUserID, Message: asks another user to become friends (one waiting request a pair). */
    Object sendRequest(ApiServer.Call call) throws ApiServer.ApiException {
        String me = Store.userId(call.user);
        String target = call.arg("TargetUserID");
        if (accountOfUser(target) == null) {
            throw new ApiServer.ApiException("该用户不存在");
        }
        if (target.equals(me)) {
            throw new ApiServer.ApiException("不能添加自己为好友");
        }
        JSONObject mine = customerOf(target, me);
        if (mine != null && mine.optBoolean("IsFriend")) {
            throw new ApiServer.ApiException("你们已经是好友了");
        }
        JSONObject request = request(me, target);
        if (request == null) {
            request = put(new JSONObject(), "RequestID", store.newId("R"));
            put(request, "FromUserID", me);
            put(request, "ToUserID", target);
            store.list("FriendRequests").put(request);
        }
        put(request, "Message", call.arg("Message"));
        put(request, "Status", WAITING);
        return new JSONObject();
    }

    /**
     * RequestorID: accepts that user's waiting request. Each becomes a friend in the other's
     * customer list (added there when missing). Reply: CustomerID (the requestor in the caller's
     * list) and OwnCustomerID (the caller in the requestor's list).
     */
    Object acceptRequest(ApiServer.Call call) throws ApiServer.ApiException {
        String me = Store.userId(call.user);
        String requestor = call.arg("RequestorID");
        JSONObject request = request(requestor, me);
        if (request == null || request.optInt("Status") != WAITING) {
            throw new ApiServer.ApiException("该好友申请不存在或已处理");
        }
        put(request, "Status", ACCEPTED);
        JSONObject theirs = befriend(me, accountOfUser(requestor));
        JSONObject mine = befriend(requestor, call.user);
        JSONObject out = put(new JSONObject(), "CustomerID", theirs.optString("CustomerID"));
        return put(out, "OwnCustomerID", mine.optString("CustomerID"));
    }

    private JSONObject befriend(String owner, JSONObject account) {
        JSONObject detail = account.optJSONObject("UserDetail");
        JSONObject c = customerOf(detail.optString("UserID"), owner);
        if (c == null) {
            c = newCustomer(owner, detail.optString("CNUserName", account.optString("UserName")), account.optString("AccountID"), "好友申请");
            link(c, account);
        }
        return put(c, "IsFriend", true);
    }

    /** Contacts: [{Mobile, Name}] from the phone book; numbers already in the list are skipped. */
    Object importContacts(ApiServer.Call call) throws ApiServer.ApiException {
        JSONArray contacts = call.args.optJSONArray("Contacts");
        if (contacts == null || contacts.length() == 0) {
            throw new ApiServer.ApiException("请选择要导入的联系人");
        }
        String me = Store.userId(call.user);
        int added = 0;
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contact = contacts.optJSONObject(i);
            String mobile = contact == null ? "" : contact.optString("Mobile").replaceAll("[\\s-]", "");
            if (mobile.isEmpty() || byMobile(me, mobile) != null) {
                continue;
            }
            JSONObject c = newCustomer(me, contact.optString("Name", mobile), mobile, "通讯录导入");
            JSONObject account = store.account(mobile);
            if (account != null) {
                link(c, account);
            }
            added++;
        }
        return put(new JSONObject(), "Count", added);
    }

    /** The customer's details as the edit screen reads them. */
    JSONObject detail(JSONObject c) {
        JSONObject out = AccountApi.copy(c, DETAIL_KEYS);
        put(out, "CustomerID", c.optString("CustomerID"));
        put(out, "CNUserName", c.optString("Name"));
        put(out, "Remark", c.optString("Remark", REMARKS[0]));
        if (out.optString("Phone1").isEmpty()) {
            put(out, "Phone1", c.optString("Mobile"));
        }
        return put(out, "Address", c.optJSONArray("Address") == null ? new JSONArray() : c.optJSONArray("Address"));
    }

    /** CustomerID (empty: a new customer), CNUserName, Company, Title, DOB, Remark "1"-"3", Phone1-3, Mail1-3, Address. */
    Object setDetail(ApiServer.Call call) throws ApiServer.ApiException {
        String name = text(call, "CNUserName");
        if (name.isEmpty()) {
            throw new ApiServer.ApiException("姓名不能为空");
        }
        String id = text(call, "CustomerID");
        JSONObject c = id.isEmpty() ? newCustomer(Store.userId(call.user), name, text(call, "Phone1"), "手动添加") : own(call, id);
        put(c, "Name", name);
        for (String key : new String[] {"Company", "Title", "DOB", "Phone1", "Phone2", "Phone3", "Mail1", "Mail2", "Mail3"}) {
            put(c, key, text(call, key));
        }
        put(c, "Mobile", text(call, "Phone1"));
        if (!text(call, "OpenID").isEmpty()) {
            put(c, "OpenID", text(call, "OpenID"));
        }
        int remark = call.intArg("Remark", 0);
        if (remark >= 1 && remark <= REMARKS.length) {
            put(c, "Remark", REMARKS[remark - 1]);
        }
        JSONArray address = call.args.optJSONArray("Address");
        put(c, "Address", address == null ? new JSONArray() : address);
        return detail(c);
    }

    /** CustomerID (empty: a new customer), UserPhoto (Base64). */
    Object setAvatar(ApiServer.Call call) throws ApiServer.ApiException {
        String photo = text(call, "UserPhoto");
        if (photo.isEmpty()) {
            throw new ApiServer.ApiException("请选择头像");
        }
        String id = text(call, "CustomerID");
        JSONObject c = id.isEmpty() ? newCustomer(Store.userId(call.user), "", "", "手动添加") : own(call, id);
        put(c, "Avatar", call.url(store.saveUpload(photo)));
        return put(new JSONObject(), "CustomerID", c.optString("CustomerID"));
    }

    Object remove(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject c = own(call, call.arg("CustomerID"));
        JSONArray all = store.list("Customers");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i) == c) {
                all.remove(i);
                break;
            }
        }
        return new JSONObject();
    }

    /** The caller's customer of that id, or a refusal. */
    private JSONObject own(ApiServer.Call call, String customerId) throws ApiServer.ApiException {
        JSONObject c = store.find("Customers", "CustomerID", customerId);
        if (c == null || !Store.userId(call.user).equals(c.optString("OwnerUserID"))) {
            throw new ApiServer.ApiException("该客户不存在");
        }
        return c;
    }

    private JSONObject newCustomer(String owner, String name, String mobile, String source) {
        JSONObject c = put(new JSONObject(), "CustomerID", store.newId("C"));
        put(c, "OwnerUserID", owner);
        put(c, "Name", name);
        put(c, "Mobile", mobile);
        put(c, "Source", source);
        put(c, "IsFriend", false);
        store.list("Customers").put(c);
        return c;
    }

    private static void link(JSONObject c, JSONObject account) {
        put(c, "AccountID", account.optString("AccountID"));
        put(c, "UserID", account.optJSONObject("UserDetail").optString("UserID"));
    }

    /** The owner's customer who is that user, or null. */
    private JSONObject customerOf(String userId, String owner) {
        JSONArray all = store.list("Customers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.optJSONObject(i);
            if (!userId.isEmpty() && userId.equals(c.optString("UserID")) && owner.equals(c.optString("OwnerUserID"))) {
                return c;
            }
        }
        return null;
    }

    private JSONObject byMobile(String owner, String mobile) {
        JSONArray all = store.list("Customers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.optJSONObject(i);
            if (mobile.equals(c.optString("Mobile")) && owner.equals(c.optString("OwnerUserID"))) {
                return c;
            }
        }
        return null;
    }

    private JSONObject request(String from, String to) {
        JSONArray all = store.list("FriendRequests");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.optJSONObject(i);
            if (from.equals(r.optString("FromUserID")) && to.equals(r.optString("ToUserID"))) {
                return r;
            }
        }
        return null;
    }

    private JSONObject accountOfUser(String userId) {
        JSONArray accounts = store.list("Accounts");
        for (int i = 0; i < accounts.length() && !userId.isEmpty(); i++) {
            JSONObject detail = accounts.optJSONObject(i).optJSONObject("UserDetail");
            if (detail != null && userId.equals(detail.optString("UserID"))) {
                return accounts.optJSONObject(i);
            }
        }
        return null;
    }

    /** An argument's text; "" when it is missing or null. */
    private static String text(ApiServer.Call call, String key) {
        return call.args.isNull(key) ? "" : call.arg(key).trim();
    }
}
