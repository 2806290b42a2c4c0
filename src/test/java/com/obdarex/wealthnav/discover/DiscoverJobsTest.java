package com.obdarex.wealthnav.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.sharesdk.framework.ShareSDK;

import com.obdarex.wealthnav.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.net.URLEncoder;

/** Jobs 10-13: the Find tab and events, planners, institutions, news. */
public class DiscoverJobsTest extends AppTest {

	@Before
	public void logIn() {
		login(PLANNER, PASSWORD);
	}

	/** The texts of the screen that match one of the names, in the order shown. */
	private String order(String... names) {
		StringBuilder shown = new StringBuilder();
		for (String line : phone.texts().split("\n")) {
			for (String name : names) {
				if (line.endsWith("] " + name)) {
					shown.append(name).append(' ');
				}
			}
		}
		return shown.toString().trim();
	}

	@Test
	public void institutionsListByInfluenceThenByName() {
		phone.open("caifu://orglist");
		assertEquals("华信财富 中融信托 远见资本", order("华信财富", "中融信托", "远见资本"));
		phone.click("sort2");
		assertEquals("华信财富 远见资本 中融信托", order("华信财富", "中融信托", "远见资本"));
		phone.click("sort2");
		assertEquals("中融信托 远见资本 华信财富", order("华信财富", "中融信托", "远见资本"));
	}

	@Test
	public void institutionSearchFindsByNameOrSaysNothingFound() {
		phone.open("caifu://searchorg");
		phone.type("search_edit", "中融");
		phone.enter("search_edit");
		assertEquals("中融信托", order("华信财富", "中融信托", "远见资本"));
		phone.type("search_edit", "");
		phone.type("search_edit", "不存在的机构");
		phone.enter("search_edit");
		assertTrue(phone.texts().contains("没有找到相关机构"));
		assertEquals("", order("华信财富", "中融信托", "远见资本"));
	}

	@Test
	public void eventPageSharesTheEventItShows() throws Exception {
		String page = "http://127.0.0.1:" + server.getPort() + "/cfdh/display/Event.aspx?EventID=E2";
		phone.open("caifu://activecenter?tag=isTop&url=" + URLEncoder.encode(page, "UTF-8"));
		phone.click("share");
		assertEquals("新客户有礼", ShareSDK.getShared().get(ShareSDK.getShared().size() - 1).get("title"));
		assertEquals(page, ShareSDK.getShared().get(ShareSDK.getShared().size() - 1).get("url"));
	}

	@Test
	public void sharingAnUnknownEventShowsTheServersRefusal() throws Exception {
		int shared = ShareSDK.getShared().size();
		String page = "http://127.0.0.1:" + server.getPort() + "/cfdh/display/Event.aspx?EventID=E9";
		phone.open("caifu://activecenter?tag=isTop&url=" + URLEncoder.encode(page, "UTF-8"));
		phone.click("share");
		assertEquals("活动不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(shared, ShareSDK.getShared().size());
	}
}
