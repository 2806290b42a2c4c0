package com.obdarex.wealthnav;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubhost.Phone;
import stubserver.ApiServer;

/**
 * Base of the job tests: the replacement server in-process, and the phone (stubhost.Phone) that
 * runs the app against it as the start command does. The server's log is kept to read the codes
 * it "texts".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final String PLANNER = "13800000001";
	public static final String ADMIN = "13800000002";
	public static final String INVESTOR = "13800000003";
	public static final String PASSWORD = "abc123";

	protected ApiServer server;
	protected Phone phone;
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void startServer() throws Exception {
		out = System.out;
		// Output still reaches the console, and a copy goes into log for smsCode to read. The
		// stream autoflushes, and stopServer restores the original.
		System.setOut(new PrintStream(new TeeStream(out, log), true, "UTF-8"));
		server = ApiServer.start(0);
		// The phone is pointed at whatever port the started server reports.
		phone = new Phone(server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
		System.setOut(out);
	}

	/** The last code the server texted to that number. */
	protected String smsCode(String mobile) throws Exception {
		// The loop keeps the last match, so a later code replaces an earlier one. The result is
		// null when nothing was texted to that number.
		Matcher m = Pattern.compile("SMS to " + mobile + ": code (\\d+)").matcher(log.toString("UTF-8"));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/**
	 * Logs in through the login screen, as a user does, and closes the Find tab's first-use guide
	 * that opens over home; returns the screen that follows.
	 */
	protected Activity login(String mobile, String password) {
		phone.open("caifu://login");
		phone.type("phone", mobile);
		phone.type("pwd", password);
		phone.click("login");
		// The guide is closed only when it is the screen on top, so a login that lands elsewhere
		// is returned unchanged.
		if (phone.top() != null && phone.top().getClass().getSimpleName().equals("GuideFindActivity")) {
			phone.back();
		}
		return phone.top();
	}

	protected void assertScreen(Class<? extends Activity> expected) {
		// When no screen is open, this compares against null, which lets callers assert that no
		// screen is left.
		assertEquals(expected, phone.top() == null ? null : phone.top().getClass());
	}

	private static class TeeStream extends java.io.OutputStream {
		private final java.io.OutputStream a, b;

		TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
			this.a = a;
			this.b = b;
		}

		/**
		 * Writes are synchronized, so both copies receive bytes in the same order.
		 */
		@Override
		public synchronized void write(int c) throws java.io.IOException {
			a.write(c);
			b.write(c);
		}

		@Override
		public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException {
			a.write(buf, off, len);
			b.write(buf, off, len);
		}
	}
}
