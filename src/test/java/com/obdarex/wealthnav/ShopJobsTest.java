/*
 * Checks the planner's shop and its management screens: the shop tab and sold-out list, who
 * called, and the business card's photos and fields. It also checks the shop intro and its limits,
 * the statistics page served by the server, sharing the card, and the speciality choice. Every
 * test starts logged in as the planner. Results are read back from the planner's stored user
 * detail.
 */
package com.obdarex.wealthnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.obdarex.wealthnav.activity.EditBusinessCardItemActivity;
import com.obdarex.wealthnav.activity.SellOutActivity;
import com.obdarex.wealthnav.activity.ShopStatWebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** The planner's shop, its management screens, the business card and verification. */
public class ShopJobsTest extends AppTest {

	@Before
	public void logIn() {
		login(PLANNER, PASSWORD);
	}

	private JSONObject detail() {
		// Read fresh on each call, so every assertion sees what the server holds after the last
		// action.
		return server.store.account(PLANNER).optJSONObject("UserDetail");
	}

	@Test
	public void shopTabShowsThePlannersShopWithoutSoldOutProducts() {
		phone.click("店铺");
		phone.back(); // the first-use guide over the tab
		// The title is the planner's name with a fixed suffix, and the sold-out product must be
		// absent from the shop.
		assertEquals("张明的理财小店", phone.top().getTitle().toString());
		String texts = phone.texts();
		assertTrue(texts.contains("华信财富 | 高级理财师") && texts.contains("稳健成长基金") && texts.contains("中融-安盈1号集合信托"));
		assertFalse(texts.contains("远见价值私募基金"));
	}

	@Test
	public void soldOutListShowsWhatSoldOut() {
		phone.open("caifu://shopmanage");
		phone.click("shop_manager_sellout");
		assertScreen(SellOutActivity.class);
		assertEquals("已售罄产品（1）", phone.top().getTitle().toString());
		assertTrue(phone.texts().contains("远见价值私募基金"));
	}

	@Test
	public void incomingListsWhoCalledThePlanner() {
		phone.open("caifu://shopmanage");
		phone.click("shop_manager_incoming");
		assertTrue(phone.texts().contains("[incoming_name] 王芳"));
	}

	/** Picks a picture from the gallery for the card editor's item. */
	private void pickPicture(String item, File png) {
		phone.click(item);
		// The picture item opens a popup, and text2 in it starts the gallery pick.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text2).performClick();
		Activity editor = phone.top();
		// The started pick is answered with RESULT_OK and a file URI, as the gallery would; pump
		// then lets the editor upload it.
		Intent pick = shadowOf(editor).peekNextStartedActivityForResult().intent;
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		phone.pump();
	}

	@Test
	public void cardPhotoAndCertificateReachTheServer() throws Exception {
		File png = File.createTempFile("card", ".png");
		// A real 1200 by 800 PNG gives the editor image data to read and upload.
		ImageIO.write(new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB), "png", png);
		phone.open("caifu://editbusinesscard");
		pickPicture("namecard_photo_item", png);
		pickPicture("verify_photo_item", png);
		// After both pictures, the card waits for review and the certificate for verification, and
		// the screen shows the latter.
		assertEquals("待审核", detail().optString("VerifyStatus"));
		assertEquals("待认证", detail().optString("CertStatus"));
		assertTrue(phone.texts().contains("待认证"));
		// The stored certificate URL must serve bytes from the server, and the card photo's URL
		// must point at this server's port.
		try (InputStream in = new URL(detail().optString("CertPhotoVPath")).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
		assertTrue(detail().optString("CardPhotoVPath").startsWith("http://127.0.0.1:" + server.getPort()));
	}

	@Test
	public void shopIntroSavesAndShowsAfterReopening() {
		phone.open("caifu://shopmanage");
		phone.click("shop_manager_dynamic");
		// Saving stores the text as About; reopening the same item shows it again.
		phone.type("shop_dynamic_edit_clear_content", "新品上架，欢迎咨询");
		phone.click("保存");
		assertEquals("新品上架，欢迎咨询", detail().optString("About"));
		phone.click("shop_manager_dynamic");
		assertTrue(phone.texts().contains("新品上架，欢迎咨询"));
	}

	@Test
	public void shopIntroRefusesEmptyAndKeepsThirtyCharacters() {
		phone.open("caifu://shopdynamic");
		phone.type("shop_dynamic_edit_clear_content", "");
		phone.click("保存");
		assertEquals("店铺动态不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(detail().has("About"));
		// Thirty characters, the limit. The one inserted at position 30 must be dropped, leaving
		// the counter at 30/30 and the saved text 30 long.
		phone.type("shop_dynamic_edit_clear_content", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		EditText edit = phone.top().findViewById(R.id.shop_dynamic_edit_clear_content);
		edit.setSelection(30);
		edit.getText().insert(30, "多"); // a 31st character typed at the end
		assertTrue(phone.texts().contains("30/30"));
		phone.click("保存");
		assertEquals(30, detail().optString("About").length());
	}

	@Test
	public void cardFieldSavesAndShowsAfterReopening() {
		// itemType picks the field: 2 edits Company here, while 0 below edits the name and 4 the
		// majors.
		phone.open("caifu://editbusinesscarditem?itemType=2");
		phone.type("item_et", "远航资本");
		phone.click("保存");
		assertEquals("远航资本", detail().optString("Company"));
		phone.open("caifu://editbusinesscarditem?itemType=2");
		assertTrue(phone.texts().contains("远航资本"));
	}

	@Test
	public void cardEditorRefusesAnEmptyNameAndMoreThanThreeMajors() {
		phone.open("caifu://editbusinesscarditem?itemType=0");
		phone.type("item_et", "");
		phone.click("保存");
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("张明", detail().optString("CNUserName"));

		phone.open("caifu://editbusinesscarditem?itemType=4");
		// Choosing items 2 and 3 goes over three majors, so saving is refused, the screen stays
		// and the stored two remain. Clicking item 3 again clears it, and the three left are
		// saved.
		phone.item("item_list", 2);
		phone.item("item_list", 3);
		phone.click("保存");
		assertEquals("最多选择三个主营方向", ShadowToast.getTextOfLatestToast());
		assertScreen(EditBusinessCardItemActivity.class);
		assertEquals("信托,资管", detail().optString("MajorArea"));
		phone.item("item_list", 3);
		phone.click("保存");
		assertEquals("信托,资管,私募", detail().optString("MajorArea"));
	}

	@Test
	public void shopStatisticsPageComesFromTheServer() throws Exception {
		phone.open("caifu://shopmanage");
		phone.click("shop_manager_analyze");
		assertScreen(ShopStatWebActivity.class);
		// The URL reaches the screen in the url extra; it is the server's ShopStat page for this
		// planner's user id.
		String url = phone.top().getIntent().getStringExtra("url");
		assertEquals("http://127.0.0.1:" + server.getPort() + "/cfdh/display/ShopStat.aspx?UserID=U1", url);
		// The page is fetched over HTTP from the running server and must carry the shop title and
		// a sold-out count of 1.
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page.contains("张明的理财小店") && page.contains("已售罄产品</td><td>1"));
		}
	}

	@Test
	public void sharingTheCardRecordsWhatWouldBeShared() {
		String card = "http://127.0.0.1:" + server.getPort() + "/cfdh/display/Shop.aspx?UserID=U1";
		phone.open("caifu://businesscard?url=" + card);
		phone.click("分享");
		phone.type("custom_share_title_tv", "我的名片");
		phone.click("custom_share_message_btn");
		// The last recorded share must carry the typed title and the card URL.
		List<Platform.ShareParams> shared = ShareSDK.getShared();
		assertEquals("我的名片", shared.get(shared.size() - 1).get("title"));
		assertEquals(card, shared.get(shared.size() - 1).get("url"));
	}

	@Test
	public void specialityNeedsOneChoiceThenSendsTheSum() {
		phone.open("caifu://speciality");
		// With nothing chosen, submit is refused with a message; choosing specialty_1 and
		// specialty_3 stores 5.
		phone.click("提交");
		assertTrue(phone.texts().contains("至少选择一个特长"));
		phone.back();
		phone.click("specialty_1");
		phone.click("specialty_3");
		phone.click("提交");
		assertEquals(5, detail().optInt("Speciality"));
	}
}
