package com.obdarex.wealthnav.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdarex.wealthnav.AppTest;
import com.obdarex.wealthnav.bzutils.AddProductService;

import org.junit.Before;
import org.junit.Test;

/** Job 7: the planner ticks products in the add-products screen and they land in the shop. */
public class AddProductJobsTest extends AppTest {

	@Before
	public void openTheScreen() {
		AddProductService.productList = null; // the selection is app-wide: none left from another test
		login(PLANNER, PASSWORD);
		phone.open(".activity.AddProductActivity");
	}

	@Test
	public void theTickedProductsLandInTheShop() {
		assertTrue(phone.texts().contains("[home_pager_desc] 长安-城投稳利2号集合信托"));
		phone.click("product_check_box");
		phone.click("ok");
		assertEquals("U1", server.store.find("Collects", "ProductID", "P5").optString("UserID"));
		assertTrue(phone.texts().contains("批量收藏产品成功,可前往\"我的店铺\"查看"));
		assertTrue(AddProductService.productList.isEmpty());
	}

	@Test
	public void nothingTickedIsRefusedBeforeTheServer() {
		int shop = server.store.list("Collects").length();
		phone.click("ok");
		assertTrue(phone.texts().contains("未选中产品"));
		assertEquals(shop, server.store.list("Collects").length());
	}
}
