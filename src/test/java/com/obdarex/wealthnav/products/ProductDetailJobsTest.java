/*
 * Tests cover a trust's detail screen and the screens it leads to. Before each test, the list and
 * detail guides are marked seen and the planner logs in. The product list of type 2 is then opened
 * and the first product's info is tapped, so each test starts on that product's detail. Checks
 * read the web view's last loaded URL and the stub server's Comments, Mails, ReservationOrders and
 * Collects lists. The order and stick screens are opened directly, with a product object passed as
 * an intent extra.
 */
package com.obdarex.wealthnav.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.obdarex.wealthnav.AppTest;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.activity.ProductCommentActivity;
import com.obdarex.wealthnav.activity.ProductDetailWebActivity;

import com.teldetia.app.DSObject;
import com.teldetia.util.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A product's detail from the list, its page on the server, its comments and the material by mail. */
public class ProductDetailJobsTest extends AppTest {

	@Before
	public void openTheFirstTrust() {
		// the user has seen the list and detail guides already
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "guide_product_list", true);
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "guide_product_detail", true);
		login(PLANNER, PASSWORD);
		phone.open("caifu://productlist?productType=2&productName=信托产品");
		// Tapping the first row's info opens product P5, which the tests below expect.
		phone.click("product_info");
	}

	@Test
	public void theDetailShowsTheProductsPageFromTheServer() {
		assertScreen(ProductDetailWebActivity.class);
		assertEquals("产品详情", phone.top().getTitle().toString());
		WebView web = ((PullToRefreshWebView) phone.top().findViewById(R.id.webview)).getRefreshableView();
		// startsWith leaves room for further query parameters after the product and user ids.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
				"http://127.0.0.1:" + server.getPort() + "/cfdh/display/ProductDetail.aspx?ProductID=P5&UserID=U1"));
	}

	@Test
	public void aPostedCommentShowsAndCountsOnTheDetail() {
		phone.click("comment");
		assertScreen(ProductCommentActivity.class);
		phone.type("product_comment_edit", "收益稳定，值得推荐");
		phone.click("product_comment_send");
		assertTrue(phone.texts().contains("[comment_item_comment_info] 收益稳定，值得推荐"));
		// The comment is stored with To set to the product's id.
		assertEquals("P5", server.store.find("Comments", "Content", "收益稳定，值得推荐").optString("To"));
		phone.back();
		// Back on the detail, the comment button shows the new count.
		assertTrue(phone.texts().contains("[comment] 评论1"));
	}

	@Test
	public void anEmptyCommentIsNotSent() {
		phone.click("comment");
		phone.click("product_comment_send");
		// With nothing typed, send stores no comment.
		assertEquals(0, server.store.list("Comments").length());
	}

	@Test
	public void theMaterialIsMailedOnlyToAValidAddress() {
		phone.click("get");
		phone.type("mail_edit", "li@");
		phone.click("确定");
		// An address with nothing after the @ is refused, and no mail is stored.
		assertEquals(0, server.store.list("Mails").length());
		phone.type("mail_edit", "li@example.com");
		phone.click("确定");
		// The valid address gets a mail record tied to the product.
		assertEquals("P5", server.store.find("Mails", "To", "li@example.com").optString("ProductID"));
	}

	/** The detail hands its product on to the screen, as the order and stick buttons do. */
	private void open(String url, String key, String productJson) throws Exception {
		// The product travels as a DSObject extra under the given key; the order screen reads
		// product with a ProductID field, and the stick screen reads dsProduct with ItemID.
		phone.open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(key, new DSObject("Product", new JSONObject(productJson))));
	}

	@Test
	public void anAppointmentCreatesAReservation() throws Exception {
		open("caifu://appointmentproduct", "product", "{\"ProductID\":\"P2\",\"ShortProductName\":\"安盈1号\"}");
		assertTrue(phone.texts().contains("[tv_product_name] 安盈1号"));
		phone.type("et_money", "200");
		phone.type("et_remarks", "下周签约");
		phone.click("提交");
		JSONObject order = server.store.find("ReservationOrders", "ProductID", "P2");
		assertEquals(PLANNER, order.optString("FinancialPlannerPhone"));
		// The amount is stored as the string typed.
		assertEquals("200", order.optString("ReservationAmount"));
		assertEquals("下周签约", order.optString("Remarks"));
	}

	@Test
	public void stickMarksItTop() throws Exception {
		// P2 starts collected but not on top; the stick screen's second button sets IsTop.
		assertEquals(false, server.store.find("Collects", "ProductID", "P2").optBoolean("IsTop"));
		open("caifu://stick", "dsProduct", "{\"ItemID\":\"P2\",\"IsCollected\":true}");
		phone.click("button_02");
		assertEquals(true, server.store.find("Collects", "ProductID", "P2").optBoolean("IsTop"));
	}
}
