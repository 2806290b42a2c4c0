/*
 * Registers handlers on an ApiServer under call names, each one reading and changing JSON record
 * lists kept in the shared Store. The records helper walks a named list as JSONObjects. groupItem,
 * customers and questions build views that several handlers reuse.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.put;

/**
 * Part of the stand-in server: a planner's product groups
 * (Groups: GroupID, OwnerUserID, GroupName, ProductType, RiskLevel, Products[{ProductID,
 * ProductRate}]), recommendations to investors (Recommends: ToAccountID, RecommendType "5" a group
 * or "1" a product, ObjectID), investors binding planners (Bindings: InvestorAccountID,
 * AccountantAccID) and answering the risk survey (kept in their UserDetail), customers' questions
 * about products (Questions: OwnerUserID, Name, Phone, ProductID, Content, Amount, Address) and the
 * orders that those questions are on their way to (GetOrderOnFly; CreateOrder makes them orders).
 */
public class SecondApi {

    static final String[] RISK_KEYS = {"UserAge", "FamilyIncome", "InvestmentMoney", "RecoveryCycle", "RiskBearing",
            "ExpectedProfit", "InvestmentType"};

    private final Store store;

    public SecondApi(Store store) {
        this.store = store;
    }

    public void install(ApiServer server) {
        server.add("SearchGroup", true, this::searchGroup);
        server.add("OperateGroup", true, this::operateGroup);
        server.add("MyRecommendList", true, this::myRecommendList);
        server.add("SearchAccountant", true, this::searchAccountant);
        server.add("AddAccountant", true, this::addAccountant);
        server.add("RiskAssessment", true, this::riskAssessment);
        server.add("GetMyCustomer", true, this::myCustomer);
        server.add("GetMyCustomerQuestion", true, this::myCustomerQuestion);
        server.add("SearchCustomerList", true, this::searchCustomerList);
        server.add("GetOrderOnFly", true, this::orderOnFly);
    }

    List<JSONObject> records(String list) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = store.list(list);
        for (int i = 0; i < array.length(); i++) {
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    /** The group as the list shows it, with its products filled in from the Products list. */
    JSONObject groupItem(JSONObject group) {
        JSONObject item = AccountApi.copy(group);
        JSONArray products = new JSONArray();
        JSONArray chosen = group.optJSONArray("Products");
        for (int i = 0; chosen != null && i < chosen.length(); i++) {
            JSONObject product = store.find("Products", "ProductID", chosen.optJSONObject(i).optString("ProductID"));
            if (product != null) {
                products.put(AccountApi.copy(product));
            }
        }
        put(item, "Products", products);
        int customers = 0;
        for (JSONObject r : records("Recommends")) {
            if ("5".equals(r.optString("RecommendType")) && group.optString("GroupID").equals(r.optString("ObjectID"))) {
                customers++;
            }
        }
        return put(item, "CustomerNum", customers + "位客户");
    }

    /** The caller's groups; with GroupID, that one group (a planner's own, or one recommended to the caller). */
    Object searchGroup(ApiServer.Call call) {
        JSONArray out = new JSONArray();
        for (JSONObject group : records("Groups")) {
            boolean own = Store.userId(call.user).equals(group.optString("OwnerUserID"));
            if (call.arg("GroupID").isEmpty() ? own : call.arg("GroupID").equals(group.optString("GroupID"))
                    && (own || recommended(call, "5", group.optString("GroupID")))) {
                out.put(groupItem(group));
            }
        }
        return out;
    }

    boolean recommended(ApiServer.Call call, String type, String objectId) {
        for (JSONObject r : records("Recommends")) {
            if (call.loginId.equals(r.optString("ToAccountID")) && type.equals(r.optString("RecommendType"))
                    && objectId.equals(r.optString("ObjectID"))) {
                return true;
            }
        }
        return false;
    }

    /** Creates a group (GroupID empty) or renames and refills one of the caller's. */
    Object operateGroup(ApiServer.Call call) throws ApiServer.ApiException {
        if (call.user.optInt("UserType") != 1) {
            throw new ApiServer.ApiException("只有理财师可以创建组合");
        }
        String name = call.arg("GroupName").trim();
        if (name.isEmpty()) {
            throw new ApiServer.ApiException("请输入组合名称");
        }
        JSONArray products = call.args.optJSONArray("Products");
        if (products == null || products.length() == 0) {
            throw new ApiServer.ApiException("请选择组合产品");
        }
        JSONObject group;
        if (call.arg("GroupID").isEmpty()) {
            group = put(new JSONObject(), "GroupID", store.newId("G"));
            put(group, "OwnerUserID", Store.userId(call.user));
            store.list("Groups").put(group);
        } else {
            group = store.find("Groups", "GroupID", call.arg("GroupID"));
            if (group == null || !Store.userId(call.user).equals(group.optString("OwnerUserID"))) {
                throw new ApiServer.ApiException("组合不存在");
            }
        }
        put(group, "GroupName", name);
        put(group, "ProductType", call.arg("ProductType"));
        put(group, "RiskLevel", call.arg("RiskLevel"));
        put(group, "Products", products);
        call.message = "组合保存成功";
        return AccountApi.copy(group);
    }

    /** The investor's recommendations, one entry per kind: {RecommendTitle, RecommendType, Content[{ObjectID, ObjectShowName, Columns}]}. */
    Object myRecommendList(ApiServer.Call call) {
        Map<String, JSONArray> kinds = new LinkedHashMap<>();
        for (JSONObject r : records("Recommends")) {
            if (!call.loginId.equals(r.optString("ToAccountID"))) {
                continue;
            }
            String type = r.optString("RecommendType");
            JSONObject item = put(new JSONObject(), "ObjectID", r.optString("ObjectID"));
            if ("5".equals(type)) {
                JSONObject group = store.find("Groups", "GroupID", r.optString("ObjectID"));
                if (group == null) {
                    continue;
                }
                put(item, "ObjectShowName", group.optString("GroupName"));
                put(item, "Columns", "风险等级" + group.optString("RiskLevel") + "|" + group.optJSONArray("Products").length() + "个产品");
            } else {
                JSONObject product = store.find("Products", "ProductID", r.optString("ObjectID"));
                if (product == null) {
                    continue;
                }
                put(item, "ObjectShowName", product.optString("ProductName"));
                put(item, "Columns", product.optString("ExpectedReturn") + "|" + product.optString("Term") + "|" + product.optString("MinAmount"));
            }
            if (!kinds.containsKey(type)) {
                kinds.put(type, new JSONArray());
            }
            kinds.get(type).put(item);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> kind : kinds.entrySet()) {
            JSONObject entry = put(new JSONObject(), "RecommendType", kind.getKey());
            put(entry, "RecommendTitle", "5".equals(kind.getKey()) ? "推荐组合" : "推荐产品");
            out.put(put(entry, "Content", kind.getValue()));
        }
        return out;
    }

    /** Planners by invite code (UserCode or InviteCode), mobile, or speciality (a bit of their Speciality; "0" any), paged. */
    Object searchAccountant(ApiServer.Call call) {
        String code = call.arg("UserCode").trim(), mobile = call.arg("Mobile").trim();
        int speciality = call.intArg("Speciality", 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject account : records("Accounts")) {
            JSONObject detail = ShopApi.detail(account);
            if (account.optInt("UserType") != 1 || account.optBoolean("IsAdmin")
                    || !code.isEmpty() && !code.equals(account.optString("UserCode")) && !code.equals(detail.optString("InviteCode"))
                    || !mobile.isEmpty() && !mobile.equals(account.optString("AccountID"))
                    || speciality != 0 && (detail.optInt("Speciality") & speciality) == 0) {
                continue;
            }
            JSONObject item = AccountApi.copy(account, "AccountID", "UserCode", "UserName");
            found.add(put(item, "UserVPhoto", detail.optString("UserVPhoto")));
        }
        int size = call.intArg("PageSize", 20), from = (call.intArg("PageIndex", 1) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = Math.max(from, 0); i < found.size() && i < from + size; i++) {
            out.put(found.get(i));
        }
        return out;
    }

    /** Binds the calling investor to the planners named (comma-separated account ids). */
    Object addAccountant(ApiServer.Call call) throws ApiServer.ApiException {
        if (call.user.optInt("UserType") != 2) {
            throw new ApiServer.ApiException("只有投资者可以绑定理财师");
        }
        for (String id : call.arg("AccountantAccIds").split(",")) {
            JSONObject planner = store.account(id.trim());
            if (planner == null || planner.optInt("UserType") != 1) {
                throw new ApiServer.ApiException("理财师不存在");
            }
            if (bound(call.loginId, planner.optString("AccountID"))) {
                continue;
            }
            JSONObject binding = put(new JSONObject(), "InvestorAccountID", call.loginId);
            store.list("Bindings").put(put(binding, "AccountantAccID", planner.optString("AccountID")));
            put(ShopApi.detail(call.user), "MyAccountants", planner.optString("UserName"));
        }
        call.message = "绑定成功";
        return new JSONObject();
    }

    boolean bound(String investor, String planner) {
        for (JSONObject b : records("Bindings")) {
            if (investor.equals(b.optString("InvestorAccountID")) && planner.equals(b.optString("AccountantAccID"))) {
                return true;
            }
        }
        return false;
    }

    /** Keeps the investor's answers in their UserDetail; each answer must be given. */
    Object riskAssessment(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject detail = ShopApi.detail(call.user);
        for (String key : RISK_KEYS) {
            if (call.arg(key).trim().isEmpty() || "0".equals(call.arg(key).trim())) {
                throw new ApiServer.ApiException("请认真填写问卷调查");
            }
        }
        for (String key : RISK_KEYS) {
            put(detail, key, call.arg(key).trim());
        }
        call.message = "问卷提交成功";
        return new JSONObject();
    }

    /** The planner's customers: the ones kept in Customers and the investors bound to them. */
    List<JSONObject> customers(ApiServer.Call call) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : records("Customers")) {
            if (Store.userId(call.user).equals(c.optString("OwnerUserID"))) {
                JSONObject item = put(AccountApi.copy(c), "UserName", c.optString("Name"));
                out.add(put(item, "Phone", c.optString("Mobile")));
            }
        }
        for (JSONObject b : records("Bindings")) {
            JSONObject investor = store.account(b.optString("InvestorAccountID"));
            if (call.loginId.equals(b.optString("AccountantAccID")) && investor != null) {
                JSONObject detail = ShopApi.detail(investor);
                JSONObject item = AccountApi.copy(detail, RISK_KEYS);
                put(item, "UserName", investor.optString("UserName"));
                put(item, "UserCode", investor.optString("UserCode"));
                put(item, "UserVPhoto", detail.optString("UserVPhoto"));
                put(item, "Name", investor.optString("UserName"));
                out.add(put(item, "Phone", investor.optString("AccountID")));
            }
        }
        return out;
    }

    Object myCustomer(ApiServer.Call call) {
        return put(new JSONObject(), "CustomerList", new JSONArray(customers(call)));
    }

    List<JSONObject> questions(ApiServer.Call call) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : records("Questions")) {
            if (Store.userId(call.user).equals(q.optString("OwnerUserID"))) {
                JSONObject product = store.find("Products", "ProductID", q.optString("ProductID"));
                out.add(put(AccountApi.copy(q), "ProductName", product == null ? "" : product.optString("ProductName")));
            }
        }
        return out;
    }

    Object myCustomerQuestion(ApiServer.Call call) {
        return put(new JSONObject(), "CustomerList", new JSONArray(questions(call)));
    }

    /** SearchType 1: all the planner's customers; 2: those who asked about ProductID; 3: those recommended GroupID. */
    Object searchCustomerList(ApiServer.Call call) {
        JSONArray out = new JSONArray();
        for (JSONObject c : customers(call)) {
            String phone = c.optString("Phone");
            boolean match;
            switch (call.arg("SearchType")) {
            case "2":
                match = false;
                for (JSONObject q : questions(call)) {
                    match |= phone.equals(q.optString("Phone")) && call.arg("ProductID").equals(q.optString("ProductID"));
                }
                break;
            case "3":
                match = false;
                for (JSONObject r : records("Recommends")) {
                    match |= phone.equals(r.optString("ToAccountID")) && "5".equals(r.optString("RecommendType"))
                            && call.arg("GroupID").equals(r.optString("ObjectID"));
                }
                break;
            default:
                match = true;
            }
            if (match) {
                out.put(c);
            }
        }
        return out;
    }

    /** Questions that carry an amount and have no order yet, by product: Order[{Product, Customers[{Phone, Name, Amount, Address}]}]. */
    Object orderOnFly(ApiServer.Call call) {
        Map<String, JSONArray> byProduct = new LinkedHashMap<>();
        for (JSONObject q : questions(call)) {
            if (q.optString("Amount").isEmpty() || ordered(call, q)) {
                continue;
            }
            if (!byProduct.containsKey(q.optString("ProductID"))) {
                byProduct.put(q.optString("ProductID"), new JSONArray());
            }
            byProduct.get(q.optString("ProductID")).put(AccountApi.copy(q, "Phone", "Name", "Amount", "Address", "ProductID"));
        }
        JSONArray orders = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byProduct.entrySet()) {
            JSONObject product = store.find("Products", "ProductID", e.getKey());
            if (product == null) {
                continue;
            }
            JSONObject p = AccountApi.copy(product);
            put(p, "Column1", product.optString("ExpectedReturn"));
            put(p, "ColumnName1", "预期收益");
            put(p, "ColumnName2", product.optString("OrgName"));
            put(p, "Column3", product.optString("Term"));
            put(p, "ColumnName3", "期限");
            put(p, "Column4", product.optString("MinAmount"));
            put(p, "ColumnName4", "起购金额");
            JSONObject order = put(new JSONObject(), "Product", p);
            orders.put(put(order, "Customers", e.getValue()));
        }
        return put(new JSONObject(), "Order", orders);
    }

    boolean ordered(ApiServer.Call call, JSONObject question) {
        for (JSONObject o : records("Orders")) {
            if (call.loginId.equals(o.optString("CreatorID")) && question.optString("Phone").equals(o.optString("CustomerPhone"))
                    && question.optString("ProductID").equals(o.optString("ProductID"))) {
                return true;
            }
        }
        return false;
    }
}
