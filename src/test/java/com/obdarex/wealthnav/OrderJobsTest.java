/*
 * Places, declares, reviews and cancels orders through the app and checks the records the server
 * stores. Investors book products and upload contract photos. Planners fill the applyorder form,
 * and the admin then approves the declared record or cancels it with a reason. A cancelled order
 * can be declared again as a new record. Helpers open links carrying a record, read the last
 * stored record, click list rows by their text, and seed a declared order straight into the store.
 */
package com.obdarex.wealthnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.obdarex.wealthnav.activity.NearbyPeopleActivity;
import com.obdarex.wealthnav.activity.UploadContractPhotoActivity;

import com.teldetia.app.DSObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.Store;

/** Orders declared, reviewed and cancelled; customer orders; the investor's orders; nearby. */
public class OrderJobsTest extends AppTest {

	/** Opens a link with a DSObject extra, as the screens that hand on a record do. */
	private void open(String url, String key, DSObject extra) {
		// ACTION_VIEW with the link resolves the screen, and the record rides along as an extra
		// under key; NEW_TASK is needed because the application context starts it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(key, extra)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RuntimeEnvironment.getApplication().startActivity(intent);
		phone.pump();
	}

	private DSObject product(String id) throws Exception {
		// Parsing the record's text makes a separate JSONObject, so the screen's copy cannot
		// change the store's record.
		return new DSObject("ProductListItem", new JSONObject(server.store.find("Products", "ProductID", id).toString()));
	}

	private JSONObject last(String list) {
		JSONArray records = server.store.list(list);
		// The newest record is last; on an empty list the index is -1 and optJSONObject gives
		// null.
		return records.optJSONObject(records.length() - 1);
	}

	@Test
	public void anOrderIsMadeWithTheRegionPickedFromTheLists() throws Exception {
		login(INVESTOR, PASSWORD);
		open("caifu://createorder", "obj", product("P2"));
		phone.item("spinner_01", 1);
		phone.item("spinner_03", 1);
		phone.type("account_name", "王芳");
		phone.type("account_phonenumber", INVESTOR);
		phone.type("money", "100");
		phone.type("detail_addr", "世纪大道100号");
		phone.click("submit");
		JSONObject order = last("Orders");
		assertEquals("P2", order.optString("ProductID"));
		// The stored address joins the region names picked in the first and third spinners with
		// the typed street, with no separators.
		assertEquals("上海市上海市浦东新区世纪大道100号", order.optString("CustomerAddress"));
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the row that shows that text, in whichever list of the screen holds it. */
	private void clickRow(String text) {
		ArrayList<View> lists = new ArrayList<>();
		// Finds the first view showing that text, then climbs until its parent is a ListView, so
		// that row is the list's direct child. The text must exist and sit inside a list row.
		phone.top().getWindow().getDecorView().findViewsWithText(lists, text, View.FIND_VIEWS_WITH_TEXT);
		View row = lists.get(0);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		// performItemClick runs the list's item listener as a tap would; pump lets the screen it
		// opens come up.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		phone.pump();
	}

	/** A declare order of the planner, waiting for its institution, as applyorder leaves it. */
	private JSONObject declared() throws Exception {
		// The path the upload returns is appended to the server's address, so the photo fields
		// hold full URLs.
		String photo = "http://127.0.0.1:" + server.getPort() + server.store.saveUpload("aGVsbG8=");
		JSONObject order = new JSONObject("{DeclareID: 'D1', ProductName: '稳健成长基金', DeclareUserID: 'U1', DeclareUserName: '张明',"
				+ " DeclareUserPhone: '13800000001', OrganizationID: '1', OrganizationName: '华信财富', ContractNumber: 'HT001',"
				+ " ContractAmount: '100', DeclareAmount: '3000', PaymentDate: '2015-6-1', ContractMailType: '1',"
				+ " ContractMailName: '顺丰快递', ContractMailNumber: 'SF1001', ContractMailDate: '2015-6-2', DeclareState: 10,"
				+ " DeclareStateString: '已提交，待机构确认', StateList: []}");
		Store.put(order, "PaymentVoucher", photo);
		Store.put(order, "Signature", photo);
		// Appended to the store's own list, so the returned object is the live record and later
		// changes the server makes show through it.
		server.store.list("DeclareOrders").put(order);
		return order;
	}

	/** Fills applyorder up to the commission, as a planner does; the form's other fields stay to the caller. */
	private void fillOrder() {
		phone.click("item_org_name");
		// The same list id serves both the organisation picker and, further down, the mail-type
		// picker; item 0 is taken in each.
		phone.item("lv_agreement_send_type", 0);
		phone.type("item_product_name", "稳健成长基金");
		phone.type("item_agreement_number", "HT001");
		phone.type("et_agreement_money", "100");
		// Opens the date picker and accepts its default date.
		phone.click("item_agreement_time");
		phone.click("OK");
		// Each photo row opens a chooser; text2 and text1 pick different options in it.
		phone.click("rl_agreement_pz");
		phone.click("text2");
		phone.click("rl_agreement_qz");
		phone.click("text1");
		phone.click("item_agreement_send_type");
		phone.item("lv_agreement_send_type", 0);
		phone.type("item_agreement_send_number", "SF1001");
		phone.click("item_agreement_send_time");
		phone.click("OK");
	}

	/** The planner's declare orders, under the second tab of ordermanage. */
	private String declaredTab(String mobile) {
		login(mobile, PASSWORD);
		phone.open("caifu://ordermanage");
		// Page 1 of the pager holds the declare orders; the returned text is what that page shows.
		phone.item("pager", 1);
		return phone.texts();
	}

	@Test
	public void aPlannerDeclaresAnOrderThatShowsUnderItsTab() throws Exception {
		login(PLANNER, PASSWORD);
		phone.open("caifu://applyorder");
		fillOrder();
		phone.type("et_yj_money", "3000");
		phone.click("提交");
		JSONObject order = last("DeclareOrders");
		assertEquals("1", order.optString("OrganizationID"));
		assertEquals("顺丰快递", order.optString("ContractMailName"));
		// replaceAll keeps what follows the last slash, since .* is greedy: a URL ending in
		// /files/a.png gives a.png, the name the store looks up.
		assertTrue(server.store.upload(order.optString("Signature").replaceAll(".*/", "")).length > 0);
		String texts = declaredTab(PLANNER);
		assertTrue(texts, texts.contains("HT001") && texts.contains("已提交，待机构确认"));
	}

	@Test
	public void theFormNamesTheFirstMissingField() {
		login(PLANNER, PASSWORD);
		phone.open("caifu://applyorder");
		fillOrder();
		phone.click("提交");
		assertEquals("请填写佣金", ShadowToast.getTextOfLatestToast());
		phone.type("et_yj_money", "3000");
		phone.type("item_agreement_number", "");
		phone.click("提交");
		assertEquals("请填写合同编号", ShadowToast.getTextOfLatestToast());
		// The count stays at 1, so neither refused submit added a record.
		assertEquals(1, server.store.list("DeclareOrders").length());
	}

	@Test
	public void theAdminApprovesAndThePlannerSeesIt() throws Exception {
		JSONObject order = declared();
		declaredTab(ADMIN);
		phone.click("tv_ok");
		// Reading the seeded object again shows the state the server wrote into it after tv_ok.
		assertEquals(20, order.optInt("DeclareState"));
		String texts = declaredTab(PLANNER);
		assertTrue(texts, texts.contains("机构已确认，待发放佣金"));
	}

	/** A tall screen, so that the order's history shows below its details. */
	@Test
	@Config(qualifiers = "h1600dp")
	public void theAdminCancelsWithAReasonAndThePlannerDeclaresItAgain() throws Exception {
		JSONObject order = declared();
		declaredTab(ADMIN);
		phone.click("tv_cancel");
		// Item 1 of the reason list cancels the order and records that reason, which the planner
		// later sees in the order's history.
		phone.item("lv_org_cancel", 1);
		assertEquals(40, order.optInt("DeclareState"));
		assertTrue(phone.texts(), phone.texts().contains("机构已取消"));
		declaredTab(PLANNER);
		clickRow("HT001");
		assertTrue(phone.texts(), phone.texts().contains("未收到打款"));
		phone.back();
		phone.click("tv_recommit_order");
		phone.type("et_yj_money", "3500");
		phone.click("提交");
		// Declaring again makes a new record that points back at D1 and carries the new
		// commission, and the original is left unflagged.
		JSONObject again = last("DeclareOrders");
		assertEquals("D1", again.optString("SourceDeclareID"));
		assertEquals("3500", again.optString("DeclareAmount"));
		assertFalse(order.optBoolean("IsAgainDeclareOrder"));
	}

	@Test
	public void theContractPhotoReachesTheServer() throws Exception {
		login(INVESTOR, PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadContractPhotoActivity.class)
				.putExtra("order", new DSObject("OrderListItem", new JSONObject(server.store.find("Orders", "OrderID", "O1").toString())))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RuntimeEnvironment.getApplication().startActivity(intent);
		phone.pump();
		// Submitting before a photo is chosen gives status 10. Item 1 of the photo frame's chooser
		// supplies a photo, after which the status is 20 and the stored file is not empty.
		phone.click("提交");
		assertEquals("10", server.store.find("Orders", "OrderID", "O1").optString("OrderStatus"));
		phone.back();
		phone.click("photo_frame");
		phone.item("select_dialog_listview", 1);
		phone.click("提交");
		JSONObject order = server.store.find("Orders", "OrderID", "O1");
		assertEquals("20", order.optString("OrderStatus"));
		assertTrue(server.store.upload(order.optString("ContractPhoto").replaceAll(".*/", "")).length > 0);
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void theInvestorSeesTheirOrders() {
		login(INVESTOR, PASSWORD);
		phone.open("caifu://tzorders");
		assertTrue(phone.texts(), phone.texts().contains("稳健成长基金") && phone.texts().contains("50万"));
		// Item 1 of the list switches to the other kind of order.
		phone.item("list", 1);
		assertTrue(phone.texts(), phone.texts().contains("稳健成长基金") && phone.texts().contains("已提交，待机构确认"));
		login(PLANNER, PASSWORD);
		phone.open("caifu://tzorders");
		assertTrue(phone.texts(), phone.texts().contains("稳健成长基金"));
	}

	@Test
	public void nearbyListsTheOrdersOnceTheLocationIsKnown() {
		login(INVESTOR, PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyPeopleActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RuntimeEnvironment.getApplication().startActivity(intent);
		phone.pump();
		assertFalse(phone.texts().contains("稳健成长基金"));
		phone.back();
		// Without a location the screen lists nothing; the same intent is started again once the
		// phone has a position.
		phone.location(31.23, 121.47);
		RuntimeEnvironment.getApplication().startActivity(intent);
		phone.pump();
		assertTrue(phone.texts(), phone.texts().contains("稳健成长基金"));
	}
}
