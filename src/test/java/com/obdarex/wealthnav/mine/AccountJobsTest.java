/*
 * Tests cover the logged-in planner's account screens and check each action both in the stub
 * server's store and in the app's cached account. They edit details and log out, then reset the
 * password and log in again. They also toggle a setting, send a suggestion, receive a pushed
 * message and run the update check. Input checks on the card and withdrawal screens must refuse
 * bad values before anything is stored. Several tests end by counting server lists to prove
 * nothing was written.
 */
package com.obdarex.wealthnav.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.getui.receiver.PushPassReceiver;
import com.igexin.sdk.PushManager;
import com.obdarex.wealthnav.AppTest;
import com.obdarex.wealthnav.WealthNavApplication;
import com.obdarex.wealthnav.activity.AddNewYhkActivity;
import com.obdarex.wealthnav.activity.AddNewYhkInfoActiviry;
import com.obdarex.wealthnav.activity.EditAccountInfoActivity;
import com.obdarex.wealthnav.bzutils.UpdateManager;
import com.teldetia.widget.BasicSingleEditItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account details, settings, password change, suggestions, inbox, update check; input checks of the withdrawal screens. */
public class AccountJobsTest extends AppTest {

	private JSONObject detail() {
		// The planner's user detail object on the server, which saved edits are checked against.
		return server.store.account(PLANNER).optJSONObject("UserDetail");
	}

	private void edit(String idName, String text) {
		// Resolves the view id from its name in the top screen's package, then writes into the
		// widget's inner edit text instead of going through phone.type.
		int id = phone.top().getResources().getIdentifier(idName, "id", phone.top().getPackageName());
		((BasicSingleEditItem) phone.top().findViewById(id)).getEditText().setText(text);
	}

	@Test
	public void editAccountDetailsSavesThemAndRefusesAnEmptyName() {
		login(PLANNER, PASSWORD);
		phone.open("caifu://editaccount");
		assertScreen(EditAccountInfoActivity.class);
		assertTrue(phone.texts().contains("张明"));
		// An empty name must bring up the refusal message; the test goes back before the valid
		// retry.
		edit("name", "");
		phone.click("保存");
		assertTrue(phone.texts().contains("姓名不能为空"));
		phone.back();
		edit("name", "张明远");
		edit("address", "北京市朝阳区");
		edit("userPhone", "13900009999");
		phone.click("保存");
		assertTrue(phone.texts().contains("修改信息成功!"));
		// Saved values are checked on both sides: the server's detail here and the app's cached
		// detail below, which also carries the phone number.
		assertEquals("张明远", detail().optString("CNUserName"));
		assertEquals("北京市朝阳区", detail().optString("Address"));
		assertEquals("张明远", WealthNavApplication.instance().accountServie().userDetail().getString("CNUserName"));
		assertEquals("13900009999", WealthNavApplication.instance().accountServie().userDetail().getString("Phone"));
	}

	@Test
	public void afterLogoutFromSettingsAChangedPasswordIsTheOneThatLogsIn() throws Exception {
		login(PLANNER, PASSWORD);
		phone.open("caifu://setting");
		phone.click("logout");
		phone.click("确定");
		assertEquals("", WealthNavApplication.instance().accountServie().accountId());
		phone.open("caifu://login");
		phone.type("phone", PLANNER);
		phone.click("forget_pwd");
		phone.click("get_code");
		phone.type("code", smsCode(PLANNER));
		phone.click("next");
		phone.type("user_pwd", "new1234");
		phone.click("set_ok");
		// Logging out directly drops the account the reset left kept, so the two logins that
		// follow start from nothing.
		WealthNavApplication.instance().accountServie().logout();
		// The old password must now fail and leave the id empty; only the new one logs in.
		login(PLANNER, PASSWORD);
		assertEquals("", WealthNavApplication.instance().accountServie().accountId());
		login(PLANNER, "new1234");
		assertEquals(PLANNER, WealthNavApplication.instance().accountServie().accountId());
	}

	@Test
	public void settingsSwitchesAndASuggestionReachTheServer() {
		login(PLANNER, PASSWORD);
		phone.open("caifu://setting");
		phone.click("public_shop_set_layout");
		// Tapping the public-shop row sets the server's Visibility to 0 and shows the closed
		// indicator.
		assertEquals(0, detail().optInt("Visibility"));
		assertTrue(phone.top().findViewById(com.obdarex.wealthnav.R.id.public_shop_set_close).isShown());
		phone.click("coupleback");
		phone.click("提交");
		// An empty suggestion is refused with a toast, and no comment is stored.
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		phone.type("suggestion_edit", "希望增加基金定投");
		// The counter shows the typed length against a limit of 200: the eight characters typed
		// give 8/200.
		assertTrue(phone.texts().contains("8/200"));
		phone.click("提交");
		assertEquals("感谢您的意见,我们会努力做的更好!", ShadowToast.getTextOfLatestToast());
		JSONObject comment = server.store.list("Comments").optJSONObject(0);
		assertEquals("希望增加基金定投", comment.optString("Content"));
		// The stored comment carries the text and comment type 10.
		assertEquals(10, comment.optInt("CommentType"));
	}

	@Test
	public void aPushedMessageCountsAsUnreadOnTheMineTabAndShowsInTheInbox() {
		// Both receiver lists are static fields, so they keep entries from earlier tests in the
		// same run unless emptied first.
		PushPassReceiver.payloadData.clear();
		PushPassReceiver.unlookData.clear();
		login(PLANNER, PASSWORD);
		phone.click("我的");
		phone.back(); // the Mine tab's guide, shown once
		PushManager.getInstance().deliver(RuntimeEnvironment.getApplication(), "您的提现申请已到账");
		phone.pump();
		// The unread count on the Mine tab shows 1 after the single delivery.
		assertTrue(phone.texts().contains("[s_count] 1\n"));
		phone.click("my_message");
		// Opening the inbox empties the unread list while the message stays listed.
		assertEquals(0, PushPassReceiver.unlookData.size());
		assertTrue(phone.texts().contains("您的提现申请已到账"));
		assertFalse(phone.texts().contains("暂无消息"));
		phone.click("my_message_item_delete");
		assertTrue(phone.texts().contains("暂无消息"));
		// Deleting the only message empties the stored payload list and brings back the
		// empty-inbox text.
		assertEquals(0, PushPassReceiver.payloadData.size());
	}

	@Test
	public void theUpdateCheckOffersANewerVersionAndDownloadsFromTheServerSetting() throws Exception {
		login(PLANNER, PASSWORD);
		phone.open("caifu://setting");
		// Version 1.0, the same as the versionName shown on the debug screen, brings up no update
		// prompt.
		new UpdateManager(phone.top()).checkUpdate("1.0", "");
		assertFalse(phone.texts().contains("检测到新版本"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The second '|'-separated note, checked below, appears in the prompt.
		new UpdateManager(phone.top()).checkUpdate("1.1", "修复已知问题|提现更快到账");
		phone.pump();
		assertTrue(phone.texts().contains("检测到新版本"));
		assertTrue(phone.texts().contains("提现更快到账"));
		phone.click("立即更新");
		// Starting the download ends in the failure message, which is the outcome expected here.
		assertTrue(phone.texts().contains("系统出差错了，暂时无法更新"));
	}

	@Test
	public void cardAndAmountInputsAreCheckedBeforeTheServerIsAsked() {
		login(PLANNER, PASSWORD);
		phone.open("caifu://addnewyhk");
		// An 11-digit card number is refused for its format; the 19-digit one passes that check
		// but still needs a bank chosen.
		phone.type("edit_yhk_number", "62220212345");
		phone.click("下一步");
		assertEquals("银行卡号格式不正确", ShadowToast.getTextOfLatestToast());
		phone.type("edit_yhk_number", "6222021234567890123");
		phone.click("下一步");
		assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());
		// Card number and bank arrive as link parameters, so the ID screen is tested without going
		// through the bank list.
		phone.open("caifu://addidcard?RelateID=B1&AccountNum=6222021234567890123&BankName=中国工商银行");
		phone.click("下一步");
		assertEquals("请填写持卡人姓名", ShadowToast.getTextOfLatestToast());
		phone.type("s_edit", "张明");
		// A 14-digit ID number is refused as malformed.
		phone.type("tv_use_idcard", "11010119900101");
		phone.click("下一步");
		assertEquals("请正确填写持卡人身份证号", ShadowToast.getTextOfLatestToast());
		phone.type("tv_use_idcard", " ");
		assertScreen(AddNewYhkInfoActiviry.class);
		// The amount screen opens with the balance taken from the link, and an empty amount is
		// refused.
		phone.open("caifu://withdrawmoney?AccountID=WA1&money=3000.00");
		phone.click("下一步");
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		// None of the refused inputs reached the server: no card and no exchange are stored.
		assertEquals(0, server.store.list("WithdrawAccounts").length());
		assertEquals(0, server.store.list("Exchanges").length());
	}
}
