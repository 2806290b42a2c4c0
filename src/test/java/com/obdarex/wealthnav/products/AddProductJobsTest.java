package com.obdarex.wealthnav.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdarex.wealthnav.AppTest;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.AddProductService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The planner ticks products in the add-products screen and they land in the shop. */
public class AddProductJobsTest extends AppTest {

	@Before
	public void openTheScreen() {
		// Without this, products ticked in an earlier test would still count as selected.
		AddProductService.productList = null; // the selection is app-wide: none left from another test
		login(PLANNER, PASSWORD);
	}

	@Test
	public void theTickedProductsLandInTheShop() {
		phone.click("店铺");
		phone.back(); // the first-use guide over the Shop tab
		phone.open(".activity.AddProductActivity");
		// Screen text lists each view as "[id] text".
		assertTrue(phone.texts().contains("[home_pager_desc] 长安-城投稳利2号集合信托"));
		phone.click("product_check_box");
		phone.click("ok");
		// The ticked trust must be stored as a collect of P5 for the logged-in user U1.
		assertEquals("U1", server.store.find("Collects", "ProductID", "P5").optString("UserID"));
		assertTrue(phone.texts().contains("批量收藏产品成功,可前往\"我的店铺\"查看"));
		// The selection is emptied after success, so the next visit starts with nothing ticked.
		assertTrue(AddProductService.productList.isEmpty());
		phone.click("confirm_button");
		phone.back();
		assertTrue(phone.texts().contains("[shop_product_name] 长安-城投稳利2号集合信托")); // the open Shop tab reloaded
	}

	@Test
	public void nothingTickedIsRefusedBeforeTheServer() {
		phone.open(".activity.AddProductActivity");
		// The count before the click proves that no collect was added.
		int shop = server.store.list("Collects").length();
		phone.click("ok");
		assertTrue(phone.texts().contains("未选中产品"));
		assertEquals(shop, server.store.list("Collects").length());
		phone.click("confirm_button");
		phone.item("list", 1);
		phone.back(); // the first-use guide over the detail
		assertTrue(phone.texts().contains("[call_bxs] 联系包销商")); // the row opens its product's detail
	}

	@Test
	public void theListPagesByTwentyAndEndsAtAShortPage() throws Exception {
		JSONObject trust = server.store.find("Products", "ProductID", "P5");
		for (int i = 0; i < 20; i++) { // 23 trusts: a full page and a page of 3
			// Each copy keeps P5's fields and only changes ProductID, so it lists as a trust too.
			server.store.list("Products").put(new JSONObject(trust.toString()).put("ProductID", "Q" + i));
		}
		phone.open(".activity.AddProductActivity");
		ListView list = ((PullToRefreshListView) phone.top().findViewById(R.id.list)).getRefreshableView();
		// Header and footer views are left out; the one row beyond the page of 20 is the loading
		// row.
		assertEquals(20 + 1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		list.getAdapter().getView(list.getHeaderViewsCount() + 20, null, list); // scrolled down: the loading row shows
		// Lets the request for the next page finish.
		phone.pump();
		// 20 + 3 = 23 rows and no loading row: a page shorter than 20 ends the list.
		assertEquals(23, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
