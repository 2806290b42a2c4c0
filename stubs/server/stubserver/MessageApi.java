package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.put;

/**
 * Part of the stand-in server: SMS templates, the history of group texts, and who viewed a
 * user's shop, products or institution.
 * A template (list "Templates"): TemplateID (int), TemplateType 1 (system, for everyone) or 2 (a
 * user's own, OwnerUserID), Title, Content, CreateTime.
 * A group text (list "SMSHistory"): OwnerUserID, Content, CreateTime, Customer [{Name, Phone, Photo}].
 * A view (list "ViewRecords"): Owner (UserID of the one whose shop, product or institution it
 * is), ResourceType 1 shop, 2 product, 3 institution, ResourceID, VisitorKey, Nickname,
 * Headimgurl, PlatformString, PlatformType, OpenId, TypeString, InfoTitle, ViewTime.
 */
public class MessageApi {

    static final int SYSTEM = 1;
    static final int CUSTOM = 2;
    static final String[] VISITOR_KEYS = {"Nickname", "Headimgurl", "PlatformString", "PlatformType", "OpenId", "Verified"};

    private final Store store;

    public MessageApi(Store store) {
        this.store = store;
    }

    public void install(ApiServer s) {
        s.add("GetTemplate", true, this::templates);
        s.add("SetTemplate", true, this::setTemplate);
        s.add("GetSMSHistory", true, this::history);
        s.add("VisitorRecor", true, this::visitors);
        s.add("PersonalViewRecord", true, this::views);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The system templates and the caller's own: {"Template": [...]}. */
    Object templates(ApiServer.Call call) {
        JSONArray out = new JSONArray();
        JSONArray all = store.list("Templates");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.optJSONObject(i);
            if (t.optInt("TemplateType") == SYSTEM || Store.userId(call.user).equals(t.optString("OwnerUserID"))) {
                out.put(AccountApi.copy(t, "TemplateID", "TemplateType", "Title", "Content", "CreateTime"));
            }
        }
        return put(new JSONObject(), "Template", out);
    }

    /**
     * TemplateID (0: a new one), Title, Content. An own template sent with an empty Title and
     * Content is deleted; system templates can't be changed.
     */
    Object setTemplate(ApiServer.Call call) throws ApiServer.ApiException {
        int id = call.intArg("TemplateID", 0);
        String title = call.arg("Title").trim(), content = call.arg("Content").trim();
        JSONObject t = null;
        JSONArray all = store.list("Templates");
        for (int i = 0; i < all.length() && id != 0; i++) {
            if (all.optJSONObject(i).optInt("TemplateID") == id) {
                t = all.optJSONObject(i);
                if (!Store.userId(call.user).equals(t.optString("OwnerUserID"))) {
                    throw new ApiServer.ApiException("不能修改该模版");
                }
                if (title.isEmpty() && content.isEmpty()) {
                    all.remove(i);
                    return new JSONObject();
                }
            }
        }
        if (id != 0 && t == null) {
            throw new ApiServer.ApiException("该模版不存在");
        }
        if (title.isEmpty() || content.isEmpty()) {
            throw new ApiServer.ApiException("标题和内容不能为空");
        }
        if (t == null) {
            int max = 0;
            for (int i = 0; i < all.length(); i++) {
                max = Math.max(max, all.optJSONObject(i).optInt("TemplateID"));
            }
            t = put(new JSONObject(), "TemplateID", max + 1);
            put(t, "TemplateType", CUSTOM);
            put(t, "OwnerUserID", Store.userId(call.user));
            all.put(t);
        }
        put(t, "Title", title);
        put(t, "Content", content);
        put(t, "CreateTime", now());
        return put(new JSONObject(), "TemplateID", t.optInt("TemplateID"));
    }

    /** FromDate, ToDate (yyyy-MM-dd, empty: no bound): the caller's group texts, newest first. */
    Object history(ApiServer.Call call) {
        String from = call.arg("FromDate").trim(), to = call.arg("ToDate").trim();
        JSONArray out = new JSONArray();
        JSONArray all = store.list("SMSHistory");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject m = all.optJSONObject(i);
            String day = m.optString("CreateTime").split(" ")[0];
            if (Store.userId(call.user).equals(m.optString("OwnerUserID")) && (from.isEmpty() || day.compareTo(from) >= 0)
                    && (to.isEmpty() || day.compareTo(to) <= 0)) {
                JSONObject item = AccountApi.copy(m, "Content", "CreateTime", "Customer");
                put(item, "CustomerCount", m.optJSONArray("Customer") == null ? 0 : m.optJSONArray("Customer").length());
                out.put(item);
            }
        }
        return put(new JSONObject(), "MessageList", out);
    }

    /**
     * ResourceType, ResourceID, PageIndex, PageSize: the visitors of that shop (1, a UserID or
     * AdminID), product (2) or institution (3) of the caller, one row a visitor with the last visit,
     * newest first; IsAddedCustomer when the visitor is already among the caller's customers.
     */
    Object visitors(ApiServer.Call call) {
        String owner = Store.userId(call.user), type = call.arg("ResourceType"), resource = call.arg("ResourceID");
        Map<String, JSONObject> last = new LinkedHashMap<>();
        JSONArray all = store.list("ViewRecords");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject v = all.optJSONObject(i);
            if (type.equals(v.optString("ResourceType")) && resource.equals(v.optString("ResourceID"))
                    && (type.equals("3") || owner.equals(v.optString("Owner"))) && !last.containsKey(v.optString("VisitorKey"))) {
                last.put(v.optString("VisitorKey"), v);
            }
        }
        List<JSONObject> rows = new ArrayList<>(last.values());
        int size = Math.max(1, call.intArg("PageSize", 20)), page = Math.max(1, call.intArg("PageIndex", 1));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            JSONObject v = rows.get(i);
            JSONObject item = AccountApi.copy(v, VISITOR_KEYS);
            put(item, "ViewVisitorKey", v.optString("VisitorKey"));
            put(item, "VisitTime", v.optString("ViewTime"));
            put(item, "Phone1", v.optString("Phone"));
            put(item, "IsAddedCustomer", isCustomer(owner, v));
            out.put(item);
        }
        return put(new JSONObject(), "VisitorRecordList", out);
    }

    /** ViewVisitorKey: what that visitor viewed of the caller's, newest first. */
    Object views(ApiServer.Call call) {
        JSONArray out = new JSONArray();
        JSONArray all = store.list("ViewRecords");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject v = all.optJSONObject(i);
            if (call.arg("ViewVisitorKey").equals(v.optString("VisitorKey")) && Store.userId(call.user).equals(v.optString("Owner"))) {
                JSONObject item = AccountApi.copy(v, "TypeString", "InfoTitle");
                out.put(put(item, "ViewTimeString", v.optString("ViewTime")));
            }
        }
        return put(new JSONObject(), "PersonalViewRecordList", out);
    }

    /** Keeps a logged-in user's visit to the shop of the planner owner (UserID). */
    static void shopViewed(Store store, String owner, JSONObject visitor) {
        JSONObject d = visitor.optJSONObject("UserDetail");
        JSONObject v = put(new JSONObject(), "Owner", owner);
        put(v, "ResourceType", "1");
        put(v, "ResourceID", owner);
        put(v, "VisitorKey", d.optString("UserID"));
        put(v, "Nickname", d.optString("CNUserName", visitor.optString("UserName")));
        put(v, "Headimgurl", d.optString("Avatar"));
        put(v, "PlatformString", "财富导航");
        put(v, "PlatformType", 0);
        put(v, "OpenId", d.optString("UserID"));
        put(v, "Phone", visitor.optString("AccountID"));
        put(v, "TypeString", "店铺");
        put(v, "InfoTitle", d.optString("ShopName", "店铺首页"));
        put(v, "ViewTime", now());
        store.list("ViewRecords").put(v);
    }

    private boolean isCustomer(String owner, JSONObject visitor) {
        JSONArray all = store.list("Customers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.optJSONObject(i);
            String openId = visitor.optString("OpenId"), phone = visitor.optString("Phone");
            if (owner.equals(c.optString("OwnerUserID")) && (!openId.isEmpty() && (openId.equals(c.optString("OpenID"))
                    || openId.equals(c.optString("UserID"))) || !phone.isEmpty() && phone.equals(c.optString("Mobile")))) {
                return true;
            }
        }
        return false;
    }

}
