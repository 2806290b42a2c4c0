/*
 * Runs planner and investor jobs beyond the main tabs: group and recommendation fragments, binding
 * a planner, the question survey, a planner's customers and their questions, and customer orders.
 * Screens with no link are opened by class, and fragments are shown inside a plain host screen.
 * Survey answers are typed straight into the edit box inside each answer item.
 */
package com.obdarex.wealthnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obdarex.wealthnav.activity.BaseActivity;
import com.obdarex.wealthnav.activity.BindLCSActivity;
import com.obdarex.wealthnav.activity.CustomSubscribeDetailActivity;
import com.obdarex.wealthnav.activity.CustomerOrderListActivity;
import com.obdarex.wealthnav.activity.MyCustomerListActivity;
import com.obdarex.wealthnav.activity.MyGroupDetailListActivity;
import com.obdarex.wealthnav.activity.QuestionSurveyActivity;
import com.obdarex.wealthnav.activity.UserDetailActivity;
import com.obdarex.wealthnav.fragment.MyGroupLCSFragment;
import com.obdarex.wealthnav.fragment.MyRecommendTZFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Groups and recommendations, binding a planner, customer questions and orders. */
public class SecondJobsTest extends AppTest {

	private Activity openScreen(Class<? extends Activity> screen) {
		// Returns the screen phone.open brings up, which showFragment then uses as the fragment's
		// host.
		return phone.open(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The fragment over a plain screen, as BaseActivity.addFramgent shows it. */
	private void showFragment(Class<? extends android.support.v4.app.Fragment> fragment) {
		((BaseActivity) openScreen(BindLCSActivity.class)).addFramgent(fragment, null);
		// Pumping lets the fragment's views appear before the texts are read.
		phone.pump();
	}

	private void answer(int id, String text) {
		((EditText) phone.top().findViewById(id).findViewById(R.id.s_edit)).setText(text);
	}

	@Test
	public void aPlannersGroupShowsInTheListAndItsDetailListsItsProducts() {
		login(PLANNER, PASSWORD);
		showFragment(MyGroupLCSFragment.class);
		assertTrue(phone.texts().contains("稳健配置组合"));
		phone.open("caifu://groupdetail?groupid=G1&groupname=稳健配置组合");
		assertEquals(MyGroupDetailListActivity.class, phone.top().getClass());
		String texts = phone.texts();
		assertTrue(texts.contains("稳健成长基金") && texts.contains("中融-安盈1号集合信托"));
		// The group's detail must leave out a product that is not in the group.
		assertFalse(texts.contains("远见价值私募基金"));
	}

	@Test
	public void anInvestorSeesTheRecommendationsByKind() {
		login(INVESTOR, PASSWORD);
		showFragment(MyRecommendTZFragment.class);
		String texts = phone.texts();
		assertTrue(texts.contains("推荐组合") && texts.contains("稳健配置组合"));
		assertTrue(texts.contains("推荐产品") && texts.contains("稳健成长基金"));
	}

	@Test
	public void anInvestorBindsAPlannerAndAnswersTheSurvey() {
		login(INVESTOR, PASSWORD);
		phone.open("caifu://bindlcslist?mobile=" + PLANNER);
		assertTrue(phone.texts().contains("张明"));
		// Adding stores the binding with the planner's mobile and moves straight to the survey.
		phone.click("add");
		assertEquals(QuestionSurveyActivity.class, phone.top().getClass());
		assertEquals(PLANNER, server.store.list("Bindings").optJSONObject(0).optString("AccountantAccID"));
		answer(R.id.name, "王芳");
		answer(R.id.invest_money, "50");
		// age_1 and then age_2 are both clicked and the stored age is 2, so a later choice in a
		// group replaces the earlier one; type_4 gives InvestmentType 4.
		for (String option : Arrays.asList("age_1", "age_2", "income_3", "cycle_2", "risk_1", "expected_2", "type_4")) {
			phone.click(option);
		}
		phone.click("提交");
		JSONObject detail = server.store.account(INVESTOR).optJSONObject("UserDetail");
		assertEquals("2", detail.optString("UserAge"));
		assertEquals("4", detail.optString("InvestmentType"));
		assertEquals("50", detail.optString("InvestmentMoney"));
	}

	@Test
	public void aSearchThatFindsNoPlannerShowsTheEmptyList() {
		login(INVESTOR, PASSWORD);
		phone.open("caifu://bindlcslist?mobile=13899999999");
		assertTrue(phone.texts().contains("暂无相关数据"));
	}

	@Test
	public void anUnansweredSurveyIsNotSent() {
		login(INVESTOR, PASSWORD);
		phone.open("caifu://question");
		answer(R.id.name, "王芳");
		answer(R.id.invest_money, "50");
		phone.click("age_1");
		// Only the name, amount and age are answered, so the survey is refused and the stored
		// detail gains no age.
		phone.click("提交");
		assertTrue(phone.texts().contains("请认真填写问卷调查"));
		assertFalse(server.store.account(INVESTOR).optJSONObject("UserDetail").has("UserAge"));
	}

	@Test
	public void aPlannersCustomerQuestionsListAndDetail() {
		login(PLANNER, PASSWORD);
		openScreen(MyCustomerListActivity.class);
		assertTrue(phone.texts().contains("13900000002"));
		// Item 0 opens the question's detail, showing the customer, the question and the product.
		phone.item("my_customer_list", 0);
		assertEquals(CustomSubscribeDetailActivity.class, phone.top().getClass());
		String texts = phone.texts();
		assertTrue(texts.contains("赵强") && texts.contains("这个产品什么时候起息？") && texts.contains("稳健成长基金"));
	}

	@Test
	public void aBoundInvestorIsAPlannersCustomerWithTheirAnswers() {
		login(INVESTOR, PASSWORD);
		phone.open("caifu://bindlcslist?usercode=UC1");
		phone.click("add");
		login(PLANNER, PASSWORD);
		openScreen(com.obdarex.wealthnav.activity.CustomerListActivity.class);
		assertTrue(phone.texts().contains("王芳"));
		// Row 3 of the planner's customer list opens a user detail screen.
		phone.item("list", 3);
		assertEquals(UserDetailActivity.class, phone.top().getClass());
	}

	@Test
	public void aCustomersOrdersOnTheWayAreListedByProduct() {
		login(PLANNER, PASSWORD);
		openScreen(CustomerOrderListActivity.class);
		String texts = phone.texts();
		assertTrue(texts.contains("稳健成长基金") && texts.contains("赵强") && texts.contains("100万"));
		// A customer with no such order is absent from the list.
		assertFalse(texts.contains("孙丽"));
		// Confirming stores a new order with that customer and product, and removes the row from
		// the list.
		phone.click("custom_order_item_ok_button");
		org.json.JSONArray orders = server.store.list("Orders");
		JSONObject order = orders.optJSONObject(orders.length() - 1);
		assertEquals("赵强", order.optString("CustomerName"));
		assertEquals("稳健成长基金", order.optString("ProductName"));
		assertFalse(phone.texts().contains("赵强"));
	}
}
