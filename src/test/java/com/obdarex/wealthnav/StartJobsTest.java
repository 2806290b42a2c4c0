/*
 * Robolectric tests drive the app's first-run, register, login and forgot-password flows through
 * the shared phone helper. They check each result on screen and in the stub server's store. Each
 * test starts from a launch or a screen link, types into views named by id and clicks, then
 * asserts the top screen, a toast or visible text, and the stored account record. The account id
 * read back from the application object is the state most tests end on: the planner's number after
 * a success, an empty string after a refusal.
 */
package com.obdarex.wealthnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.obdarex.wealthnav.activity.ForgetPwdActivity;
import com.obdarex.wealthnav.activity.LoginActivity;
import com.obdarex.wealthnav.activity.RegisterActivity;
import com.obdarex.wealthnav.activity.SetPasswordActivity;
import com.obdarex.wealthnav.activity.SplashScreenActivity;
import com.obdarex.wealthnav.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** First launch with its help, register, log in, forgot password. */
public class StartJobsTest extends AppTest {

	/** The account id the app keeps for the logged-in user. */
	private static String accountId() {
		// An empty string here means no account is held, as the refusal tests below expect.
		return WealthNavApplication.instance().accountServie().accountId();
	}

	@Test
	public void firstLaunchShowsTheHelpThenRegister() {
		phone.launch();
		assertScreen(SplashScreenActivity.class);
		// Exactly one fragment back-stack entry is expected on first launch, before any paging.
		assertEquals(1, ((FragmentActivity) phone.top()).getSupportFragmentManager().getBackStackEntryCount());
		// Selecting item 4 of the help pager is what moves on to the register screen.
		phone.item("viewpager", 4);
		assertScreen(RegisterActivity.class);
	}

	@Test
	public void registerWithTheTextedCodeThenSetPassword() throws Exception {
		phone.open("caifu://tzregister");
		phone.type("phone", "13800000009");
		phone.click("send_code");
		// The code is read back from the stub server by phone number, so the test types exactly
		// what was sent.
		phone.type("identify", smsCode("13800000009"));
		phone.type("name", "赵四");
		phone.click("register");
		assertScreen(SetPasswordActivity.class);
		phone.type("user_pwd", "abc1234");
		phone.click("set_ok");
		// The password lands on the server's account record and the same number becomes the kept
		// account id, so finishing registration also logs in.
		assertEquals("abc1234", server.store.account("13800000009").optString("Password"));
		assertEquals("13800000009", accountId());
	}

	@Test
	public void aWrongCodeIsRefusedAndNothingIsRegistered() throws Exception {
		phone.open("caifu://tzregister");
		phone.type("phone", "13800000009");
		phone.click("send_code");
		// Picks a six-digit code that differs from the real one: if the sent code happens to be
		// all zeros, ones are typed instead.
		phone.type("identify", "000000".equals(smsCode("13800000009")) ? "111111" : "000000");
		phone.click("register");
		assertScreen(RegisterActivity.class);
		assertTrue(phone.texts().contains("验证码错误或已过期"));
		assertNull(server.store.account("13800000009"));
	}

	@Test
	public void theAgreementOpensTheServersPolicyPage() throws Exception {
		phone.open("caifu://tzregister");
		phone.click("register_protocal");
		assertScreen(WebActivity.class);
		String url = phone.top().getIntent().getStringExtra("url");
		// The expected link is built from the running stub server's port, and fetching it over
		// HTTP checks that the page is actually served.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/cfdh/display/PrivatePolicy.html", url);
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			// The page is read whole and decoded as UTF-8 before looking for the policy title.
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("用户协议与隐私政策"));
		}
	}

	@Test
	public void registerChecksThePhoneBeforeAskingTheServer() throws Exception {
		phone.open("caifu://tzregister");
		// A five-digit number fails the phone check on the device, so no code is ever requested
		// and smsCode gives null for it.
		phone.type("phone", "12345");
		phone.click("send_code");
		assertTrue(phone.texts().contains("请输入正确的手机号码"));
		assertNull(smsCode("12345"));
	}

	@Test
	public void loginWithTheRightPasswordKeepsTheAccount() {
		login(PLANNER, PASSWORD);
		assertEquals(PLANNER, accountId());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		login(PLANNER, "wrong1");
		assertScreen(LoginActivity.class);
		assertTrue(phone.texts().contains("用户名或密码错误"));
		// After a refused login the kept account id stays an empty string, not null.
		assertEquals("", accountId());
	}

	@Test
	public void loginRefusesAnEmptyPassword() {
		login(PLANNER, "");
		// The empty password is caught with a toast before any login succeeds.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("", accountId());
	}

	@Test
	public void forgotPasswordSetsANewOneAfterTheCode() throws Exception {
		phone.open("caifu://login");
		phone.type("phone", PLANNER);
		// The number typed on the login screen carries over, so the reset screen asks for the code
		// without the number being typed again.
		phone.click("forget_pwd");
		assertScreen(ForgetPwdActivity.class);
		phone.click("get_code");
		phone.type("code", smsCode(PLANNER));
		phone.click("next");
		assertScreen(SetPasswordActivity.class);
		phone.type("user_pwd", "new1234");
		phone.click("set_ok");
		assertEquals("new1234", server.store.account(PLANNER).optString("Password"));
		// Only non-null is checked, so this test does not pin which id is kept after a reset.
		assertNotNull(accountId());
	}
}
