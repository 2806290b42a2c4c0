/*
 * Tests cover withdrawal from the Mine tab: opening the commission bills, adding a bank card or an
 * Alipay account, and taking money out. Most tests enter through withdrawBy, which logs in, clears
 * the tab's guide and picks a way from the popup. The bank-card path also goes through
 * addCardThenOpenAmount, which fills the bank list and ID screens. Results are read from the stub
 * server's WithdrawAccounts list and the planner's Earned balance, and the phone's checks are
 * compared with the server's.
 */
package com.obdarex.wealthnav.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdarex.wealthnav.AppTest;
import com.obdarex.wealthnav.WealthNavApplication;
import com.obdarex.wealthnav.activity.AddNewYhkActivity;
import com.obdarex.wealthnav.activity.AddNewYhkInfoActiviry;
import com.obdarex.wealthnav.activity.CommissionListActivity;
import com.obdarex.wealthnav.activity.WithdrawApplyActivity;
import com.obdarex.wealthnav.activity.WithdrawMoneyActivity;
import com.obdarex.wealthnav.activity.YhkWithdrawActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A bank card added through the bank list and ID details, withdrawals to it. */
public class WithdrawJobsTest extends AppTest {

	private String balance() {
		// The server's Earned value, compared as a two-decimal string such as "3000.00".
		return server.store.account(PLANNER).optJSONObject("UserDetail").optString("Earned");
	}

	private JSONArray cards() {
		return server.store.list("WithdrawAccounts");
	}

	/** The Mine tab's withdraw button, then the way chosen in its popup. */
	private void withdrawBy(int way) {
		login(PLANNER, PASSWORD);
		phone.click("我的");
		phone.back(); // the Mine tab's guide, shown once
		phone.click("bt_tx");
		// Way 0 leads to the bank-card screen and way 1 to the Alipay account screen, as the tests
		// use them.
		phone.item("lv_pop_mywealth", way);
	}

	/** Bank-card withdrawal up to the screen that takes the amount, adding the card on the way. */
	private void addCardThenOpenAmount() {
		withdrawBy(0);
		assertScreen(YhkWithdrawActivity.class);
		phone.click("linear_add_yhk_btn");
		assertScreen(AddNewYhkActivity.class);
		phone.type("edit_yhk_number", "6222021234567890123");
		phone.click("layout_bank");
		// Item 1 of the bank list is the bank whose name is checked next.
		phone.item("lv_choose_yhk", 1);
		assertTrue(phone.texts().contains("招商银行"));
		phone.click("下一步");
		assertScreen(AddNewYhkInfoActiviry.class);
		phone.type("s_edit", "张明");
		phone.type("tv_use_idcard", "110101199001011234");
		// An 18-character ID number finishes adding the card and goes straight to the amount
		// screen.
		phone.click("下一步");
		assertScreen(WithdrawMoneyActivity.class);
	}

	@Test
	public void theMineTabOpensTheCommissionBillsNewestFirst() {
		login(PLANNER, PASSWORD);
		phone.click("我的");
		phone.back(); // the Mine tab's guide, shown once
		phone.click("tv_yongjinmx");
		assertScreen(CommissionListActivity.class);
		String texts = phone.texts();
		assertTrue(texts.contains("佣金明细"));
		// The order is checked by text position: this bill must appear above the other.
		assertTrue(texts.indexOf("佣金收入-安泰资管计划") < texts.indexOf("佣金收入-华信稳健一号"));
		// A bill shows a signed amount and the balance after it.
		assertTrue(texts.contains("+1800.00") && texts.contains("余额 3000.00"));
	}

	@Test
	public void aCardAddedThroughTheBankListTakesAWithdrawalThatLowersTheBalance() {
		addCardThenOpenAmount();
		// The card is on the server before any withdrawal is made.
		assertEquals("6222021234567890123", cards().optJSONObject(0).optString("AccountNum"));
		assertEquals("招商银行", cards().optJSONObject(0).optString("AccountCompany"));
		assertTrue(phone.texts().contains("当前可提现现金：3000.00元"));
		phone.type("edit_zfb_money", "500");
		phone.click("下一步");
		assertScreen(WithdrawApplyActivity.class);
		assertTrue(phone.texts().contains("500.00元"));
		// The server's balance drops as soon as the request is made: 3000.00 minus 500 gives
		// 2500.00.
		assertEquals("2500.00", balance());
		phone.click("完成");
		// After Done, the app's cached detail holds the new balance as well.
		assertEquals("2500.00", WealthNavApplication.instance().accountServie().userDetail().getString("Earned"));
		// Done leaves either no screen or a screen other than the card list on top.
		assertTrue(phone.top() == null || !(phone.top() instanceof YhkWithdrawActivity));
	}

	@Test
	public void aWithdrawalBeyondTheBalanceIsRefused() {
		withdrawBy(1);
		phone.click("linear_zfb_edit");
		phone.type("edit_zfb_name", "zhangming@example.com");
		phone.click("下一步");
		assertScreen(WithdrawMoneyActivity.class);
		assertEquals("zhangming@example.com", cards().optJSONObject(0).optString("DisplayAccount"));
		// One cent over the 3000.00 balance is refused on the phone.
		phone.type("edit_zfb_money", "3000.01");
		phone.click("下一步");
		assertEquals("提现金额不能超过可提现金额", ShadowToast.getTextOfLatestToast());
		// A lone dot is not a usable amount and gets the format message.
		phone.type("edit_zfb_money", ".");
		phone.click("下一步");
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		// the balance changed since the screen opened: the server refuses what the screen allowed
		JSONObject detail = server.store.account(PLANNER).optJSONObject("UserDetail");
		// With Earned gone from the server, 100 still passes the phone's check against the loaded
		// 3000.00, so the refusal has to come from the server.
		detail.remove("Earned");
		phone.type("edit_zfb_money", "100");
		phone.click("下一步");
		assertScreen(WithdrawMoneyActivity.class);
		assertEquals("提现金额超过可提现金额", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store.list("Exchanges").length());
	}

	@Test
	public void anAlipayAccountOnA17NumberIsAdded() {
		withdrawBy(1);
		phone.click("linear_zfb_edit");
		// An 11-digit number starting with 17 is accepted as the account, just as the email
		// address is above.
		phone.type("edit_zfb_name", "17012345678");
		phone.click("下一步");
		assertScreen(WithdrawMoneyActivity.class);
		assertEquals("17012345678", cards().optJSONObject(0).optString("DisplayAccount"));
	}
}
