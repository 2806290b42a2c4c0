/*
 * Tests cover the product list and search screens: the list of one product type, its sort and
 * filter choices, search by name, and calls and collects made from a row. Before each test, the
 * list and detail guides are marked seen and the planner logs in. Order is checked through names,
 * which reads the tagged product-name lines from the screen text. Side effects are read from the
 * stub server's CallRecords and Collects lists.
 */
package com.obdarex.wealthnav.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdarex.wealthnav.AppTest;
import com.obdarex.wealthnav.activity.ProductListActivity;

import org.json.JSONObject;
import com.teldetia.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Browse the product list of a kind, sort it, search it by name; collect from the list into the shop. */
public class ProductJobsTest extends AppTest {

	@Before
	public void logIn() {
		// the user has seen the list and detail guides already
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "guide_product_list", true);
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "guide_product_detail", true);
		login(PLANNER, PASSWORD);
	}

	/** The product names of the screen, top to bottom. */
	private String names() {
		// Keeps, in screen order, the text after the "] " of each line tagged
		// product_list_item_name, and ends every name with '|'. A screen with no product rows
		// gives an empty string.
		StringBuilder out = new StringBuilder();
		for (String line : phone.texts().split("\n")) {
			if (line.contains("[product_list_item_name]")) {
				out.append(line.substring(line.indexOf(']') + 2)).append('|');
			}
		}
		return out.toString();
	}

	@Test
	public void theListShowsItsKindAndSortsAsChosen() {
		phone.open("caifu://productlist?productType=2&productName=信托产品");
		assertScreen(ProductListActivity.class);
		// The order first shown for trusts.
		assertEquals("长安-城投稳利2号集合信托|中融-安盈1号集合信托|中融-恒信3号集合信托|", names());
		phone.click("sort3");
		// Item 4 of the sort list gives the order below and sets the sort label shown.
		phone.item("product_sort_list", 4);
		assertEquals("中融-恒信3号集合信托|长安-城投稳利2号集合信托|中融-安盈1号集合信托|", names());
		assertTrue(phone.texts().contains("[sort_text] 期限"));
	}

	@Test
	public void theListFirstShowsTheCombinedSort() throws Exception {
		// Even with P6's DaysAgo set to 0, the first order stays the same as in the default
		// listing.
		server.store.find("Products", "ProductID", "P6").put("DaysAgo", 0);
		phone.open("caifu://productlist?productType=2&productName=信托产品");
		assertEquals("长安-城投稳利2号集合信托|中融-安盈1号集合信托|中融-恒信3号集合信托|", names());
	}

	@Test
	public void aCallRecordsTheContactsNumber() throws Exception {
		phone.open("caifu://productlist?productType=2&productName=信托产品");
		phone.click("product_list_item_call");
		// Item 0 of the contact list places the call, recorded against the product with the
		// callee's number.
		phone.item("list", 0);
		assertEquals("13700000002", server.store.find("CallRecords", "ResourceID", "P5").optString("Callee"));
		phone.open("caifu://searchproduct?productType=2");
		phone.type("search_keyword", "安盈");
		// Enter on the keyword field runs the search.
		phone.enter("search_keyword");
		phone.click("product_list_item_call");
		phone.item("list", 0);
		assertEquals("13700000002", server.store.find("CallRecords", "ResourceID", "P2").optString("Callee"));
	}

	@Test
	public void privateFundsSortByAmount() throws Exception {
		// P4's minimum amount is changed before the list opens; sort item 2 then orders the two
		// funds by amount.
		server.store.find("Products", "ProductID", "P4").put("MinAmount", "50万");
		phone.open("caifu://productlist?productType=4&productName=私募基金");
		phone.click("sort3");
		phone.item("product_sort_list", 2);
		assertEquals("远见价值私募基金|东方港湾量化对冲私募基金|", names());
		assertTrue(phone.texts().contains("[sort_text] 金额"));
	}

	@Test
	public void theFilterKeepsTheChosenPayments() {
		phone.open("caifu://productlist?productType=2&productName=信托产品");
		phone.click("sort1");
		// Ticking one payment option and confirming leaves only the trust that matches it.
		phone.click("按季付息");
		phone.click("choose_product_popupwindow_ok");
		assertEquals("长安-城投稳利2号集合信托|", names());
	}

	@Test
	public void aSearchFindsByNameAndClearingItShowsTheHistory() {
		phone.open("caifu://searchproduct?productType=2");
		phone.type("search_keyword", "安盈");
		phone.enter("search_keyword");
		assertEquals("中融-安盈1号集合信托|", names());
		// Clearing the keyword empties the results and shows the earlier keyword in the history.
		phone.type("search_keyword", "");
		assertEquals("", names());
		assertTrue(phone.texts().contains("[search_text] 安盈"));
	}

	@Test
	public void aSearchWithNoMatchSaysSo() {
		phone.open("caifu://searchproduct?productType=4");
		phone.type("search_keyword", "不存在");
		phone.enter("search_keyword");
		// A keyword with no match shows the not-found text.
		assertTrue(phone.texts().contains("没有找到相关产品"));
	}

	@Test
	public void theShopButtonCollectsAndAgainTakesItOff() {
		phone.open("caifu://productlist?productType=2&productName=信托产品");
		phone.click("product_list_item_add_shop");
		JSONObject collect = server.store.find("Collects", "ProductID", "P5");
		assertEquals("U1", collect.optString("UserID"));
		// A second tap on the same button removes the collect record.
		phone.click("product_list_item_add_shop");
		assertNull(server.store.find("Collects", "ProductID", "P5"));
	}
}
