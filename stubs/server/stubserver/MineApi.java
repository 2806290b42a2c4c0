package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static stubserver.Store.put;

/**
 * Part of the stand-in server: the Mine tab's functions. Commission bills (WaterBills), withdrawal
 * accounts (WithdrawAccounts: bank cards and Alipay accounts), withdrawals (Exchanges) that lower
 * the balance (UserDetail.Earned), the bank list and card-number lookup (BankCardBins), suggestions
 * (Comments), the inviter, and the score page. (Account details and the settings switches are ShopApi's.)
 * Refusals the screens read from the payload come back as Status 2 with Msg; Status 1 is success.
 */
public class MineApi {

    static final int BILL_INCOME = 1;
    static final int BILL_WITHDRAW = 2;
    static final int BILL_ALL = 3;
    static final String TYPE_BANK = "1";
    static final String TYPE_ALIPAY = "2";

    private final Store store;

    public MineApi(Store store) {
        this.store = store;
    }

    public void install(ApiServer s) {
        s.add("CheckUserWithDrawals", true, this::checkWithdrawals);
        s.add("checkuserwithdrawals", true, this::checkWithdrawals);
        s.add("GetWithDrawalsType", true, call -> put(new JSONObject(), "GetWithdrawalsTypeList", new JSONArray()
                .put(put(put(new JSONObject(), "WithdrawalsType", 1), "WithdrawalsName", "银行卡"))
                .put(put(put(new JSONObject(), "WithdrawalsType", 2), "WithdrawalsName", "支付宝"))));
        s.add("GetWaterBillList", true, this::waterBills);
        s.add("GetUserWithdrawalsAccount", true, this::withdrawAccounts);
        s.add("useraccountinfoadd", true, this::addAccount);
        s.add("deluseraccountinfo", true, this::deleteAccount);
        s.add("getbankname", true, this::bankName);
        s.add("getwithdrawalsbanklist", true, call -> put(new JSONObject(), "BankList", store.list("Banks")));
        s.add("userexchangeinfoadd", true, this::withdraw);
        s.add("GetInvitorInfo", true, this::invitor);
        s.addPage("MyScore.aspx", this::scorePage);
    }

    static JSONObject status(int status, String msg) {
        return put(put(new JSONObject(), "Status", status), "Msg", msg);
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    static double balance(JSONObject user) {
        try {
            return Double.parseDouble(user.optJSONObject("UserDetail").optString("Earned", "0").replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** What may be withdrawn now, and when it would arrive (two days on); Status 2 when nothing may. */
    Object checkWithdrawals(ApiServer.Call call) {
        double balance = balance(call.user);
        JSONObject reply = balance > 0 ? status(1, "") : status(2, "暂无可提现金额");
        put(reply, "ActiveWithdrawals", balance);
        String arrival = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 2 * 86400000L));
        return put(reply, "ExpectedArrivalTimeStr", arrival);
    }

    /** BillType 1 income, 2 withdrawals, 3 all; newest first, PageIndex (1-based) and PageSize. */
    Object waterBills(ApiServer.Call call) {
        int billType = call.intArg("BillType", BILL_ALL);
        List<JSONObject> bills = new ArrayList<>();
        JSONArray all = store.list("WaterBills");
        for (int i = 0; i < all.length(); i++) {
            JSONObject bill = all.optJSONObject(i);
            if (bill.optString("UserID").equals(Store.userId(call.user))
                    && (billType == BILL_ALL || bill.optInt("BillType") == billType)) {
                bills.add(bill);
            }
        }
        Collections.reverse(bills);
        bills.sort((a, b) -> b.optString("TransactionTime").compareTo(a.optString("TransactionTime")));
        int size = Math.max(1, call.intArg("PageSize", 20));
        int from = (Math.max(1, call.intArg("PageIndex", 1)) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(bills.size(), from + size); i++) {
            JSONObject bill = bills.get(i);
            double amount = bill.optDouble("Amount");
            page.put(put(put(put(put(put(new JSONObject(), "BillType", bill.optInt("BillType")),
                    "BillTitle", bill.optString("BillTitle")),
                    "TransactionTimeStr", bill.optString("TransactionTime")),
                    "TAmountString", (bill.optInt("BillType") == BILL_INCOME ? "+" : "-") + money(amount)),
                    "ATAmountString", "余额 " + money(bill.optDouble("Balance"))));
        }
        return put(new JSONObject(), "WaterBillList", page);
    }

    /** The caller's accounts of one WithdrawalsType ("1" bank cards, "2" Alipay). */
    Object withdrawAccounts(ApiServer.Call call) {
        JSONArray list = new JSONArray();
        JSONArray all = store.list("WithdrawAccounts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.optJSONObject(i);
            if (a.optString("UserID").equals(Store.userId(call.user)) && a.optString("WithdrawalsType").equals(call.arg("WithdrawalsType"))) {
                list.put(put(AccountApi.copy(a, "AccountId", "WithdrawalsType", "DisplayAccount", "AccountCompany",
                        "AccountCompanyLogo"), "IsDefault", false));
            }
        }
        return put(new JSONObject(), "AccountList", list);
    }

    /**
     * A bank card (AccountType "1": AccountNum of 16 to 19 digits, RelateID a listed bank,
     * AccountName, IDNumber) or an Alipay account (AccountType "2": AccountNum).
     */
    Object addAccount(ApiServer.Call call) {
        String type = call.arg("AccountType");
        String number = call.arg("AccountNum").trim();
        JSONObject account = new JSONObject();
        if (TYPE_BANK.equals(type)) {
            number = number.replace(" ", "");
            JSONObject bank = store.find("Banks", "BankID", call.arg("RelateID"));
            if (!number.matches("\\d{16,19}")) {
                return status(2, "银行卡号格式不正确");
            } else if (bank == null) {
                return status(2, "请选择开户银行");
            } else if (call.arg("AccountName").trim().isEmpty() || !call.arg("IDNumber").matches("\\d{15}|\\d{17}[\\dXx]")) {
                return status(2, "请填写持卡人姓名和身份证号");
            }
            put(account, "AccountCompany", bank.optString("BankName"));
            put(account, "AccountCompanyLogo", bank.optString("BankLogo"));
            put(account, "DisplayAccount", "**** **** **** " + number.substring(number.length() - 4));
            put(account, "AccountName", call.arg("AccountName").trim());
            put(account, "IDNumber", call.arg("IDNumber"));
        } else if (TYPE_ALIPAY.equals(type)) {
            if (number.isEmpty()) {
                return status(2, "请输入支付宝账号");
            }
            put(account, "AccountCompany", "支付宝");
            put(account, "AccountCompanyLogo", "");
            put(account, "DisplayAccount", number);
        } else {
            return status(2, "不支持的提现方式");
        }
        JSONArray all = store.list("WithdrawAccounts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.optJSONObject(i);
            if (a.optString("UserID").equals(Store.userId(call.user)) && a.optString("AccountNum").equals(number)) {
                return status(2, "该账户已添加");
            }
        }
        String id = store.newId("WA");
        put(account, "AccountId", id);
        put(account, "UserID", Store.userId(call.user));
        put(account, "WithdrawalsType", type);
        put(account, "AccountNum", number);
        all.put(account);
        return put(status(1, "添加成功"), "AccountID", id);
    }

    Object deleteAccount(ApiServer.Call call) {
        JSONArray all = store.list("WithdrawAccounts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.optJSONObject(i);
            if (a.optString("AccountId").equals(call.arg("AccountId")) && a.optString("UserID").equals(Store.userId(call.user))) {
                all.remove(i);
                return status(1, "删除成功");
            }
        }
        return status(2, "账户不存在");
    }

    /** The bank whose card numbers begin with PreBankNum (its first six digits). */
    Object bankName(ApiServer.Call call) {
        JSONObject bin = store.find("BankCardBins", "Bin", call.arg("PreBankNum"));
        JSONObject bank = bin == null ? null : store.find("Banks", "BankID", bin.optString("BankID"));
        if (bank == null) {
            return status(2, "未识别的银行卡");
        }
        return put(put(put(status(1, ""), "BankName", bank.optString("BankName")), "BankId", bank.optString("BankID")),
                "BankLogo", bank.optString("BankLogo"));
    }

    /** AccountID (one of the caller's), Amount: refused beyond the balance; the balance falls by it. */
    Object withdraw(ApiServer.Call call) {
        JSONObject account = store.find("WithdrawAccounts", "AccountId", call.arg("AccountID"));
        double amount;
        try {
            amount = Double.parseDouble(call.arg("Amount"));
        } catch (NumberFormatException e) {
            return status(2, "请输入正确的金额");
        }
        double balance = balance(call.user);
        if (account == null || !account.optString("UserID").equals(Store.userId(call.user))) {
            return status(2, "提现账户不存在");
        } else if (amount <= 0) {
            return status(2, "金额不能小于等于0");
        } else if (amount > balance) {
            return status(2, "提现金额超过可提现金额");
        }
        balance -= amount;
        put(call.user.optJSONObject("UserDetail"), "Earned", money(balance));
        String id = store.newId("EX");
        store.list("Exchanges").put(put(put(put(put(put(new JSONObject(), "ExchangeID", id), "UserID", Store.userId(call.user)),
                "AccountId", account.optString("AccountId")), "Amount", amount), "Time", now()));
        store.list("WaterBills").put(put(put(put(put(put(put(put(new JSONObject(), "BillID", id), "UserID", Store.userId(call.user)),
                "BillType", BILL_WITHDRAW), "BillTitle", "提现-" + account.optString("AccountCompany")),
                "Amount", amount), "Balance", balance), "TransactionTime", now()));
        return put(status(1, "提现申请已提交"), "ExchangeID", id);
    }

    /** The detail of whoever invited the caller (UserDetail.InvitedBy, a UserID). */
    Object invitor(ApiServer.Call call) throws ApiServer.ApiException {
        String inviter = call.user.optJSONObject("UserDetail").optString("InvitedBy");
        JSONArray accounts = store.list("Accounts");
        for (int i = 0; !inviter.isEmpty() && i < accounts.length(); i++) {
            JSONObject detail = accounts.optJSONObject(i).optJSONObject("UserDetail");
            if (inviter.equals(detail.optString("UserID"))) {
                return put(AccountApi.copy(detail, "UserID", "CNUserName", "UserVPhoto", "Phone", "Email", "Address"),
                        "StarLevel", detail.optInt("StarLevel", 1));
            }
        }
        throw new ApiServer.ApiException("暂无邀请人");
    }

    /** MyScore.aspx?UserID=: the user's score. */
    String scorePage(java.util.Map<String, String> query) throws ApiServer.ApiException {
        JSONObject user = null;
        JSONArray accounts = store.list("Accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.optJSONObject(i).optJSONObject("UserDetail").optString("UserID").equals(query.get("UserID"))) {
                user = accounts.optJSONObject(i);
            }
        }
        if (user == null) {
            throw new ApiServer.ApiException("用户不存在");
        }
        JSONObject detail = user.optJSONObject("UserDetail");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>我的积分</title></head><body>");
        html.append("<h2>").append(detail.optString("CNUserName")).append(" 的积分</h2>");
        html.append("<p>当前积分：<b>").append(detail.optString("Score", "0")).append("</b></p>");
        html.append("<p>积分可用于兑换平台服务，推荐客户、完善名片均可获得积分。</p></body></html>");
        return html.toString();
    }
}
