/*
 * Robolectric tests drive the planner's messaging screens: saved templates, the sent-text history,
 * composing a group text that is handed to a phone SMS app, and the lists of who visited the
 * planner's shop. Each test logs in through the inherited login helper and works the screens
 * through the phone helper, by view id, visible text or list position. Each then checks what the
 * screen shows and what the test server's store holds. The visit test first posts a raw HTTP
 * request as the investor so that the planner's visitor list has an entry to show.
 */
package com.obdarex.wealthnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.obdarex.wealthnav.activity.ContactsListActivity;
import com.obdarex.wealthnav.activity.EditModelMessageActivity;
import com.obdarex.wealthnav.activity.LookListActivity;
import com.obdarex.wealthnav.activity.MessageHistoryDetailActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Group texts with templates and history, and who viewed the shop. */
public class MessagesJobsTest extends AppTest {

	/** The phone's SMS app, which takes smsto: links. */
	public static class SmsApp extends Activity {
	}

	/**
	 * Logs in as the planner and opens the send screen on one pager page: the tests use 0 to
	 * compose, 1 for history and 2 for templates.
	 */
	private void openSendMessage(int tab) {
		login(PLANNER, PASSWORD);
		phone.open(".activity.SendMessageActivity");
		phone.item("pager", tab);
	}

	/**
	 * Joins every stored template title with a trailing space, so callers can search it with
	 * contains or indexOf.
	 */
	private String templateTitles() {
		StringBuilder out = new StringBuilder();
		JSONArray all = server.store.list("Templates");
		for (int i = 0; i < all.length(); i++) {
			out.append(all.optJSONObject(i).optString("Title")).append(' ');
		}
		return out.toString();
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void aSavedTemplateShowsInTheListAndFillsTheEditor() {
		openSendMessage(2);
		assertTrue(phone.texts().contains("节日问候"));
		// Saving with no title must raise the error dialog, which back then dismisses before the
		// fields are filled.
		phone.click("message_model_creat_btn");
		phone.click("保存");
		assertTrue(phone.texts().contains("标题不能为空"));
		phone.back();
		phone.type("s_edit", "开户提醒");
		phone.type("edit_model_message_edit", "您的账户已开通，欢迎咨询。");
		phone.click("保存");
		assertTrue(phone.texts().contains("保存模版成功!"));
		phone.click("确定");
		// Saves the same template a second time to check that a repeat save adds no copy.
		phone.click("保存");
		phone.click("确定");
		// The first and last index match only when the title occurs at most once, and the contains
		// check below rules out zero, so exactly one template exists.
		assertEquals(templateTitles().indexOf("开户提醒"), templateTitles().lastIndexOf("开户提醒"));
		phone.back();
		assertTrue(phone.texts().contains("开户提醒"));
		assertTrue(templateTitles().contains("开户提醒"));

		// The row at position 1 must be the new template, which reopens the editor with its title
		// and body filled in.
		phone.item("message_model_custom_listview", 1);
		assertScreen(EditModelMessageActivity.class);
		assertTrue(phone.texts().contains("[s_edit] 开户提醒"));
		assertTrue(phone.texts().contains("[edit_model_message_edit] 您的账户已开通，欢迎咨询。"));
	}

	@Test
	public void historyListsTheSentTextsAndOpensOne() {
		openSendMessage(1);
		assertTrue(phone.texts().contains("[message_history_item_messageinfo] 端午安康！"));
		assertTrue(phone.texts().contains("[message_history_item_messagenumber] 2"));
		phone.item("list", 1);
		assertScreen(MessageHistoryDetailActivity.class);
		String texts = phone.texts();
		assertTrue(texts, texts.contains("赵强") && texts.contains("13900000002"));
	}

	@Test
	public void theRecipientScreenSendsTheTypedTextToTheChosenNumbers() {
		ComponentName sms = new ComponentName(RuntimeEnvironment.getApplication(), SmsApp.class);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sms);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("smsto");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sms, filter);

		openSendMessage(0);
		// Text made only of spaces must count as empty.
		phone.type("edit_message_edit", "   ");
		phone.click("edit_message_send_btn");
		assertTrue(phone.texts().contains("消息内容为空!"));
		phone.back();
		phone.type("edit_message_edit", "周末理财沙龙，欢迎参加");
		phone.click("edit_message_send_btn");
		assertScreen(ContactsListActivity.class);
		phone.click("发送");
		assertTrue(phone.texts().contains("请选择联系人"));
		phone.back();

		// Picks rows 0 and 2, whose numbers must arrive semicolon-joined as 13900000002 then
		// 13900000001, with the typed text in sms_body.
		phone.item("lv_contacts", 0);
		phone.item("lv_contacts", 2);
		phone.click("发送");
		assertScreen(SmsApp.class);
		Intent intent = phone.top().getIntent();
		assertEquals("smsto:13900000002;13900000001", intent.getDataString());
		assertEquals("周末理财沙龙，欢迎参加", intent.getStringExtra("sms_body"));
	}

	@Test
	public void aShopVisitShowsInTheVisitorListWithWhatWasViewed() throws Exception {
		// the investor opens the planner's shop on another phone
		HttpURLConnection visit = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/CFDH/data.ashx?function=GetShop").openConnection();
		// Output enabled makes this a POST whose JSON body names the shop owner U1.
		visit.setDoOutput(true);
		visit.setRequestProperty("LoginId", INVESTOR);
		visit.setRequestProperty("Password", PASSWORD);
		visit.getOutputStream().write("{\"UserID\": \"U1\"}".getBytes("UTF-8"));
		// Reading the response waits until the server has handled the visit, before the planner
		// logs in to look.
		visit.getInputStream().close();
		login(PLANNER, PASSWORD);
		phone.click("消息");
		phone.click("btn_right");
		String texts = phone.texts();
		int wang = texts.indexOf("王芳"), liu = texts.indexOf("刘伟"), chen = texts.indexOf("陈静");
		// Passes only when all three names are present and ordered: if 刘伟 or 陈静 were missing, its
		// -1 would break one of the comparisons.
		assertTrue(texts, wang >= 0 && wang < liu && liu < chen);

		phone.item("list", 2);
		assertScreen(LookListActivity.class);
		texts = phone.texts();
		assertTrue(texts, texts.indexOf("稳健成长基金") < texts.indexOf("张明的理财小店"));

		// lookType=2 with an item id lists only the visitors who viewed that item.
		phone.open("caifu://callerlist?lookType=2&ID=P1");
		texts = phone.texts();
		assertTrue(texts, texts.contains("陈静") && !texts.contains("刘伟"));
	}

	@Test
	public void aVisitorAddedAsCustomerIsMarkedAdded() {
		login(PLANNER, PASSWORD);
		phone.open("caifu://callerlist?lookType=1&ID=U1");
		phone.item("list", 1);
		phone.click("caller_item_add");
		assertTrue(phone.texts().contains("[s_edit] 陈静"));
		phone.click("保存");
		// Saving the visitor as a customer must copy their OpenID onto the new customer record.
		assertEquals("wx-chenjing", server.store.find("Customers", "Name", "陈静").optString("OpenID"));
		phone.back();
		assertFalse(phone.top().findViewById(R.id.caller_item_add).isClickable());
		phone.back();
		// Reopening the list checks that the added mark survives a fresh load, not just the screen
		// that was changed.
		phone.open("caifu://callerlist?lookType=1&ID=U1");
		phone.item("list", 1);
		assertFalse(phone.top().findViewById(R.id.caller_item_add).isClickable());
	}
}
