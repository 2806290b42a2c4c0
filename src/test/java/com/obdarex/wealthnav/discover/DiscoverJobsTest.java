/*
 * Robolectric tests cover the Find tab and the lists behind it: institutions, planners, events,
 * news with comments and collections, and the institution check used when registering. A @Before
 * logs in as the planner before each test, and one test logs in again as an admin. Two helpers
 * read results back: listed takes values from a list's adapter data, and order takes names from
 * the screen's text dump in the order shown. Tests check sort orders and search results, toasts,
 * the last entry in ShareSDK's record of shares, and counters or rows in the server's store.
 */
package com.obdarex.wealthnav.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.sharesdk.framework.ShareSDK;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.obdarex.wealthnav.AppTest;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.activity.HomeActivity;
import com.obdarex.wealthnav.activity.OrationDetailActivity;
import com.teldetia.app.DSObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** The Find tab and events, planners, institutions, news. */
public class DiscoverJobsTest extends AppTest {

	@Before
	public void logIn() {
		home(PLANNER);
	}

	private void home(String mobile) {
		login(mobile, PASSWORD);
	}

	/** The names in the list with that id, in its order. */
	private String listed(int listId, String key) {
		// Walks every adapter position and skips items that are not DSObject rows; the values are
		// space-joined and trimmed, giving "" when none match.
		AdapterView<?> list = (AdapterView<?>) phone.top().findViewById(listId);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof DSObject) {
				names.append(((DSObject) list.getItemAtPosition(i)).getString(key)).append(' ');
			}
		}
		return names.toString().trim();
	}

	/** The texts of the screen that match one of the names, in the order shown. */
	private String order(String... names) {
		StringBuilder shown = new StringBuilder();
		for (String line : phone.texts().split("\n")) {
			for (String name : names) {
				// A line matches only when the name is the view's whole text after its "[id] "
				// prefix. Output follows screen order rather than argument order, and a name shown
				// twice is appended twice.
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
		// The default order is the first one asserted; the first sort2 click gives the second, and
		// a second click reverses it.
		assertEquals("华信财富 中融信托 远见资本", order("华信财富", "中融信托", "远见资本"));
		phone.click("sort2");
		assertEquals("华信财富 远见资本 中融信托", order("华信财富", "中融信托", "远见资本"));
		phone.click("sort2");
		assertEquals("中融信托 远见资本 华信财富", order("华信财富", "中融信托", "远见资本"));
	}

	@Test
	public void institutionSearchFindsByNameOrSaysNothingFound() throws Exception {
		phone.open("caifu://searchorg");
		phone.type("search_keyword", "中融");
		phone.enter("search_keyword");
		assertEquals("中融信托", order("华信财富", "中融信托", "远见资本"));
		phone.type("search_keyword", "");
		phone.type("search_keyword", "不存在的机构");
		phone.enter("search_keyword");
		assertTrue(phone.texts().contains("没有找到相关机构"));
		assertEquals("", order("华信财富", "中融信托", "远见资本"));

		// one reply is the whole list, so twenty found ask for no second page
		for (int i = 0; i < 20; i++) {
			server.store.list("Orgs").put(new JSONObject().put("OrgCode", "T" + i).put("OrgName", "测试机构" + i));
		}
		phone.type("search_keyword", "");
		phone.type("search_keyword", "测试机构");
		phone.enter("search_keyword");
		// All twenty test institutions must sit in the adapter at once, with no further page
		// requested.
		assertEquals(20, ((ListView) phone.top().findViewById(R.id.lv_org)).getAdapter().getCount());
	}

	@Test
	public void eventPageSharesTheEventItShows() throws Exception {
		String page = "http://127.0.0.1:" + server.getPort() + "/cfdh/display/Event.aspx?EventID=E2";
		// The event page address is URL-encoded because it travels as the url query value.
		phone.open("caifu://activecenter?tag=isTop&url=" + URLEncoder.encode(page, "UTF-8"));
		assertEquals("精彩活动", phone.top().getTitle());
		phone.click("share");
		// The newest share is the last entry, and its title must come from event E2.
		assertEquals("新客户有礼", ShareSDK.getShared().get(ShareSDK.getShared().size() - 1).get("title"));
		assertEquals(page, ShareSDK.getShared().get(ShareSDK.getShared().size() - 1).get("url"));
	}

	@Test
	public void sharingAnUnknownEventShowsTheServersRefusal() throws Exception {
		// Records the share count first, so each refusal can be shown to add no share.
		int shared = ShareSDK.getShared().size();
		String page = "http://127.0.0.1:" + server.getPort() + "/cfdh/display/Event.aspx?EventID=E9";
		phone.open("caifu://activecenter?tag=isTop&url=" + URLEncoder.encode(page, "UTF-8"));
		phone.click("share");
		assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(shared, ShareSDK.getShared().size());
		// Without an EventID key the event is also unknown, and the same refusal follows.
		page = "http://127.0.0.1:" + server.getPort() + "/cfdh/display/Event.aspx?E2";
		phone.open("caifu://activecenter?tag=isTop&url=" + URLEncoder.encode(page, "UTF-8"));
		phone.click("share");
		assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(shared, ShareSDK.getShared().size());
	}

	@Test
	public void aFindTileThatNoPlannerFillsOpensNothing() {
		phone.click("find_lcs_04");
		// The tile has no planner behind it, so the home screen stays on top.
		assertTrue(phone.top() instanceof HomeActivity);
	}

	@Test
	public void findTabShowsItsChannelsAndOpensANewsItem() {
		assertTrue(phone.top() instanceof HomeActivity);
		String texts = phone.texts();
		assertTrue(texts.contains("总数3/上新1"));
		assertEquals("华信财富 中融信托 远见资本", order("华信财富", "中融信托", "远见资本"));
		assertEquals("陈静 刘洋 张明", order("陈静", "刘洋", "张明"));
		assertTrue(texts.contains("如何为家庭配置资产"));
		phone.click("find_oration_02");
		assertTrue(phone.texts().contains("本月信托发行规模稳中有升。"));
		// Opening the news item must leave N1's browse count at 37 in the store.
		assertEquals(37, server.store.find("News", "InformationID", "N1").optInt("BrowseCount"));
	}

	@Test
	@Config(qualifiers = "h800dp") // the list fits, so the sort bar is not hidden by scrolling
	public void plannersListSortAndSearchByName() {
		phone.open("caifu://lcslist");
		ListView list = ((PullToRefreshListView) phone.top().findViewById(R.id.list)).getRefreshableView();
		assertEquals("陈静 刘洋 张明", listed(list.getId(), "UserName"));
		// Two sort2 clicks turn the planner order from 陈静 刘洋 张明 into its reverse.
		phone.click("sort2");
		phone.click("sort2");
		assertEquals("张明 刘洋 陈静", listed(list.getId(), "UserName"));
		phone.open("caifu://searchlcs");
		phone.type("search_keyword", "张");
		phone.enter("search_keyword");
		assertEquals("张明", order("陈静", "刘洋", "张明"));
		phone.type("search_keyword", "");
		phone.type("search_keyword", "王五");
		phone.enter("search_keyword");
		assertTrue(phone.texts().contains("没有找到相关理财师"));
	}

	@Test
	public void institutionDetailShowsItsProducts() {
		phone.open("caifu://orglist");
		phone.item("list", 0);
		String texts = phone.texts();
		assertTrue(texts.contains("稳健成长基金"));
		assertTrue(texts.contains("华信资管-鑫享计划"));
		assertTrue(texts.contains("远见价值私募基金"));
		assertFalse(texts.contains("中融-安盈1号集合信托"));
		// Opening institution 1 must leave its Viewed counter at 121.
		assertEquals(121, server.store.find("Orgs", "OrgCode", "1").optInt("Viewed"));
	}

	@Test
	public void adminsShopTabShowsOwnInstitution() {
		home(ADMIN);
		phone.click("shop");
		String texts = phone.texts();
		assertTrue(texts.contains("华信财富"));
		assertTrue(texts.contains("稳健成长基金"));
	}

	@Test
	public void newsCommentsPageThenAPostedCommentShowsFirst() {
		phone.click("find_oration_02");
		ListView list = (ListView) phone.top().findViewById(R.id.oration_detail_list);
		// Only the ten comment rows are counted, with header and footer views excluded.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("期待下期", ((DSObject) list.getItemAtPosition(1)).getString("CommentContent"));
		list.setSelection(list.getCount() - 1); // scrolled down to the footer, as a user does
		// Lets the scroll settle before the footer button is clicked.
		phone.pump();
		phone.click("oration_detail_footer_load_more");
		// Eleven comments are stored, so the second page adds one, position 11 holds the oldest
		// and the footer is removed once nothing is left.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("最早的评论", ((DSObject) list.getItemAtPosition(11)).getString("CommentContent"));
		phone.click("comment");
		phone.type("oration_comment_edit", "写得好");
		phone.click("提交");
		assertTrue(phone.texts().contains("写得好"));
		assertTrue(server.store.list("NewsComments").toString().contains("\"CommentContent\":\"写得好\""));
	}

	@Test
	public void aCommentPastTheLimitIsCutTo200() {
		phone.click("find_oration_02");
		phone.click("comment");
		StringBuilder text = new StringBuilder();
		// Types 201 characters; the counter reading 200/200 shows the input was cut at the limit.
		for (int i = 0; i < 201; i++) {
			text.append('好');
		}
		phone.type("oration_comment_edit", text.toString());
		assertTrue(phone.texts().contains("200/200"));
	}

	@Test
	public void aNewsItemKnownByItsItemIdSharesThatId() throws Exception {
		Intent news = new Intent(RuntimeEnvironment.getApplication(), OrationDetailActivity.class);
		// The item carries only ItemID, yet the shared URL must still name it as InfoId.
		news.putExtra("dsObj", new DSObject("NewItem", new JSONObject().put("ItemID", "N1")));
		phone.open(news);
		phone.click("share");
		String url = (String) ShareSDK.getShared().get(ShareSDK.getShared().size() - 1).get("url");
		assertTrue(url, url.contains("&InfoId=N1&"));
	}

	@Test
	public void anEmptyCommentIsRefusedBeforeTheServer() {
		phone.click("find_oration_02");
		phone.click("comment");
		phone.click("提交");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// Still eleven comments, so the empty text never reached the server.
		assertEquals(11, server.store.list("NewsComments").length());
	}

	@Test
	public void collectedNewsShowsInTheCollectionUntilCancelled() {
		phone.click("find_oration_01");
		phone.click("collected");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The first news tile collects item N2, which is then the only stored collection.
		assertEquals("N2", server.store.list("NewsCollections").optJSONObject(0).optString("InformationID"));
		phone.open("caifu://orationlist?searchType=collect");
		assertEquals("如何为家庭配置资产", listed(android.R.id.list, "Title"));
		phone.back();
		phone.click("collected");
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store.list("NewsCollections").length());
	}

	@Test
	public void institutionCheckListsInstitutionsThenRegisters() {
		phone.open(".activity.CheckInstitutionActivity");
		phone.click("radio2");
		ListView list = ((PullToRefreshListView) phone.top().findViewById(R.id.list)).getRefreshableView();
		assertEquals("华信财富 中融信托 远见资本", listed(list.getId(), "Organization"));
		// Adding the header count skips the list's headers, so this row is the second institution,
		// whose registration extra must be "2".
		phone.item("list", list.getHeaderViewsCount() + 1);
		assertEquals("RegisterActivity", phone.top().getClass().getSimpleName());
		assertEquals("2", phone.top().getIntent().getStringExtra("institutiondetail"));
	}
}
