package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static stubserver.Store.put;

/**
 * Part of the stand-in server: accounts. Verification codes (printed to the log in place of an
 * SMS gateway), registration, login, password reset, the business-card flag and the version check.
 * An account record is the UserProfile the app keeps (AccountID = mobile number, UserCode, UserName,
 * IsAdmin, UserType, UserDetail{...}) plus Password and VCardUpdated.
 */
public class AccountApi {

    static final String SMS_REGISTER = "1";
    static final String SMS_RESET = "2";
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    static final String[] PROFILE_KEYS = {"AccountID", "UserCode", "UserName", "SessionID", "IsAdmin", "UserType", "UserDetail"};

    /** A code sent to a number: its kind (SmsType), when it was sent, and whether CheckCode accepted it. */
    static class Code {
        final String code;
        final String smsType;
        final long sentAt = System.currentTimeMillis();
        boolean checked;

        Code(String code, String smsType) {
            this.code = code;
            this.smsType = smsType;
        }

        boolean valid(String smsType) {
            return this.smsType.equals(smsType) && System.currentTimeMillis() - sentAt < CODE_LIFETIME_MS;
        }
    }

    private final Store store;
    private final Map<String, Code> codes = new HashMap<>();
    private final Random random = new Random();

    public AccountApi(Store store) {
        this.store = store;
    }

    public void install(ApiServer server) {
        server.add("SendCode", false, this::sendCode);
        server.add("CheckCode", false, this::checkCode);
        server.add("Reg", false, this::reg);
        server.add("Login", false, this::login);
        server.add("SettingPassword", false, this::settingPassword);
        server.add("CheckVCardUpdate", true, call -> put(new JSONObject(), "VCardUpdated", call.user.optBoolean("VCardUpdated")));
        server.add("CheckVersion", false, call -> copy(store.object("Version")));
        server.addPage("PrivatePolicy.html", query -> "<html><body><h3>用户协议与隐私政策</h3><p>"
                + store.object("Policy").optString("Text") + "</p></body></html>");
    }

    /** Mobile, SmsType "1" (register: the number must be new) or "2" (reset: it must be registered). */
    Object sendCode(ApiServer.Call call) throws ApiServer.ApiException {
        String mobile = call.arg("Mobile");
        String smsType = call.arg("SmsType");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiServer.ApiException("请输入正确的手机号码");
        }
        boolean registered = store.account(mobile) != null;
        if (SMS_REGISTER.equals(smsType) && registered) {
            throw new ApiServer.ApiException("该手机号已注册，请直接登录");
        }
        if (SMS_RESET.equals(smsType) && !registered) {
            throw new ApiServer.ApiException("该手机号尚未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new Code(code, smsType));
        ApiServer.log("SMS to " + mobile + ": code " + code);
        return new JSONObject();
    }

    /** Mobile, Code, SmsType. For a reset the reply is the account's profile. */
    Object checkCode(ApiServer.Call call) throws ApiServer.ApiException {
        String mobile = call.arg("Mobile");
        String smsType = call.arg("SmsType");
        Code code = codes.get(mobile);
        if (code == null || !code.valid(smsType) || !code.code.equals(call.arg("Code").trim())) {
            throw new ApiServer.ApiException("验证码错误或已过期");
        }
        code.checked = true;
        JSONObject account = store.account(mobile);
        return SMS_RESET.equals(smsType) && account != null ? profile(account) : new JSONObject();
    }

    /** Mobile (its register code checked), Password, UserName, UserType, Org, InviteCode, ClientID, DeviceToken. */
    Object reg(ApiServer.Call call) throws ApiServer.ApiException {
        String mobile = call.arg("Mobile");
        Code code = codes.get(mobile);
        if (code == null || !code.checked || !code.valid(SMS_REGISTER)) {
            throw new ApiServer.ApiException("请先验证手机号");
        }
        if (store.account(mobile) != null) {
            throw new ApiServer.ApiException("该手机号已注册，请直接登录");
        }
        if (call.arg("Password").isEmpty()) {
            throw new ApiServer.ApiException("密码不能为空");
        }
        String inviteCode = call.arg("InviteCode").trim();
        JSONObject inviter = inviteCode.isEmpty() ? null : byInviteCode(inviteCode);
        if (!inviteCode.isEmpty() && inviter == null) {
            throw new ApiServer.ApiException("邀请码无效");
        }
        String name = call.arg("UserName").trim().isEmpty() ? mobile : call.arg("UserName").trim();
        JSONObject detail = new JSONObject();
        put(detail, "UserID", store.newId("U"));
        put(detail, "AccountID", mobile);
        put(detail, "CNUserName", name);
        put(detail, "Phone", mobile);
        put(detail, "UserVPhoto", "");
        put(detail, "Avatar", "");
        put(detail, "OrgCode", "");
        put(detail, "OrgName", "");
        put(detail, "ShopName", name + "的店铺");
        put(detail, "Verified", false);
        put(detail, "VerifyStatus", "未审核");
        put(detail, "CertStatus", "未认证");
        put(detail, "InviteCode", store.newId("YQ"));
        put(detail, "InvitedBy", inviter == null ? "" : inviter.optJSONObject("UserDetail").optString("UserID"));
        put(detail, "Score", "0");
        put(detail, "Earned", "0");

        JSONObject account = new JSONObject();
        put(account, "AccountID", mobile);
        put(account, "Password", call.arg("Password"));
        put(account, "UserCode", store.newId("UC"));
        put(account, "UserName", name);
        put(account, "IsAdmin", "1".equals(call.arg("Org")));
        put(account, "UserType", call.intArg("UserType", 1));
        put(account, "VCardUpdated", false);
        put(account, "ClientID", call.arg("ClientID"));
        put(account, "DeviceToken", call.arg("DeviceToken"));
        put(account, "UserDetail", detail);
        store.list("Accounts").put(account);
        codes.remove(mobile);
        return profile(account);
    }

    /** The headers LoginId and Password against the store; ClientID, DeviceToken. */
    Object login(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject account = store.account(call.loginId);
        if (account == null || !account.optString("Password").equals(call.password)) {
            throw new ApiServer.ApiException("用户名或密码错误");
        }
        put(account, "ClientID", call.arg("ClientID"));
        put(account, "DeviceToken", call.arg("DeviceToken"));
        return profile(account);
    }

    /**
     * The forgotten-password reset: header LoginId (the number), arg Password (the new one). It is
     * allowed for a number whose reset code CheckCode accepted in the last ten minutes; the code is
     * then spent.
     */
    Object settingPassword(ApiServer.Call call) throws ApiServer.ApiException {
        JSONObject account = store.account(call.loginId);
        if (account == null) {
            throw new ApiServer.ApiException("该手机号尚未注册");
        }
        Code code = codes.get(call.loginId);
        if (code == null || !code.checked || !code.valid(SMS_RESET)) {
            throw new ApiServer.ApiException("请先验证手机号");
        }
        if (call.arg("Password").isEmpty()) {
            throw new ApiServer.ApiException("密码不能为空");
        }
        put(account, "Password", call.arg("Password"));
        codes.remove(call.loginId);
        return profile(account);
    }

    private JSONObject byInviteCode(String inviteCode) {
        JSONArray accounts = store.list("Accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject detail = accounts.optJSONObject(i).optJSONObject("UserDetail");
            if (detail != null && inviteCode.equals(detail.optString("InviteCode"))) {
                return accounts.optJSONObject(i);
            }
        }
        return null;
    }

    /** What the app keeps of an account, with a new session id. */
    JSONObject profile(JSONObject account) {
        put(account, "SessionID", store.newId("S"));
        return put(copy(account, PROFILE_KEYS), "UserID", account.optJSONObject("UserDetail").optString("UserID"));
    }

    static JSONObject copy(JSONObject o, String... keys) {
        try {
            return keys.length == 0 ? new JSONObject(o.toString()) : new JSONObject(o, keys);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
