/*
 * Logs in as each of the three roles and checks which tabs home shows and what the Mine tab reads.
 * It then logs out from Mine and checks that the account id is cleared and nothing is left under
 * the login screen.
 */
package com.obdarex.wealthnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdarex.wealthnav.activity.HomeActivity;
import com.obdarex.wealthnav.activity.LoginActivity;

import org.junit.Test;

/** The main tab screen per role, and logging out. */
public class HomeJobsTest extends AppTest {

	@Test
	public void aPlannerGetsFourTabsAndTheirMineTab() {
		login(PLANNER, PASSWORD);
		assertScreen(HomeActivity.class);
		String tabs = phone.texts();
		assertTrue(tabs.contains("发现") && tabs.contains("消息") && tabs.contains("店铺") && tabs.contains("我的"));
		phone.click("我的");
		phone.back(); // the Mine tab's guide, shown once
		assertTrue(phone.texts().contains("张明"));
	}

	@Test
	public void anAdminGetsTheInstitutionsTabs() {
		login(ADMIN, PASSWORD);
		String tabs = phone.texts();
		assertTrue(tabs.contains("理财师") && tabs.contains("机构"));
		phone.click("我的");
		phone.back();
		assertTrue(phone.texts().contains("华信财富"));
	}

	@Test
	public void anInvestorGetsFindAndMineWithTheirPlannerFromTheServer() {
		login(INVESTOR, PASSWORD);
		assertFalse(phone.texts().contains("店铺"));
		// Unlike the other roles, no back follows this click; the Mine tab must show the
		// investor's own number and their planner's name.
		phone.click("我的");
		String mine = phone.texts();
		assertTrue(mine.contains(INVESTOR) && mine.contains("张明"));
	}

	@Test
	public void logoutFromMineLandsOnLoginWithTheAccountCleared() {
		login(INVESTOR, PASSWORD);
		phone.click("我的");
		phone.click("退出");
		// Logout acts only after this confirmation.
		phone.click("确定");
		assertScreen(LoginActivity.class);
		assertEquals("", WealthNavApplication.instance().accountServie().accountId());
		phone.back(); // no logged-in screen is left under the login screen
		assertScreen(null);
	}
}
