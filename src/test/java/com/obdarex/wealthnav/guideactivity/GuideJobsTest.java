/*
 * Tests open each use guide and the two debug screens, then check what they leave behind.
 * One-image guides must close on a tap and store a true flag under their preference key. Paged
 * guides are clicked through, one button per page, and must close and store the string "2" under
 * their key. The debug screen opens a typed link, and the server-address screen sends later
 * requests to a second stub server that the test starts and stops.
 */
package com.obdarex.wealthnav.guideactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.obdarex.wealthnav.AppTest;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.WealthNavApplication;
import com.obdarex.wealthnav.activity.DebugActivity;
import com.obdarex.wealthnav.activity.DebugIPActivity;
import com.obdarex.wealthnav.activity.LoginActivity;
import com.teldetia.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** The use guides, the debug screen and the server-address screen. */
public class GuideJobsTest extends AppTest {

	@Test
	public void eachOneImageGuideShowsItsArtAndClosesOnATap() {
		// Each pair holds a guide's link name and the boolean preference key it sets when closed.
		String[][] guides = { { "GuideFind", "guide_find" }, { "GuideMine", "guide_mine" },
				{ "GuideProductList", "guide_product_list" }, { "GuideProductDetail", "guide_product_detail" },
				{ "GuideCreateShop", "guide_create_shop" }, { "GuideAddMineInfo", "guide_add_mine_info" } };
		for (String[] guide : guides) {
			Activity screen = phone.open("caifu://" + guide[0]);
			// The class name is derived from the link: substring(5) drops the leading "Guide", so
			// "GuideFind" gives "GuideFindActivity".
			assertEquals("Guide" + guide[0].substring(5) + "Activity", screen.getClass().getSimpleName());
			assertNotNull(screen.findViewById(R.id.image).getBackground());
			phone.click("image");
			// A null top means the guide finished with no screen left; the link name is the
			// failure message.
			assertNull(guide[0], phone.top());
			assertTrue(guide[1], PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), guide[1]));
		}
	}

	@Test
	public void eachPagedGuidePagesThroughToItsEndAndCloses() {
		pageThrough("caifu://myshopuseguide", "myShopUseGuide", "next", "know");
		pageThrough(".guideactivity.ProductDetailUseGuideActivity", "productDetailUseGuide", "next", "know");
		// This guide has one button: a single click on page 0 ends it.
		pageThrough(".guideactivity.MyWealthUseGuideActivity", "my_wealth_number", "next");
		Activity share = pageThrough("caifu://fristuseshareguide", "firstUseShare", "know");
		// The share guide also hands RESULT_OK back to whatever opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
	}

	/**
	 * Clicks buttons[page] while on that page, first checking that the guide is still on top and
	 * the pager sits at that index; with two buttons it checks pages 0 and 1, then expects the
	 * guide closed and "2" stored under seenKey. Returns the closed guide for further checks.
	 */
	private Activity pageThrough(String url, String seenKey, String... buttons) {
		Activity guide = phone.open(url);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		for (int page = 0; page < buttons.length; page++) {
			assertEquals(guide, phone.top());
			assertEquals(page, pager.getCurrentItem());
			phone.click(buttons[page]);
		}
		assertNull(url, phone.top());
		assertEquals("2", PreferencesUtils.getString(guide, seenKey));
		return guide;
	}

	@Test
	public void theDebugScreenOpensATypedLinkAndNothingForAnEmptyOne() {
		phone.open(".activity.DebugActivity");
		assertTrue(phone.texts().contains("versionName=1.0"));
		// An empty link must leave the debug screen on top.
		phone.type("open_url", "");
		phone.click("open");
		assertScreen(DebugActivity.class);
		// A bare name such as login is enough to reach the login screen from here.
		phone.type("open_url", "login");
		phone.click("open");
		assertScreen(LoginActivity.class);
	}

	@Test
	public void theServerAddressScreenPointsLaterRequestsAtTheTypedAddress() throws Exception {
		// The second stub server keeps a different password for the planner, so only a login that
		// reaches it can succeed.
		ApiServer other = ApiServer.start(0);
		try {
			other.store.account(PLANNER).put("Password", "other1");
			phone.open(".activity.DebugIPActivity");
			// Confirming with nothing typed keeps the address screen open.
			phone.click("enter_btn");
			assertScreen(DebugIPActivity.class);
			phone.type("interface_edit_text", "127.0.0.1:" + other.getPort());
			phone.click("enter_btn");
			assertScreen(LoginActivity.class);
			login(PLANNER, "other1");
			assertEquals(PLANNER, WealthNavApplication.instance().accountServie().accountId());
		} finally {
			// Stopped in finally, so a failed assertion does not leave the second server running.
			other.stop();
		}
	}
}
