package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static stubserver.Store.put;

/**
 * Part of the stand-in server: orders. A planner's declare orders (报单, list DeclareOrders) that the
 * institution's admin approves (state 20) or cancels with a reason (state 40, then the planner may
 * declare it again); reservations of a product (ReservationOrders); customer orders made for a
 * product (Orders: status 10 submitted, 20 once the contract photo is in; DeclareID, once declared).
 * Pictures come as Base64 and are kept as uploads; their addresses are handed back.
 */
public class OrderApi {

    static final int DECLARED = 10;
    static final int APPROVED = 20;
    static final int CANCELLED = 40;

    private final Store store;

    public OrderApi(Store store) {
        this.store = store;
    }

    public void install(ApiServer server) {
        server.add("GetDeclareOrderInitData", true, this::initData);
        server.add("CreateDeclareOrder", true, this::createDeclareOrder);
        server.add("GetDeclareOrderList", true, this::declareOrderList);
        server.add("GetDeclareOrderInfo", true, this::declareOrderInfo);
        server.add("AuditingDeclareOrder", true, this::auditDeclareOrder);
        server.add("CrateReservationOrder", true, this::createReservation);
        server.add("GetReservationOrderList", true, this::reservationList);
        server.add("CreateOrder", true, this::createOrder);
        server.add("ChangeOrderStatus", true, this::changeOrderStatus);
        server.add("GetOrderList", true, this::orderList);
    }

    /** UsingDataFlag 1: the institutions, 2: the ways a contract is mailed, 4: the reasons to cancel; each {key, value}. */
    Object initData(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject out = new JSONObject();
        switch (call.intArg("UsingDataFlag", 0)) {
        case 1:
            JSONArray orgs = new JSONArray();
            for (JSONObject org : records("Orgs")) {
                orgs.put(keyValue(org.optString("OrgCode"), org.optString("OrgName")));
            }
            return put(out, "DeclareOrganizationList", orgs);
        case 2:
            return put(out, "ContractMailTypeList", store.list("ContractMailTypes"));
        case 4:
            return put(out, "CancelReasonList", store.list("CancelReasons"));
        default:
            throw new ApiServer.ApiException("参数错误");
        }
    }

    /** The form of applyorder; SourceDeclareID names the cancelled order that this one declares again. */
    Object createDeclareOrder(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject org = store.find("Orgs", "OrgCode", call.arg("OrganizationID"));
        if (org == null) {
            return state(0, "请选择机构");
        }
        for (String key : new String[] {"ProductName", "DeclareUserName", "DeclareUserPhone", "DeclareAmount",
                "ContractNumber", "ContractAmount", "PaymentDate", "PaymentVoucher", "Signature"}) {
            if (call.arg(key).trim().isEmpty()) {
                return state(0, "报单信息不完整");
            }
        }
        JSONObject source = null;
        if (!call.arg("SourceDeclareID").isEmpty()) {
            source = store.find("DeclareOrders", "DeclareID", call.arg("SourceDeclareID"));
            if (source == null || !source.optBoolean("IsAgainDeclareOrder") || !mine(call, source)) {
                return state(0, "该报单不能重新提交");
            }
        }
        JSONObject order = new JSONObject();
        for (String key : new String[] {"ProductName", "DeclareUserName", "DeclareUserPhone", "DeclareAmount",
                "ContractNumber", "ContractAmount", "PaymentDate", "ContractMailType", "ContractMailNumber",
                "ContractMailDate", "Remarks", "SourceDeclareID"}) {
            put(order, key, call.arg(key).trim());
        }
        put(order, "DeclareID", store.newId("D"));
        put(order, "DeclareUserID", Store.userId(call.user));
        put(order, "OrganizationID", org.optString("OrgCode"));
        put(order, "OrganizationName", org.optString("OrgName"));
        JSONObject mail = store.find("ContractMailTypes", "key", call.arg("ContractMailType"));
        put(order, "ContractMailName", mail == null ? "" : mail.optString("value"));
        put(order, "PaymentVoucher", picture(call, call.arg("PaymentVoucher")));
        put(order, "Signature", picture(call, call.arg("Signature")));
        put(order, "StateList", new JSONArray());
        setState(order, DECLARED, "已提交，待机构确认", "");
        store.list("DeclareOrders").put(order);
        if (source != null) {
            put(source, "IsAgainDeclareOrder", false);
        }
        return state(1, "报单已提交，等待机构确认");
    }

    /** SearchType 1: the planner's own (ResourceID its UserID); 2: its institution's, for the admin (ResourceID its AdminID). Newest first. */
    Object declareOrderList(ApiServer.Call call) throws ApiServer.ApiException {
        List<JSONObject> found = new ArrayList<>();
        boolean admin = searchAsAdmin(call);
        for (JSONObject order : records("DeclareOrders")) {
            if (admin ? org(call.user).equals(order.optString("OrganizationID")) : mine(call, order)) {
                found.add(0, order);
            }
        }
        JSONArray page = new JSONArray();
        for (JSONObject order : page(call, found)) {
            JSONObject row = AccountApi.copy(order);
            row.remove("StateList");
            page.put(row);
        }
        return put(new JSONObject(), "DeclareOrderList", page);
    }

    /** An order with its history (OrderStateList, newest first), for its planner, admin or customer; State 1, else Message says why. */
    Object declareOrderInfo(ApiServer.Call call) {
        JSONObject order = store.find("DeclareOrders", "DeclareID", call.arg("DeclareID"));
        JSONObject bought = store.find("Orders", "DeclareID", call.arg("DeclareID"));
        if (order == null || !(mine(call, order) || isAdminOf(call.user, order) || bought != null && ownsOrder(call, bought))) {
            return state(0, "报单不存在");
        }
        JSONObject out = AccountApi.copy(order);
        JSONArray history = (JSONArray) out.remove("StateList");
        JSONArray states = new JSONArray();
        for (int i = history.length() - 1; i >= 0; i--) {
            JSONObject s = history.optJSONObject(i);
            put(s, "IsCurrState", i == history.length() - 1);
            states.put(s);
        }
        put(out, "OrderStateList", states);
        put(out, "State", 1);
        return put(out, "Message", "");
    }

    /** The admin's review: OperationType 1 approves, 2 cancels with CancelReasonsType. Replies Status (1 done) and Msg. */
    Object auditDeclareOrder(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject order = store.find("DeclareOrders", "DeclareID", call.arg("DeclareID"));
        if (order == null || !isAdminOf(call.user, order)) {
            throw new ApiServer.ApiException("只有该机构的管理员可以审核报单");
        }
        if (order.optInt("DeclareState") != DECLARED) {
            return status(0, "该报单已处理");
        }
        int operation = call.intArg("OperationType", 0);
        if (operation == 1) {
            setState(order, APPROVED, "机构已确认，待发放佣金", "");
            return status(1, "已确认报单");
        }
        JSONObject reason = store.find("CancelReasons", "key", call.arg("CancelReasonsType"));
        if (operation != 2 || reason == null) {
            return status(0, "请选择取消原因");
        }
        setState(order, CANCELLED, "机构已取消", reason.optString("value"));
        put(order, "IsAgainDeclareOrder", true);
        return status(1, "已取消报单");
    }

    /** A planner reserves an amount of a product for a customer (appointmentproduct). */
    Object createReservation(ApiServer.Call call) {
        JSONObject product = store.find("Products", "ProductID", call.arg("ProductID"));
        if (product == null) {
            return state(0, "产品不存在");
        }
        if ("2".equals(product.optString("Status"))) {
            return state(0, "该产品已售罄");
        }
        if (call.arg("FinancialPlanner").trim().isEmpty() || call.arg("FinancialPlannerPhone").trim().isEmpty()
                || call.arg("ReservationAmount").trim().isEmpty()) {
            return state(0, "预约信息不完整");
        }
        JSONObject order = new JSONObject();
        for (String key : new String[] {"ProductID", "FinancialPlanner", "FinancialPlannerPhone", "ReservationAmount", "Remarks"}) {
            put(order, key, call.arg(key).trim());
        }
        put(order, "ReservationID", store.newId("R"));
        put(order, "ProductName", product.optString("ProductName"));
        put(order, "OrgCode", product.optString("OrgCode"));
        put(order, "UserID", Store.userId(call.user));
        put(order, "CreateTimeString", now());
        store.list("ReservationOrders").put(order);
        return state(1, "预约成功");
    }

    /**
     * SearchType 1: the planner's reservations, whose call goes to the product's institution;
     * 2: those of the admin's institution, whose call goes to the planner. Newest first.
     */
    Object reservationList(ApiServer.Call call) throws ApiServer.ApiException {
        List<JSONObject> found = new ArrayList<>();
        boolean admin = searchAsAdmin(call);
        for (JSONObject order : records("ReservationOrders")) {
            if (admin ? org(call.user).equals(order.optString("OrgCode")) : Store.userId(call.user).equals(order.optString("UserID"))) {
                found.add(0, order);
            }
        }
        JSONArray page = new JSONArray();
        for (JSONObject order : page(call, found)) {
            JSONObject row = AccountApi.copy(order);
            put(row, "CallNumber", admin ? order.optString("FinancialPlannerPhone") : adminPhone(order.optString("OrgCode")));
            page.put(row);
        }
        return put(new JSONObject(), "ReservationOrderList", page);
    }

    /** An order of a product for a customer (createorder); its message is the reply's Message. */
    Object createOrder(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject product = store.find("Products", "ProductID", call.arg("ProductID"));
        if (product == null) {
            throw new ApiServer.ApiException("产品不存在");
        }
        String phone = call.arg("CustomerPhone").trim();
        if (phone.isEmpty() && call.arg("CustomerUserCode").isEmpty()) {
            throw new ApiServer.ApiException("请输入正确的联系方式");
        }
        if (call.arg("ApplyMoney").trim().isEmpty() || call.arg("CustomerAddress").trim().isEmpty()) {
            throw new ApiServer.ApiException("预约信息不完整");
        }
        JSONObject order = new JSONObject();
        put(order, "OrderID", store.newId("O"));
        put(order, "ProductID", product.optString("ProductID"));
        put(order, "ProductName", product.optString("ProductName"));
        put(order, "CustomerName", call.arg("CustomerName").trim());
        put(order, "CustomerPhone", phone);
        put(order, "CustomerUserCode", call.arg("CustomerUserCode"));
        put(order, "CustomerAddress", call.arg("CustomerAddress").trim());
        put(order, "ApplyMoney", call.arg("ApplyMoney").trim());
        put(order, "Bonuses", "0");
        put(order, "OrderStatus", "10");
        put(order, "CreatorID", call.loginId);
        put(order, "CreateTimeString", now());
        store.list("Orders").put(order);
        call.message = "预约成功";
        return AccountApi.copy(order);
    }

    /** The contract photo of an order: TargetOrderStatus "20" needs ContractPhoto (Base64). */
    Object changeOrderStatus(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject order = store.find("Orders", "OrderID", call.arg("OrderID"));
        if (order == null || !ownsOrder(call, order)) {
            throw new ApiServer.ApiException("订单不存在");
        }
        String target = call.arg("TargetOrderStatus");
        if (!"20".equals(target) || !"10".equals(order.optString("OrderStatus"))) {
            throw new ApiServer.ApiException("订单状态不能修改");
        }
        if (call.arg("ContractPhoto").isEmpty()) {
            throw new ApiServer.ApiException("请上传合同照片");
        }
        put(order, "ContractPhoto", call.url(store.saveUpload(call.arg("ContractPhoto"))));
        put(order, "OrderStatus", target);
        call.message = "合同照片已上传，等待审核";
        return AccountApi.copy(order);
    }

    /** The caller's orders (made by them or for their number), newest first, in Content. */
    Object orderList(ApiServer.Call call) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : records("Orders")) {
            if (ownsOrder(call, order)) {
                found.add(0, order);
            }
        }
        JSONArray page = new JSONArray();
        for (JSONObject order : page(call, found)) {
            page.put(AccountApi.copy(order));
        }
        return put(new JSONObject(), "Content", page);
    }

    private boolean searchAsAdmin(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject detail = detail(call.user);
        String resource = call.arg("ResourceID");
        if (call.intArg("SearchType", 1) == 2) {
            if (!call.user.optBoolean("IsAdmin") || !resource.equals(detail.optString("AdminID"))) {
                throw new ApiServer.ApiException("无权查看该机构的订单");
            }
            return true;
        }
        if (!resource.equals(detail.optString("UserID"))) {
            throw new ApiServer.ApiException("无权查看他人的订单");
        }
        return false;
    }

    private boolean mine(ApiServer.Call call, JSONObject order) {
        return Store.userId(call.user).equals(order.optString("DeclareUserID"));
    }

    private boolean isAdminOf(JSONObject account, JSONObject order) {
        return account.optBoolean("IsAdmin") && org(account).equals(order.optString("OrganizationID"));
    }

    private boolean ownsOrder(ApiServer.Call call, JSONObject order) {
        return call.loginId.equals(order.optString("CreatorID")) || call.loginId.equals(order.optString("CustomerPhone"))
                || call.user.optString("UserCode").equals(order.optString("CustomerUserCode"));
    }

    /** The phone of the admin of that institution, or "". */
    private String adminPhone(String orgCode) {
        for (JSONObject account : records("Accounts")) {
            if (account.optBoolean("IsAdmin") && orgCode.equals(org(account))) {
                return account.optString("AccountID");
            }
        }
        return "";
    }

    /** A picture the form sends: Base64 of a new one, or the address of one it was handed back. */
    private String picture(ApiServer.Call call, String value) {
        return value.startsWith("http") ? value : call.url(store.saveUpload(value));
    }

    private void setState(JSONObject order, int state, String text, String remark) {
        put(order, "DeclareState", state);
        put(order, "DeclareStateString", text);
        JSONObject entry = new JSONObject();
        put(entry, "StateText", text);
        put(entry, "StateRemark", remark);
        put(entry, "StateTimeString", now());
        order.optJSONArray("StateList").put(entry);
    }

    /** The page PageIndex (1-based) of PageSize records. */
    private static List<JSONObject> page(ApiServer.Call call, List<JSONObject> all) {
        int size = Math.max(1, call.intArg("PageSize", 20));
        int from = Math.max(0, call.intArg("PageIndex", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private List<JSONObject> records(String list) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray records = store.list(list);
        for (int i = 0; i < records.length(); i++) {
            out.add(records.optJSONObject(i));
        }
        return out;
    }

    private static JSONObject detail(JSONObject account) {
        JSONObject detail = account.optJSONObject("UserDetail");
        return detail == null ? new JSONObject() : detail;
    }

    private static String org(JSONObject account) {
        return detail(account).optString("OrgCode");
    }

    private static JSONObject keyValue(String key, String value) {
        return put(put(new JSONObject(), "key", key), "value", value);
    }

    private static JSONObject state(int state, String message) {
        return put(put(new JSONObject(), "State", state), "Message", message);
    }

    private static JSONObject status(int status, String message) {
        return put(put(new JSONObject(), "Status", status), "Msg", message);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
