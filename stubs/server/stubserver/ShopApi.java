/*
 * Registers the shop and card handlers and two HTML pages on an ApiServer, all reading and writing
 * a UserDetail and the Store lists. Each handler works on either the caller's UserDetail or that
 * of a planner named by UserID. items joins Collects with Products and ProductSales and feeds
 * GetShop, GetShopSoldOutProd and both pages. upload turns a Base64 argument into the address of a
 * stored file.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.Store.put;

/**
 * Part of the stand-in server: a planner's shop and business card. The shop's items are the
 * records of Collects (UserID, ProductID, IsTop, TopImage; what CollectProduct adds) joined with
 * Products and their sales progress (ProductSales; 100 is sold out); the card's own data
 * (background, likes, certificate) is in Cards; calls to a planner are CallRecords (Callee),
 * shares ShareRecords. Profile fields live in the account's UserDetail. Display pages Shop.aspx and
 * ShopStat.aspx are drawn from the same data.
 */
public class ShopApi {

    static final int ABOUT_MAX = 30;
    static final int MAJORS_MAX = 3;
    static final String[] TYPE_NAMES = {"", "基金", "信托", "资管", "私募"};

    private final Store store;

    public ShopApi(Store store) {
        this.store = store;
    }

    public void install(ApiServer s) {
        s.add("GetShop", true, call -> shop(call, false));
        s.add("GetShopSoldOutProd", true, call -> shop(call, true));
        s.add("GetUserDetail", true, this::userDetail);
        s.add("GetVCardBase", true, call -> card(call.user));
        s.add("SetShopAbout", true, this::setShopAbout);
        s.add("SetCardBackground", true, this::setCardBackground);
        s.add("SettingUserDetail", true, this::settingUserDetail);
        s.add("VerifyAccountantUpdate", true, this::verifyAccountantUpdate);
        s.add("VerifyAccountantCert", true, this::verifyAccountantCert);
        s.add("SettingAccountant", true, this::settingAccountant);
        s.add("SetVisibility", true, this::setVisibility);
        s.addPage("Shop.aspx", this::shopPage);
        s.addPage("ShopStat.aspx", this::statPage);
    }

    static JSONObject detail(JSONObject account) {
        return account.optJSONObject("UserDetail");
    }

    /** The account whose UserDetail.UserID is given, or null. */
    JSONObject byUserId(String userId) {
        JSONArray accounts = store.list("Accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject d = detail(accounts.optJSONObject(i));
            if (d != null && userId.equals(d.optString("UserID"))) {
                return accounts.optJSONObject(i);
            }
        }
        return null;
    }

    /** The account an optional UserID names; the caller's own when it is empty. */
    JSONObject target(ApiServer.Call call) throws ApiServer.ApiException {
        String userId = call.arg("UserID").trim();
        JSONObject account = userId.isEmpty() ? call.user : byUserId(userId);
        if (account == null) {
            throw new ApiServer.ApiException("该理财师不存在");
        }
        return account;
    }

    /** One shop item as the shop's grid and pager read it (CollectListItem). */
    JSONObject item(JSONObject shopItem) {
        JSONObject p = store.find("Products", "ProductID", shopItem.optString("ProductID"));
        if (p == null) {
            return null;
        }
        JSONObject item = productItem(store, p, shopItem.optBoolean("IsTop"));
        put(item, "ImageUrl", shopItem.optString("TopImage"));
        put(item, "IsCollected", true);
        put(item, "CommentCount", shopItem.optInt("CommentCount"));
        return item;
    }

    /** A product as a shop's or an institution's item list shows it. */
    static JSONObject productItem(Store store, JSONObject p, boolean isTop) {
        int type = p.optInt("ProductType");
        JSONObject item = new JSONObject();
        put(item, "ItemID", p.optString("ProductID"));
        put(item, "ProductID", p.optString("ProductID"));
        put(item, "ProductType", p.optString("ProductType"));
        put(item, "ShortProductName", p.optString("ProductName"));
        put(item, "SY", p.optString("ExpectedReturn"));
        put(item, "SYTag", "预期收益");
        put(item, "JE", p.optString("MinAmount"));
        put(item, "Tag1", p.optString("Term"));
        put(item, "Tag2", p.optString("OrgName"));
        put(item, "Tag3", type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "");
        JSONObject sale = store.find("ProductSales", "ProductID", p.optString("ProductID"));
        put(item, "Progress", sale == null ? p.optInt("Progress") : sale.optInt("Progress"));
        put(item, "IsTop", isTop);
        return item;
    }

    /** The items of a planner's shop, on sale or sold out, top items first. */
    JSONArray items(String userId, boolean soldOut) {
        JSONArray tops = new JSONArray();
        JSONArray rest = new JSONArray();
        JSONArray all = store.list("Collects");
        for (int i = 0; i < all.length(); i++) {
            JSONObject shopItem = all.optJSONObject(i);
            if (!userId.equals(shopItem.optString("UserID"))) {
                continue;
            }
            JSONObject item = item(shopItem);
            if (item != null && (item.optInt("Progress") >= 100) == soldOut) {
                (item.optBoolean("IsTop") ? tops : rest).put(item);
            }
        }
        for (int i = 0; i < rest.length(); i++) {
            tops.put(rest.opt(i));
        }
        return tops;
    }

    /** GetShop (UserID, empty for one's own) and GetShopSoldOutProd (one's own). A visit to another's shop is counted. */
    Object shop(ApiServer.Call call, boolean soldOut) throws ApiServer.ApiException {
        JSONObject owner = soldOut ? call.user : target(call);
        if (owner != call.user) {
            JSONObject d = detail(owner);
            put(d, "Viewed", d.optInt("Viewed") + 1);
            MessageApi.shopViewed(store, Store.userId(owner), call.user);
        }
        JSONObject shop = new JSONObject();
        put(shop, "UserID", Store.userId(owner));
        put(shop, "ShopName", detail(owner).optString("ShopName"));
        return put(shop, "Items", items(Store.userId(owner), soldOut));
    }

    /** The UserDetail of the caller or of the planner UserID names, with its counts. */
    Object userDetail(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject account = target(call);
        JSONObject d = AccountApi.copy(detail(account));
        put(d, "AccountID", account.optString("AccountID"));
        put(d, "Called", count("CallRecords", "Callee", Store.userId(account)));
        put(d, "Commented", d.optInt("Commented"));
        put(d, "Viewed", d.optInt("Viewed"));
        return d;
    }

    int count(String list, String key, String value) {
        JSONArray records = store.list(list);
        int n = 0;
        for (int i = 0; i < records.length(); i++) {
            if (value.equals(records.optJSONObject(i).optString(key))) {
                n++;
            }
        }
        return n;
    }

    JSONObject cardRecord(JSONObject account) {
        JSONObject card = store.find("Cards", "UserID", Store.userId(account));
        if (card == null) {
            card = put(new JSONObject(), "UserID", Store.userId(account));
            store.list("Cards").put(card);
        }
        return card;
    }

    /** The business card (BusinessCardBase) as the card screen reads it. */
    JSONObject card(JSONObject account) {
        JSONObject d = detail(account);
        JSONObject c = cardRecord(account);
        JSONObject card = new JSONObject();
        put(card, "UserID", d.optString("UserID"));
        put(card, "Name", d.optString("CNUserName"));
        put(card, "UserPhoto", d.optString("UserVPhoto"));
        put(card, "Title", d.optString("Title"));
        put(card, "Org", d.optString("Company", d.optString("OrgName")));
        put(card, "Introduction", d.optString("Introduction"));
        put(card, "BackgroundImg", c.optString("BackgroundImg"));
        put(card, "Like", c.optInt("Like"));
        put(card, "CertType", c.optString("CertType"));
        put(card, "CertNO", c.optString("CertNO"));
        put(card, "HasConfirm", c.optBoolean("HasConfirm"));
        return put(card, "InnerNO", c.optString("InnerNO"));
    }

    Object setShopAbout(ApiServer.Call call) throws ApiServer.ApiException {
        String about = call.arg("About").trim();
        if (about.isEmpty()) {
            throw new ApiServer.ApiException("店铺动态不能为空");
        }
        if (about.length() > ABOUT_MAX) {
            throw new ApiServer.ApiException("店铺动态不能超过" + ABOUT_MAX + "个字");
        }
        put(detail(call.user), "About", about);
        return new JSONObject();
    }

    /** BackgroundImg: a Base64 picture, stored and served back. */
    Object setCardBackground(ApiServer.Call call) throws ApiServer.ApiException {
        String picture = upload(call, "BackgroundImg");
        if (picture.isEmpty()) {
            throw new ApiServer.ApiException("请选择背景图片");
        }
        put(cardRecord(call.user), "BackgroundImg", picture);
        return card(call.user);
    }

    /** The address of the Base64 picture in that argument, stored; "" when none was sent. */
    String upload(ApiServer.Call call, String key) throws ApiServer.ApiException {
        String base64 = call.arg(key).trim();
        if (base64.isEmpty()) {
            return "";
        }
        try {
            return call.url(store.saveUpload(base64));
        } catch (IllegalArgumentException e) {
            throw new ApiServer.ApiException("图片格式错误");
        }
    }

    /** UserPhoto (Base64), CNUserName, MajorArea, ShopName and the account fields; empty ones are kept. */
    Object settingUserDetail(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject d = detail(call.user);
        if (call.args.has("MajorArea") && call.arg("MajorArea").split(",").length > MAJORS_MAX) {
            throw new ApiServer.ApiException("最多选择" + MAJORS_MAX + "个主营方向");
        }
        String photo = upload(call, "UserPhoto");
        if (!photo.isEmpty()) {
            put(d, "UserVPhoto", photo);
        }
        for (String key : new String[] {"CNUserName", "ShopName", "Phone", "IDCardSN", "BankCardSN", "Address", "Email"}) {
            if (!call.arg(key).trim().isEmpty()) {
                put(d, key, call.arg(key).trim());
            }
        }
        if (call.args.has("MajorArea")) {
            put(d, "MajorArea", call.arg("MajorArea").trim());
        }
        put(call.user, "UserName", d.optString("CNUserName"));
        put(call.user, "VCardUpdated", true);
        return AccountApi.copy(d);
    }

    /** CardPhoto (Base64, may be empty: kept), Company, Title, Introduction. A new card photo waits for review. */
    Object verifyAccountantUpdate(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject d = detail(call.user);
        String photo = upload(call, "CardPhoto");
        if (!photo.isEmpty()) {
            put(d, "CardPhotoVPath", photo);
            put(d, "VerifyStatus", "待审核");
        }
        for (String key : new String[] {"Company", "Title", "Introduction"}) {
            if (call.args.has(key)) {
                put(d, key, call.arg(key).trim());
            }
        }
        put(call.user, "VCardUpdated", true);
        call.message = "OK";
        return AccountApi.copy(d);
    }

    /** CertPhoto (Base64): the qualification certificate, waiting for review. */
    Object verifyAccountantCert(ApiServer.Call call) throws ApiServer.ApiException {
        String photo = upload(call, "CertPhoto");
        if (photo.isEmpty()) {
            throw new ApiServer.ApiException("请上传资格证书照片");
        }
        JSONObject d = detail(call.user);
        put(d, "CertPhotoVPath", photo);
        put(d, "CertStatus", "待认证");
        return AccountApi.copy(d);
    }

    /** Speciality: the sum of the chosen specialities' values. */
    Object settingAccountant(ApiServer.Call call) throws ApiServer.ApiException {
        int speciality = call.intArg("Speciality", 0);
        if (speciality <= 0) {
            throw new ApiServer.ApiException("至少选择一个特长");
        }
        put(detail(call.user), "Speciality", speciality);
        call.message = "设置成功";
        return new JSONObject();
    }

    Object setVisibility(ApiServer.Call call) {
        JSONObject d = detail(call.user);
        for (String key : new String[] {"Visibility", "NotifyEvent", "NofityVisitor"}) {
            put(d, key, call.intArg(key, d.optInt(key, 1)));
        }
        return new JSONObject();
    }

    JSONObject pageOwner(java.util.Map<String, String> query) throws ApiServer.ApiException {
        JSONObject account = byUserId(query.getOrDefault("UserID", ""));
        if (account == null) {
            throw new ApiServer.ApiException("该理财师不存在");
        }
        return account;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Shop.aspx?UserID=: the planner's shop as a visitor sees it. */
    String shopPage(java.util.Map<String, String> query) throws ApiServer.ApiException {
        JSONObject account = pageOwner(query);
        JSONObject d = detail(account);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(esc(d.optString("ShopName"))).append("</title></head><body><h1>")
                .append(esc(d.optString("ShopName"))).append("</h1><p>").append(esc(d.optString("CNUserName")))
                .append(" ").append(esc(d.optString("Title"))).append(" ").append(esc(d.optString("Company"))).append("</p><p>")
                .append(esc(d.optString("About"))).append("</p><ul>");
        JSONArray items = items(Store.userId(account), false);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            html.append("<li>").append(item.optBoolean("IsTop") ? "[置顶] " : "").append(esc(item.optString("ShortProductName")))
                    .append(" ").append(esc(item.optString("SY"))).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** ShopStat.aspx?UserID=: the shop's numbers for its owner. */
    String statPage(java.util.Map<String, String> query) throws ApiServer.ApiException {
        JSONObject account = pageOwner(query);
        JSONObject d = detail(account);
        String id = Store.userId(account);
        return "<html><head><meta charset=\"utf-8\"><title>数据分析</title></head><body><h1>" + esc(d.optString("ShopName"))
                + "</h1><table><tr><td>在售产品</td><td>" + items(id, false).length() + "</td></tr><tr><td>已售罄产品</td><td>"
                + items(id, true).length() + "</td></tr><tr><td>店铺访问</td><td>" + d.optInt("Viewed")
                + "</td></tr><tr><td>来电</td><td>" + count("CallRecords", "Callee", id) + "</td></tr><tr><td>分享</td><td>"
                + count("ShareRecords", "UserID", id) + "</td></tr></table></body></html>";
    }
}
