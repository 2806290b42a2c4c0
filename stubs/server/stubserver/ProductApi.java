package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Store.put;

/**
 * Part of the stand-in server: the product catalogue (trust "2", asset "3", private "4", fund "1"),
 * its lists with filters, sorts and pages, the detail and its display page, and what is done to a
 * product: collect into the caller's shop (list "Collects"), stick on top, comments, mails,
 * reservations, call records and share records. A product record in seed.json holds its plain
 * facts; the row keys each screen reads (SY, FY, JE, Tag1-3, Column1-5, Columns...) are made here.
 */
public class ProductApi {

    static final String[] SORT_NAMES = {"", "上架时间", "返佣", "收益", "金额", "期限"};
    static final String ALL = "全部";

    private final Store store;

    public ProductApi(Store store) {
        this.store = store;
    }

    public void install(ApiServer s) {
        s.add("GetHomePage", true, this::homePage);
        s.add("GetProductCat", true, this::productCat);
        s.add("GetProductListTrust", true, call -> list(call, trustFilter(call)));
        s.add("GetProductListFund", true, call -> list(call, fundFilter(call)));
        s.add("GetProductList", true, call -> list(call, p -> true));
        s.add("FilterProductList", true, call -> list(call, maskFilter(call, "Timeline", "Commition", "Benefit", "Baseline", "TargetArea", "Structure")));
        s.add("GetProductDetail", true, call -> row(product(call.arg("ProductID")), call.user));
        s.add("CollectProduct", true, call -> collect(call, call.arg("ProductID")));
        s.add("CollectMultiProduct", true, this::collectMany);
        s.add("StickItemInShop", true, this::stick);
        s.add("GetComment", true, this::comments);
        s.add("CreateComment", true, this::createComment);
        s.add("DeleteComment", true, this::deleteComment);
        s.add("SendMail", true, this::sendMail);
        s.add("CreateCallRecord", true, this::callRecord);
        s.add("GetCallRecordList", true, this::callRecords);
        s.add("ShareInfo", true, call -> record("ShareRecords", call, "OpType", "ProductID", "Target"));
        s.add("ChatInfo", true, call -> record("ChatRecords", call, "UserID"));
        s.addPage("ProductDetail.aspx", this::detailPage);
    }

    interface Filter {
        boolean keep(JSONObject product);
    }

    // ---- lists ----

    /** ProductType (if any), Keyword on the name, the given filter; sorted by OrderFiled/OrderDirect; paged. */
    Object list(ApiServer.Call call, Filter filter) throws ApiServer.ApiException {
        String type = call.arg("ProductType");
        String keyword = call.arg("Keyword").trim();
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = store.list("Products");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.optJSONObject(i);
            if ((type.isEmpty() || type.equals(p.optString("ProductType")))
                    && (call.arg("ProductSubType").isEmpty() || call.arg("ProductSubType").equals(p.optString("FundType")))
                    && (keyword.isEmpty() || p.optString("ProductName").contains(keyword))
                    && filter.keep(p)) {
                found.add(p);
            }
        }
        found.sort(order(call.arg("OrderFiled"), call.arg("OrderDirect"), type));
        int size = Math.max(1, call.intArg("PageSize", 20));
        int from = (Math.max(1, call.intArg("PageIndex", 1)) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            page.put(row(found.get(i), call.user));
        }
        JSONObject reply = put(new JSONObject(), "Content", page);
        put(reply, "Total", found.size());
        String[] names = isFund(type) ? new String[]{"起投金额", "基金公司", "基金经理", "返佣", "预约人数"}
                : new String[]{"预期收益", "发行机构", "期限", "起投金额", "返佣"};
        for (int i = 0; i < names.length; i++) {
            put(reply, "ColumnName" + (i + 1), names[i]);
        }
        return reply;
    }

    static boolean isFund(String type) {
        return "1".equals(type) || "4".equals(type);
    }

    /** Trust filters: bit masks over the product's bit of each group (the popup's "all" is every bit). */
    Filter trustFilter(ApiServer.Call call) {
        return maskFilter(call, "TargetArea", "Structure", "Payment");
    }

    /** A mask argument above 0 keeps the products whose bit of that name is in it. */
    static Filter maskFilter(ApiServer.Call call, String... keys) {
        return p -> {
            for (String key : keys) {
                int mask = call.intArg(key, -1);
                if (mask > 0 && p.has(key) && (mask & p.optInt(key)) == 0) {
                    return false;
                }
            }
            return true;
        };
    }

    /** Fund filters: FundType, Company, Owner; "全部" or nothing keeps all. */
    static Filter fundFilter(ApiServer.Call call) {
        return p -> {
            for (String key : new String[]{"FundType", "Company", "Owner"}) {
                String want = call.arg(key);
                if (!want.isEmpty() && !ALL.equals(want) && !want.equals(p.optString(key))) {
                    return false;
                }
            }
            return true;
        };
    }

    /**
     * OrderFiled "1".."5" (上架时间, 返佣, 收益, 金额, 期限) or "ColumnN" (a list column: Column1 of a fund is
     * its amount); "0" or nothing: on sale first, then newest. OrderDirect "1" ascending, "0" descending;
     * without it times, commissions and returns go down, amounts and terms up.
     */
    static Comparator<JSONObject> order(String field, String direct, String type) {
        String f = field.startsWith("Column") ? field.substring(6) : field;
        if (field.equals("Column1") && isFund(type)) {
            f = "4";
        }
        Comparator<JSONObject> c;
        switch (f) {
        case "1": c = Comparator.comparingInt(p -> -p.optInt("DaysAgo")); break;
        case "2": c = Comparator.comparingDouble(p -> number(p.optString("Commission"))); break;
        case "3": c = Comparator.comparingDouble(p -> number(p.optString("ExpectedReturn"))); break;
        case "4": c = Comparator.comparingDouble(p -> amount(p.optString("MinAmount"))); break;
        case "5": c = Comparator.comparingDouble(p -> number(p.optString("Term"))); break;
        default:
            return Comparator.<JSONObject, String>comparing(p -> p.optString("Status")).thenComparingInt(p -> p.optInt("DaysAgo"));
        }
        boolean ascending = direct.isEmpty() ? f.equals("4") || f.equals("5") : direct.equals("1");
        return ascending ? c : c.reversed();
    }

    /** The first number in a text ("8.2%" = 8.2, "24个月" = 24); none = 0. */
    static double number(String text) {
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    /** An amount in yuan ("100万" = 1000000). */
    static double amount(String text) {
        return number(text) * (text.contains("万") ? 10000 : 1);
    }

    static String date(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    /** A product as the lists, the detail and the shop read it, for this caller. */
    JSONObject row(JSONObject p, JSONObject user) {
        JSONObject r = AccountApi.copy(p);
        String id = p.optString("ProductID");
        String name = p.optString("ProductName");
        put(r, "ItemID", id);
        put(r, "ShortProductName", name);
        put(r, "PublishTime", date(p.optInt("DaysAgo")));
        put(r, "SY", p.optString("ExpectedReturn"));
        put(r, "SYTag", "预期收益");
        put(r, "FY", p.optString("Commission"));
        put(r, "JE", p.optString("MinAmount") + "起");
        put(r, "Tag1", p.optString("Term"));
        put(r, "Tag2", p.optString("PaymentName", p.optString("FundType")));
        put(r, "Tag3", new String[]{"", "基金", "信托", "资管", "私募"}[Math.min(4, Math.max(0, p.optInt("ProductType")))]);
        boolean fund = isFund(p.optString("ProductType"));
        String[] cols = fund
                ? new String[]{p.optString("MinAmount"), p.optString("Company"), p.optString("Manager"), p.optString("Commission"), "" + reservations(id)}
                : new String[]{p.optString("ExpectedReturn"), p.optString("OrgName"), p.optString("Term"), p.optString("MinAmount"), p.optString("Commission")};
        String[] names = fund ? new String[]{"起投金额", "基金公司", "基金经理", "返佣"} : new String[]{"预期收益", "发行机构", "期限", "起投金额"};
        StringBuilder columns = new StringBuilder();
        for (int i = 0; i < cols.length; i++) {
            put(r, "Column" + (i + 1), cols[i]);
            if (i < names.length) {
                columns.append(i > 0 ? "|" : "").append(names[i]).append(':').append(cols[i]);
            }
        }
        put(r, "Columns", columns.toString());
        put(r, "Symbol", new String[]{"预热", "在售", "售罄"}[Math.min(2, Math.max(0, p.optInt("Status")))]);
        put(r, "BookedNum", "" + reservations(id));
        put(r, "ProgressDesc", "已募集" + p.optInt("Progress") + "%");
        put(r, "Title", name + " 预期收益" + p.optString("ExpectedReturn"));
        put(r, "Content", name + "，" + p.optString("Term") + "，" + p.optString("MinAmount") + "起投。");
        put(r, "CommentCount", comments(id).size());
        JSONObject c = user == null ? null : collected(user, id);
        put(r, "IsCollected", c != null);
        put(r, "IsTop", c != null && c.optBoolean("IsTop"));
        put(r, "TopImage", c == null ? "" : c.optString("TopImage"));
        return r;
    }

    int reservations(String productId) {
        return matching("Reservations", "ProductID", productId).size();
    }

    List<JSONObject> matching(String list, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray records = store.list(list);
        for (int i = 0; i < records.length(); i++) {
            if (value.equals(records.optJSONObject(i).optString(key))) {
                out.add(records.optJSONObject(i));
            }
        }
        return out;
    }

    JSONObject product(String id) throws ApiServer.ApiException {
        JSONObject p = store.find("Products", "ProductID", id);
        if (p == null) {
            throw new ApiServer.ApiException("产品不存在");
        }
        return p;
    }

    static JSONObject detail(JSONObject user) {
        JSONObject d = user.optJSONObject("UserDetail");
        return d == null ? new JSONObject() : d;
    }

    Object homePage(ApiServer.Call call) {
        JSONArray pros = new JSONArray();
        JSONArray all = store.list("Products");
        for (int i = 0; i < all.length(); i++) {
            if (!"2".equals(all.optJSONObject(i).optString("Status"))) {
                pros.put(row(all.optJSONObject(i), call.user));
            }
        }
        JSONObject pic = put(new JSONObject(), "PhotoUrl", "");
        put(pic, "PageUrl", call.url("/cfdh/display/ProductDetail.aspx?ProductID=" + all.optJSONObject(0).optString("ProductID")));
        put(pic, "PhotoDesc", "今日精选");
        JSONObject reply = put(new JSONObject(), "ProList", pros);
        return put(reply, "PicList", new JSONArray().put(pic));
    }

    /** Category 2, 3, 4: products of that type, New = put on sale in the last 30 days. */
    Object productCat(ApiServer.Call call) {
        JSONArray cats = new JSONArray();
        for (int type = 2; type <= 4; type++) {
            List<JSONObject> ps = matching("Products", "ProductType", "" + type);
            int fresh = 0;
            for (JSONObject p : ps) {
                fresh += p.optInt("DaysAgo") <= 30 ? 1 : 0;
            }
            JSONObject cat = put(new JSONObject(), "Category", type);
            put(cat, "New", fresh);
            cats.put(put(cat, "Total", ps.size()));
        }
        return put(new JSONObject(), "Category", cats);
    }

    // ---- the caller's shop ----

    JSONObject collected(JSONObject user, String productId) {
        for (JSONObject c : matching("Collects", "UserID", Store.userId(user))) {
            if (productId.equals(c.optString("ProductID"))) {
                return c;
            }
        }
        return null;
    }

    /** OpType 1 adds the product to the caller's shop, 2 takes it off. */
    Object collect(ApiServer.Call call, String productId) throws ApiServer.ApiException {
        product(productId);
        JSONObject c = collected(call.user, productId);
        if ("2".equals(call.arg("OpType"))) {
            if (c == null) {
                throw new ApiServer.ApiException("该产品不在店铺中");
            }
            JSONArray list = store.list("Collects");
            for (int i = 0; i < list.length(); i++) {
                if (list.opt(i) == c) {
                    list.remove(i);
                    break;
                }
            }
        } else if (c == null) {
            c = put(new JSONObject(), "UserID", Store.userId(call.user));
            put(c, "ProductID", productId);
            put(c, "IsTop", false);
            put(c, "TopImage", "");
            put(c, "CollectTime", date(0));
            store.list("Collects").put(c);
        } else {
            throw new ApiServer.ApiException("该产品已在店铺中");
        }
        return new JSONObject();
    }

    /** ProductID "a|b|": each product not yet in the shop is added; all ids must exist. */
    Object collectMany(ApiServer.Call call) throws ApiServer.ApiException {
        List<String> ids = new ArrayList<>();
        for (String id : call.arg("ProductID").split("\\|")) {
            if (!id.trim().isEmpty()) {
                product(id.trim());
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            throw new ApiServer.ApiException("未选中产品");
        }
        for (String id : ids) {
            if (collected(call.user, id) == null) {
                collect(call, id);
            }
        }
        return new JSONObject();
    }

    /** ItemID (a product in the caller's shop), OpType 1 top (TopImage: Base64 picture, optional) or 2 not. */
    Object stick(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject c = collected(call.user, call.arg("ItemID"));
        if (c == null) {
            throw new ApiServer.ApiException("请先将产品添加到店铺");
        }
        boolean top = !"2".equals(call.arg("OpType"));
        put(c, "IsTop", top);
        String image = call.arg("TopImage");
        put(c, "TopImage", top && !image.isEmpty() && !"null".equals(image) ? call.url(store.saveUpload(image)) : top ? c.optString("TopImage") : "");
        return new JSONObject();
    }

    // ---- comments ----

    List<JSONObject> comments(String to) {
        return matching("Comments", "To", to);
    }

    /** To: the product (or item) id; newest first. */
    Object comments(ApiServer.Call call) {
        List<JSONObject> list = comments(call.arg("To"));
        JSONArray out = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            out.put(list.get(i));
        }
        return put(new JSONObject(), "Content", out);
    }

    /** CommentType 6: on product To; 4: a reply to comment To, filed under that comment's product. */
    /** CommentType of a suggestion to the app's makers (SuggestionActivity): it has no target. */
    static final String SUGGESTION = "10";

    /** A comment on a product, a reply to a comment (CommentType 4), or a suggestion (10). */
    Object createComment(ApiServer.Call call) throws ApiServer.ApiException {
        String content = call.arg("Content").trim();
        if (content.isEmpty()) {
            throw new ApiServer.ApiException("评论内容不能为空");
        }
        String to = call.arg("To");
        String toName = "";
        if ("4".equals(call.arg("CommentType"))) {
            JSONObject parent = store.find("Comments", "CommentID", to);
            if (parent == null) {
                throw new ApiServer.ApiException("评论不存在");
            }
            to = parent.optString("To");
            toName = parent.optString("UserName");
        } else if (!SUGGESTION.equals(call.arg("CommentType"))) {
            product(to);
        }
        JSONObject d = detail(call.user);
        JSONObject c = put(new JSONObject(), "CommentID", store.newId("CM"));
        put(c, "To", to);
        put(c, "From", Store.userId(call.user));
        put(c, "UserName", d.optString("CNUserName", call.user.optString("UserName")));
        put(c, "Photo", d.optString("UserVPhoto"));
        put(c, "Verified", d.optBoolean("Verified"));
        put(c, "ToUserName", toName);
        put(c, "Content", content);
        put(c, "Rate", call.intArg("Rate", 0));
        put(c, "CommentType", call.intArg("CommentType", 0));
        put(c, "CommentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        store.list("Comments").put(c);
        return c;
    }

    /** CommentID: only its writer may delete it. */
    Object deleteComment(ApiServer.Call call) throws ApiServer.ApiException {
        JSONArray list = store.list("Comments");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            if (c.optString("CommentID").equals(call.arg("CommentID"))) {
                if (!c.optString("From").equals(Store.userId(call.user))) {
                    throw new ApiServer.ApiException("只能删除自己的评论");
                }
                list.remove(i);
                return new JSONObject();
            }
        }
        throw new ApiServer.ApiException("评论不存在");
    }

    // ---- product actions ----

    /** OpType 1: the product's material to MailAddress; 2: a new product suggested in Info. Mails are logged. */
    Object sendMail(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject mail = put(new JSONObject(), "From", Store.userId(call.user));
        if ("2".equals(call.arg("OpType"))) {
            if (call.arg("Info").trim().isEmpty()) {
                throw new ApiServer.ApiException("请输入产品名称或链接");
            }
            put(mail, "Info", call.arg("Info").trim());
            store.list("ProductSuggestions").put(mail);
            ApiServer.log("product suggested: " + call.arg("Info").trim());
            return new JSONObject();
        }
        String to = call.arg("MailAddress").trim();
        if (!to.matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]{2,}")) {
            throw new ApiServer.ApiException("邮箱格式不正确");
        }
        JSONObject p = product(call.arg("ProductID"));
        put(mail, "To", to);
        put(mail, "ProductID", p.optString("ProductID"));
        store.list("Mails").put(mail);
        ApiServer.log("mail to " + to + ": " + p.optString("ProductName") + " 发行方案 " + p.optString("PublishPlanUrl"));
        return new JSONObject();
    }

    /** ResourceType (1 planner or product, 3 product), ResourceID, ResourceUser (an id, a number or a contact). */
    Object callRecord(ApiServer.Call call) {
        Object who = call.args.opt("ResourceUser");
        String callee = who instanceof JSONObject ? ((JSONObject) who).optString("Contact")
                : call.args.has("ResourceUser") ? call.arg("ResourceUser") : call.arg("UserID");
        JSONObject d = detail(call.user);
        JSONObject r = put(new JSONObject(), "Callee", callee);
        put(r, "SourceType", call.arg("ResourceType"));
        put(r, "ResourceID", call.arg("ResourceID"));
        JSONObject p = store.find("Products", "ProductID", call.arg("ResourceID"));
        put(r, "SourceTitle", p != null ? p.optString("ProductName") : "店铺");
        put(r, "UserID", Store.userId(call.user));
        put(r, "AccountID", call.user.optString("AccountID"));
        put(r, "CallerName", d.optString("CNUserName", call.user.optString("UserName")));
        put(r, "CallerHeadImage", d.optString("UserVPhoto"));
        put(r, "OrgCode", d.optString("OrgCode"));
        put(r, "CallTimeString", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        store.list("CallRecords").put(r);
        return new JSONObject();
    }

    /** The calls made to the caller (by its user id or number), newest first, paged. */
    Object callRecords(ApiServer.Call call) {
        List<JSONObject> mine = new ArrayList<>(matching("CallRecords", "Callee", Store.userId(call.user)));
        mine.addAll(matching("CallRecords", "Callee", call.user.optString("AccountID")));
        int size = Math.max(1, call.intArg("PageSize", 20));
        int from = (Math.max(1, call.intArg("PageIndex", 1)) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = mine.size() - 1 - from; i >= 0 && i > mine.size() - 1 - from - size; i--) {
            page.put(mine.get(i));
        }
        return put(new JSONObject(), "CallRecordList", page);
    }

    Object record(String list, ApiServer.Call call, String... keys) {
        JSONObject r = put(new JSONObject(), "UserID", Store.userId(call.user));
        for (String key : keys) {
            put(r, key, call.arg(key));
        }
        put(r, "Time", date(0));
        store.list(list).put(r);
        ApiServer.log(list + ": " + r);
        return new JSONObject();
    }

    /** /cfdh/display/ProductDetail.aspx?ProductID=..&UserID=.. : the product's facts as a plain page. */
    String detailPage(java.util.Map<String, String> query) throws ApiServer.ApiException {
        JSONObject r = row(product(query.getOrDefault("ProductID", "")), null);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(esc(r.optString("ProductName"))).append("</title></head><body><h2>")
                .append(esc(r.optString("ProductName"))).append("</h2><table>");
        String[][] rows = {{"发行机构", "OrgName"}, {"预期收益", "ExpectedReturn"}, {"期限", "Term"}, {"起投金额", "MinAmount"},
                {"返佣", "Commission"}, {"募集进度", "ProgressDesc"}, {"上架时间", "PublishTime"}};
        for (String[] row : rows) {
            html.append("<tr><td>").append(row[0]).append("</td><td>").append(esc(r.optString(row[1]))).append("</td></tr>");
        }
        return html.append("</table><p>评论 ").append(r.optInt("CommentCount")).append("</p></body></html>").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
