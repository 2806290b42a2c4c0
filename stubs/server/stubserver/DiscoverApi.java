package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Store.put;

/**
 * Part of the stand-in server: the Find tab, events, planners, institutions and news. Planners are
 * the planner accounts (UserType 1, not admins); institutions the "Orgs" list; news "News" with its
 * "NewsComments" and "NewsCollections"; events "Events"; the Find tab's carousel "DiscoveryTops".
 * Lists are searched by name, sorted and paged (PageIndex from 1, PageSize) on that data.
 */
public class DiscoverApi {

    static final String[] CATEGORY_NAMES = {"", "", "信托产品", "资管计划", "私募基金"};

    private final Store store;
    private final Collator pinyin = Collator.getInstance(Locale.CHINA);

    public DiscoverApi(Store store) {
        this.store = store;
    }

    public void install(ApiServer s) {
        s.add("DiscoveryChannel", false, this::discoveryChannel);
        s.add("GetEventDesc", false, this::eventDesc);
        s.add("GetAccountantList", false, this::accountantList);
        s.add("GetOrgList", false, this::orgList);
        s.add("GetProductOrganization", false, call -> productOrganizations());
        s.add("GetOrgDetail", true, this::orgDetail);
        s.add("GetOrgProduct", true, this::orgProduct);
        s.add("InformationList", true, this::informationList);
        s.add("InformationDetails", true, this::informationDetails);
        s.add("InformationComment", true, this::informationComment);
        s.add("CreateInformationComment", true, this::createComment);
        s.add("InformationCollection", true, this::collect);
        s.addPage("Event.aspx", this::eventPage);
        s.addPage("Org.aspx", this::orgPage);
        s.addPage("OrgStat.aspx", this::orgStatPage);
        s.addPage("InformationDetail.aspx", this::newsPage);
        s.addPage("HowTo.aspx", q -> page("使用指南", store.object("HelpPages").optString("HowTo")));
        s.addPage("HowToGetCustomer.aspx", q -> page("获取客户", store.object("HelpPages").optString("HowToGetCustomer")));
    }

    // ---- Find tab and events ----

    Object discoveryChannel(ApiServer.Call call) {
        JSONObject reply = new JSONObject();
        JSONArray tops = new JSONArray();
        for (JSONObject top : records("DiscoveryTops")) {
            JSONObject item = AccountApi.copy(top);
            int type = top.optInt("ItemType");
            if (type == 1) {
                JSONObject p = store.find("Products", "ProductID", top.optString("ItemID"));
                put(item, "ShortProductName", p == null ? "" : p.optString("ProductName"));
            } else if (type == 2 || type == 4) {
                put(item, "RedirectUrl", call.url("/cfdh/display/Event.aspx?EventID=" + top.optString("ItemID")));
            } else if (type == 3) {
                JSONObject n = store.find("News", "InformationID", top.optString("ItemID"));
                if (n != null) {
                    item = news(n);
                    put(item, "ItemType", 3);
                    put(item, "ItemID", n.optString("InformationID"));
                }
            }
            tops.put(item);
        }
        put(reply, "Tops", tops);
        JSONArray cates = new JSONArray();
        for (int category = 2; category <= 4; category++) {
            int total = 0;
            int fresh = 0;
            for (JSONObject p : records("Products")) {
                if (p.optInt("ProductType") == category) {
                    total++;
                    fresh += p.has("DaysAgo") && p.optInt("DaysAgo") <= 7 ? 1 : 0;
                }
            }
            JSONObject cate = new JSONObject();
            put(cate, "Category", category);
            put(cate, "Name", CATEGORY_NAMES[category]);
            put(cate, "Total", total);
            put(cate, "New", fresh);
            cates.put(cate);
        }
        put(reply, "ProductCates", cates);
        List<JSONObject> orgs = records("Orgs");
        orgs.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("Influence")).reversed());
        put(reply, "Orgs", items(orgs.subList(0, Math.min(3, orgs.size())), this::orgItem));
        List<JSONObject> planners = planners();
        planners.sort(Comparator.comparingInt((JSONObject a) -> a.optJSONObject("UserDetail").optInt("StarLevel")).reversed());
        put(reply, "Accountants", items(planners.subList(0, Math.min(4, planners.size())), this::accountantItem));
        put(reply, "News", items(newestNews().subList(0, Math.min(5, store.list("News").length())), this::news));
        return reply;
    }

    /** EventID: the event's title and text, for sharing it. */
    Object eventDesc(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject event = store.find("Events", "EventID", call.arg("EventID"));
        if (event == null) {
            throw new ApiServer.ApiException("活动不存在");
        }
        return AccountApi.copy(event, "EventID", "Title", "Content");
    }

    // ---- planners ----

    /** OrgCode (-1: all), Keyword (in the name), OrderDirect (0 by level, 1 name A-Z, -1 Z-A), PageIndex, PageSize. */
    Object accountantList(ApiServer.Call call) {
        String orgCode = call.arg("OrgCode");
        String keyword = call.arg("Keyword").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : planners()) {
            JSONObject d = a.optJSONObject("UserDetail");
            if (("-1".equals(orgCode) || orgCode.isEmpty() || orgCode.equals(d.optString("OrgCode")))
                    && d.optString("CNUserName").contains(keyword)) {
                found.add(a);
            }
        }
        int direct = call.intArg("OrderDirect", 0);
        if (direct == 0) {
            found.sort(Comparator.comparingInt((JSONObject a) -> a.optJSONObject("UserDetail").optInt("StarLevel")).reversed());
        } else {
            Comparator<JSONObject> byName = (x, y) -> pinyin.compare(x.optString("UserName"), y.optString("UserName"));
            found.sort(direct > 0 ? byName : byName.reversed());
        }
        return put(new JSONObject(), "Content", items(page(found, call), this::accountantItem));
    }

    List<JSONObject> planners() {
        List<JSONObject> planners = new ArrayList<>();
        for (JSONObject a : records("Accounts")) {
            if (a.optInt("UserType") == 1 && !a.optBoolean("IsAdmin") && a.optJSONObject("UserDetail") != null) {
                planners.add(a);
            }
        }
        return planners;
    }

    JSONObject accountantItem(JSONObject account) {
        JSONObject d = account.optJSONObject("UserDetail");
        JSONObject item = new JSONObject();
        put(item, "UserID", d.optString("UserID"));
        put(item, "AccountID", account.optString("AccountID"));
        put(item, "UserName", account.optString("UserName"));
        put(item, "UserPhotoPath", d.optString("Avatar"));
        put(item, "Avatar", d.optString("Avatar"));
        put(item, "Verified", d.optBoolean("Verified"));
        put(item, "Company", d.optString("Company"));
        put(item, "Title", d.optString("Title"));
        put(item, "MajorArea", d.optString("MajorArea"));
        put(item, "Level", d.optInt("StarLevel"));
        if (!d.optString("Introduction").isEmpty()) {
            put(item, "About", d.optString("Introduction"));
        }
        return item;
    }

    // ---- institutions ----

    /** Filter (1: institutions that have planners, for the planner filter; else all), Keyword, OrderDirect (0 by influence, 1 name A-Z, -1 Z-A). */
    Object orgList(ApiServer.Call call) {
        String keyword = call.arg("Keyword").trim();
        boolean withPlanners = call.intArg("Filter", 2) == 1;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject org : records("Orgs")) {
            if (org.optString("OrgName").contains(keyword) && (!withPlanners || plannerCount(org) > 0)) {
                found.add(org);
            }
        }
        int direct = call.intArg("OrderDirect", 0);
        if (direct == 0) {
            found.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("Influence")).reversed());
        } else {
            Comparator<JSONObject> byName = (x, y) -> pinyin.compare(x.optString("OrgName"), y.optString("OrgName"));
            found.sort(direct > 0 ? byName : byName.reversed());
        }
        return put(new JSONObject(), "Content", items(found, this::orgItem));
    }

    JSONObject orgItem(JSONObject org) {
        JSONObject item = AccountApi.copy(org, "OrgCode", "OrgName", "Avatar", "About", "Admin");
        int products = products(org.optString("OrgCode")).size();
        put(item, "Total", "产品" + products + "  理财师" + plannerCount(org));
        put(item, "ProductCount", products);
        put(item, "AccountantCount", plannerCount(org));
        put(item, "NewProd", 0);
        return item;
    }

    int plannerCount(JSONObject org) {
        int n = 0;
        for (JSONObject a : planners()) {
            n += org.optString("OrgCode").equals(a.optJSONObject("UserDetail").optString("OrgCode")) ? 1 : 0;
        }
        return n;
    }

    /** The institutions a new institution user picks from when registering. */
    Object productOrganizations() {
        JSONArray content = new JSONArray();
        for (JSONObject org : records("Orgs")) {
            JSONObject item = new JSONObject();
            put(item, "OrgID", org.optString("OrgCode"));
            put(item, "Organization", org.optString("OrgName"));
            content.put(item);
        }
        return put(new JSONObject(), "Content", content);
    }

    /** OrgCode, or -1 for the caller's own institution (an admin's Shop tab: its detail is kept as the user detail). */
    Object orgDetail(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject org = org(call);
        JSONObject detail = "-1".equals(call.arg("OrgCode")) ? AccountApi.copy(call.user.optJSONObject("UserDetail")) : new JSONObject();
        for (String key : new String[]{"OrgCode", "OrgName", "Admin", "AdminID", "Avatar", "About", "Description", "MajorArea", "Phone"}) {
            put(detail, key, org.optString(key));
        }
        if (!"-1".equals(call.arg("OrgCode")) && !org.optString("Admin").equals(call.loginId)) {
            put(org, "Viewed", org.optInt("Viewed") + 1);
        }
        put(detail, "Viewed", org.optInt("Viewed"));
        put(detail, "Called", org.optInt("Called"));
        put(detail, "Commented", org.optInt("Commented"));
        put(detail, "IsFriend", false);
        return detail;
    }

    /** OrgCode (-1: the caller's own): the institution's products, as shop items under "Items". */
    Object orgProduct(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject org = org(call);
        JSONArray tops = org.optJSONArray("TopProducts");
        JSONArray items = new JSONArray();
        for (JSONObject p : products(org.optString("OrgCode"))) {
            JSONObject item = ShopApi.productItem(store, p, tops != null && tops.toString().contains("\"" + p.optString("ProductID") + "\""));
            items.put(item);
        }
        return put(new JSONObject(), "Items", items);
    }

    JSONObject org(ApiServer.Call call) throws ApiServer.ApiException {
        String code = call.arg("OrgCode");
        if ("-1".equals(code)) {
            code = call.user.optJSONObject("UserDetail").optString("OrgCode");
        }
        JSONObject org = store.find("Orgs", "OrgCode", code);
        if (org == null) {
            throw new ApiServer.ApiException("机构不存在");
        }
        return org;
    }

    List<JSONObject> products(String orgCode) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : records("Products")) {
            if (orgCode.equals(p.optString("OrgCode"))) {
                found.add(p);
            }
        }
        return found;
    }

    // ---- news ----

    /** SearchType "list" (all) or else the caller's collection; PageIndex, PageSize; newest first. */
    Object informationList(ApiServer.Call call) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject n : newestNews()) {
            if ("list".equals(call.arg("SearchType")) || collected(call, n.optString("InformationID")) != null) {
                found.add(n);
            }
        }
        return put(new JSONObject(), "InformationList", items(page(found, call), this::news));
    }

    /** InformationID: the text, comment count and whether the caller collected it; counts a read. */
    Object informationDetails(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject n = newsRecord(call);
        put(n, "BrowseCount", n.optInt("BrowseCount") + 1);
        JSONObject detail = news(n);
        put(detail, "InformationContent", n.optString("InformationContent"));
        put(detail, "IsCollection", collected(call, n.optString("InformationID")) != null);
        return detail;
    }

    /** InformationID, PageIndex, PageSize: its comments, newest first. */
    Object informationComment(ApiServer.Call call) throws ApiServer.ApiException {
        List<JSONObject> found = comments(newsRecord(call).optString("InformationID"));
        Collections.reverse(found);
        found.sort(Comparator.comparing((JSONObject c) -> c.optString("CreateTime")).reversed());
        return put(new JSONObject(), "CommentList", items(page(found, call), this::comment));
    }

    /** InformationID, CommentContent (1 to 200 characters), ToUserID (a reply) or empty. */
    Object createComment(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject n = newsRecord(call);
        String text = call.arg("CommentContent").trim();
        if (text.isEmpty()) {
            throw new ApiServer.ApiException("评论内容不能为空");
        }
        if (text.length() > 200) {
            throw new ApiServer.ApiException("评论不能超过200字");
        }
        JSONObject d = call.user.optJSONObject("UserDetail");
        JSONObject c = new JSONObject();
        put(c, "CommentID", store.newId("NC"));
        put(c, "InformationID", n.optString("InformationID"));
        put(c, "FromUserID", d.optString("UserID", d.optString("AdminID")));
        put(c, "FromUserNickName", call.user.optString("UserName"));
        put(c, "FromUserHeadimgurl", d.optString("Avatar"));
        put(c, "Verified", d.optBoolean("Verified"));
        String to = call.arg("ToUserID");
        if (!to.isEmpty()) {
            JSONObject toUser = accountByUserId(to);
            put(c, "ToUserID", to);
            put(c, "ToUserNickName", toUser == null ? "" : toUser.optString("UserName"));
        }
        put(c, "CommentContent", text);
        put(c, "CreateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        store.list("NewsComments").put(c);
        return put(new JSONObject(), "CommentInfo", comment(c));
    }

    /** InformationID, OperationType 1 (collect) or 2 (cancel). */
    Object collect(ApiServer.Call call) throws ApiServer.ApiException {
        String id = newsRecord(call).optString("InformationID");
        JSONObject mine = collected(call, id);
        if (call.intArg("OperationType", 1) == 1) {
            if (mine == null) {
                JSONObject c = new JSONObject();
                put(c, "AccountID", call.loginId);
                put(c, "InformationID", id);
                store.list("NewsCollections").put(c);
            }
        } else if (mine != null) {
            JSONArray list = store.list("NewsCollections");
            for (int i = 0; i < list.length(); i++) {
                if (list.optJSONObject(i) == mine) {
                    list.remove(i);
                    break;
                }
            }
        }
        return new JSONObject();
    }

    JSONObject newsRecord(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject n = store.find("News", "InformationID", call.arg("InformationID"));
        if (n == null) {
            throw new ApiServer.ApiException("资讯不存在");
        }
        return n;
    }

    JSONObject collected(ApiServer.Call call, String informationId) {
        for (JSONObject c : records("NewsCollections")) {
            if (c.optString("AccountID").equals(call.loginId) && c.optString("InformationID").equals(informationId)) {
                return c;
            }
        }
        return null;
    }

    List<JSONObject> comments(String informationId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : records("NewsComments")) {
            if (informationId.equals(c.optString("InformationID"))) {
                found.add(c);
            }
        }
        return found;
    }

    List<JSONObject> newestNews() {
        List<JSONObject> news = records("News");
        Collections.reverse(news);
        news.sort(Comparator.comparing((JSONObject n) -> n.optString("CreateTime")).reversed());
        return news;
    }

    JSONObject news(JSONObject n) {
        JSONObject item = AccountApi.copy(n, "InformationID", "Title", "OrganizationName", "Author", "OrganizationImage",
                "Thumbnail", "CreateTime", "BrowseCount", "TagFlag");
        put(item, "CommentCount", comments(n.optString("InformationID")).size());
        return item;
    }

    JSONObject comment(JSONObject c) {
        JSONObject item = AccountApi.copy(c);
        JSONObject from = accountByUserId(c.optString("FromUserID"));
        if (from != null) {
            put(item, "FromUserHeadimgurl", from.optJSONObject("UserDetail").optString("Avatar"));
            put(item, "Verified", from.optJSONObject("UserDetail").optBoolean("Verified"));
        }
        return item;
    }

    JSONObject accountByUserId(String userId) {
        for (JSONObject a : records("Accounts")) {
            JSONObject d = a.optJSONObject("UserDetail");
            if (d != null && (userId.equals(d.optString("UserID")) || userId.equals(d.optString("AdminID")))) {
                return a;
            }
        }
        return null;
    }

    // ---- display pages ----

    /** EventID: that event; else the list of events, each linking to its page (UserID carried along). */
    String eventPage(Map<String, String> q) {
        JSONObject event = store.find("Events", "EventID", q.getOrDefault("EventID", ""));
        if (event != null) {
            return page(event.optString("Title"), "<p>" + esc(event.optString("Time")) + "</p><p>" + esc(event.optString("Content")) + "</p>");
        }
        StringBuilder body = new StringBuilder("<ul>");
        for (JSONObject e : records("Events")) {
            body.append("<li><a href=\"Event.aspx?UserID=").append(esc(q.getOrDefault("UserID", ""))).append("&EventID=")
                    .append(esc(e.optString("EventID"))).append("\">").append(esc(e.optString("Title"))).append("</a></li>");
        }
        return page("精彩活动", body.append("</ul>").toString());
    }

    String orgPage(Map<String, String> q) throws ApiServer.ApiException {
        JSONObject org = orgOf(q);
        StringBuilder body = new StringBuilder("<p>" + esc(org.optString("Description")) + "</p><p>电话：" + esc(org.optString("Phone")) + "</p><ul>");
        for (JSONObject p : products(org.optString("OrgCode"))) {
            body.append("<li>").append(esc(p.optString("ProductName"))).append(" ").append(esc(p.optString("ExpectedReturn"))).append("</li>");
        }
        return page(org.optString("OrgName"), body.append("</ul>").toString());
    }

    String orgStatPage(Map<String, String> q) throws ApiServer.ApiException {
        JSONObject org = orgOf(q);
        return page(org.optString("OrgName") + "统计", "<p>浏览 " + org.optInt("Viewed") + "</p><p>来电 " + org.optInt("Called")
                + "</p><p>咨询 " + org.optInt("Commented") + "</p><p>产品 " + products(org.optString("OrgCode")).size()
                + "</p><p>理财师 " + plannerCount(org) + "</p>");
    }

    String newsPage(Map<String, String> q) throws ApiServer.ApiException {
        JSONObject n = store.find("News", "InformationID", q.getOrDefault("InfoId", ""));
        if (n == null) {
            throw new ApiServer.ApiException("资讯不存在");
        }
        return page(n.optString("Title"), "<p>" + esc(n.optString("CreateTime")) + "</p>" + n.optString("InformationContent"));
    }

    JSONObject orgOf(Map<String, String> q) throws ApiServer.ApiException {
        JSONObject org = store.find("Orgs", "OrgCode", q.getOrDefault("OrgCode", ""));
        if (org == null) {
            throw new ApiServer.ApiException("机构不存在");
        }
        return org;
    }

    static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>"
                + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- lists ----

    List<JSONObject> records(String name) {
        JSONArray list = store.list(name);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            out.add(list.optJSONObject(i));
        }
        return out;
    }

    /** The page PageIndex (from 1) of PageSize records; all of them when no PageSize is sent. */
    static List<JSONObject> page(List<JSONObject> all, ApiServer.Call call) {
        int size = call.intArg("PageSize", all.size());
        int from = Math.max(0, (call.intArg("PageIndex", 1) - 1) * size);
        return from >= all.size() || size <= 0 ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    interface Mapper {
        JSONObject map(JSONObject record);
    }

    static JSONArray items(List<JSONObject> records, Mapper mapper) {
        JSONArray out = new JSONArray();
        for (JSONObject r : records) {
            out.put(mapper.map(r));
        }
        return out;
    }
}
