/*
 * Drives the customer screens through the phone as a user would and checks the results in the
 * server's store. It covers the letter-grouped customer list, importing chosen phone-book
 * contacts, and a friend request from sending to acceptance. It also covers chat, and editing,
 * clearing and deleting a customer. Helpers open the customer list directly, find a stored
 * customer by owner and name, and give a view tree a fixed size so touch points can be computed.
 */
package com.obdarex.wealthnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.obdarex.wealthnav.activity.IMContactsActivity;
import com.obdarex.wealthnav.activity.NewFriendsActivity;
import com.obdarex.wealthnav.im.ui.ChatActivity;
import com.teldetia.contact.SideBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Customers by letter, phone-book import, friend requests, chat. */
public class CustomersJobsTest extends AppTest {

	/** The customer list of the Message tab (IMContactsActivity holds the same code). */
	private void openCustomers() {
		// Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK; pump then runs
		// the queued work so the screen is on top before the assertion.
		RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
				IMContactsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		phone.pump();
		assertScreen(IMContactsActivity.class);
	}

	private JSONObject customer(String ownerUserId, String name) {
		JSONArray all = server.store.list("Customers");
		// A linear scan that returns the first record with that owner and name, or null. optString
		// yields an empty string for absent fields, so such records never match.
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.optJSONObject(i);
			if (ownerUserId.equals(c.optString("OwnerUserID")) && name.equals(c.optString("Name"))) {
				return c;
			}
		}
		return null;
	}

	private static void layout(View root) {
		// An exact 480 by 800 measure and layout give the views real sizes; without it the side
		// bar's height is zero and the touch point below would be 0.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	@Test
	public void customersAreListedByPinyinLetterWithTheRequestCount() {
		login(PLANNER, PASSWORD);
		openCustomers();
		String texts = phone.texts();
		int s = texts.indexOf("[title] S"), sun = texts.indexOf("孙丽"), w = texts.indexOf("[title] W"),
				wang = texts.indexOf("王芳"), z = texts.indexOf("[title] Z"), zhao = texts.indexOf("赵强");
		// indexOf gives -1 for missing text, and the chained comparisons fail on it. So every
		// header and name must appear, each header before its own name, with the groups in S, W, Z
		// order.
		assertTrue(texts, s >= 0 && s < sun && sun < w && w < wang && wang < z && z < zhao);
		assertTrue(texts.contains("[tv_new_friends_number] 1"));
	}

	@Test
	public void phoneBookContactsAreChosenByLetterAndImported() {
		String[] names = "周杰 安娜 白雪 陈晨 丁一 范冰 高峰 韩梅 金鑫 孔亮 刘洋 马丽 倪虹 潘石 钱进 任静 唐宁 王伟 徐峰 杨帆".split(" ");
		for (int i = 0; i < names.length; i++) {
			// Numbers run from 139-0000-1100 for the first name to 139-0000-1119 for the last.
			phone.contact(names[i], "139-0000-" + (1100 + i));
		}
		login(PLANNER, PASSWORD);
		phone.open("caifu://contacts");
		ListView list = (ListView) phone.top().findViewById(R.id.lv_contacts);
		assertEquals("安娜", ((com.teldetia.contact.SortModel) list.getAdapter().getItem(0)).name);
		assertEquals(20, list.getAdapter().getCount());

		// Confirming with nothing checked only shows the no-contact message; back dismisses it.
		phone.click("确定");
		assertTrue(phone.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.no_check_contact)));
		phone.back();

		View root = phone.top().getWindow().getDecorView();
		layout(root);
		SideBar bar = (SideBar) phone.top().findViewById(R.id.sidrbar);
		// Touches the centre of the side bar's slot at index 12: the bar's height divided by the
		// letter count, times 12.5.
		float y = (12 + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		// Laid out again so the list applies the selection the touch asked for before its first
		// visible position is read.
		layout(root);
		assertEquals(10, list.getFirstVisiblePosition());
		assertEquals("马丽", ((com.teldetia.contact.SortModel) list.getAdapter().getItem(10)).name);

		// Position 19 is last in letter order and holds the first contact added. Its number
		// 139-0000-1100 is expected to be stored as 13900001100, with the dashes dropped. The
		// first sorted contact was not chosen and must not be stored.
		phone.item("lv_contacts", 19);
		phone.click("确定");
		phone.click("确定");
		JSONObject imported = customer("U1", "周杰");
		assertNotNull(imported);
		assertEquals("13900001100", imported.optString("Mobile"));
		assertNull(customer("U1", "安娜"));
	}

	@Test
	public void aFriendRequestSentAndAcceptedPutsEachInTheOthersList() {
		login(PLANNER, PASSWORD);
		// The planner sends a request to the admin account, U2, and the admin then accepts it.
		// Afterwards both customer records are friends, and one chat message has landed in the
		// planner's conversation.
		phone.open("caifu://addnewfriendverify?accountID=13800000002&userID=U2");
		phone.click("发送");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		login(ADMIN, PASSWORD);
		phone.open("caifu://newfriends");
		assertScreen(NewFriendsActivity.class);
		assertTrue(phone.texts().contains("张明"));
		phone.click("new_friends_item_accept");
		assertTrue(phone.texts().contains("已添加"));
		assertTrue(customer("U2", "张明").optBoolean("IsFriend"));
		assertTrue(customer("U1", "李华").optBoolean("IsFriend"));
		assertEquals(1, EMChatManager.getInstance().getConversationByType(PLANNER,
				EMConversation.EMConversationType.Chat).getAllMessages().size());

		login(PLANNER, PASSWORD);
		openCustomers();
		assertTrue(phone.texts().contains("李华"));
	}

	@Test
	public void chatSendsATextThatShowsInTheConversation() {
		login(PLANNER, PASSWORD);
		phone.open("caifu://chat?accountID=13800000003&cnUserName=王芳");
		assertScreen(ChatActivity.class);
		phone.click("chat_send");
		// An empty input is refused with a toast before anything is sent.
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
		phone.type("chat_text", "王女士您好，新产品已上线");
		phone.click("chat_send");
		assertTrue(phone.texts().contains("王女士您好，新产品已上线"));
		// The input box must be cleared after sending, while the message stays in the conversation
		// and is still there after the screen is reopened.
		assertFalse(phone.texts().contains("[chat_text] 王女士"));
		phone.back();
		phone.open("caifu://chat?accountID=13800000003&cnUserName=王芳");
		assertTrue(phone.texts().contains("王女士您好，新产品已上线"));
	}

	private void setField(int itemId, String text) {
		((com.teldetia.widget.BasicSingleEditItem) phone.top().findViewById(itemId)).getEditText().setText(text);
	}

	@Test
	public void editedCustomerDetailsShowAfterReopening() {
		login(PLANNER, PASSWORD);
		phone.open("caifu://editcustominfo?customerID=C2");
		assertTrue(phone.texts().contains("孙丽"));
		phone.click("编辑");
		setField(R.id.company, "宏达投资");
		// button_02 sets the remark; the store keeps one wording of it while the reopened screen
		// shows another, and both are checked.
		phone.click("button_02");
		phone.click("保存");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("意向用户", server.store.find("Customers", "CustomerID", "C2").optString("Remark"));
		phone.back();

		phone.open("caifu://editcustominfo?customerID=C2");
		String texts = phone.texts();
		assertTrue(texts, texts.contains("宏达投资") && texts.contains("意向客户") && !texts.contains("潜在客户"));
	}

	@Test
	public void aPhoneRemovedWithItsMarkerIsClearedOnSave() {
		login(PLANNER, PASSWORD);
		phone.open("caifu://editcustominfo?customerID=C1");
		phone.click("编辑");
		// Clicking the phone field's marker in edit mode removes that number, and saving stores an
		// empty string.
		phone.click("phone1");
		phone.click("保存");
		assertEquals("", server.store.find("Customers", "CustomerID", "C1").optString("Phone1"));
	}

	@Test
	public void aCustomerNeedsANameAndCanBeRemoved() {
		login(PLANNER, PASSWORD);
		phone.click("消息");
		phone.click("add_new");
		phone.type("name", "安然");
		phone.click("保存");
		phone.back();
		assertTrue(phone.texts().contains("安然"));
		phone.open("caifu://editcustominfo?customerID=C1");
		phone.click("编辑");
		// A name of only a space is refused like an empty one, and the stored name stays; delete
		// then removes the record and leaves the editor.
		setField(R.id.name, " ");
		phone.click("保存");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
		assertEquals("赵强", customer("U1", "赵强").optString("Name"));

		phone.click("delete");
		assertNull(customer("U1", "赵强"));
		assertFalse(phone.top() instanceof com.obdarex.wealthnav.activity.EditCustomInfoActivity);
	}
}
