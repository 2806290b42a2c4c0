package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.next.util.SHEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/**
 * The host's part, a stand-in for the phone: runs WealthNav under Robolectric against the
 * replacement server, keeps the activity stack as Android would (links resolved by the manifest's
 * intent filters, results handed back, finished screens closed) and plays user steps, one a line:
 * open caifu://host?a=b (or .activity.Class) | type ID TEXT | enter ID | click ID-or-TEXT-or-TAG | item LIST-or-PAGER-ID N | back | wait | screen [FILE.png]
 * | location LAT LNG | contact NAME NUMBER
 * Its camera and gallery hand back a plain photo; its contacts app, the last contact added.
 */
public class Phone {

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			System.setProperty("stubhost.steps", args[0]);
		}
		Result result = new JUnitCore().run(Session.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The session of the start command: the server, the launcher, then the steps. */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w480dp-h800dp-mdpi") // the size that screen draws
	public static class Session {
	@Test
	public void run() throws Exception {
		String file = System.getProperty("stubhost.steps");
		BufferedReader steps = new BufferedReader(file != null
				? Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)
				: new InputStreamReader(System.in, StandardCharsets.UTF_8));
		ApiServer server = ApiServer.start(0);
		try {
			Phone phone = new Phone(server.getPort());
			phone.launch();
			phone.screen(null);
			System.out.flush();
			String line;
			while ((line = steps.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				try {
					phone.step(line);
				} catch (RuntimeException e) {
					System.out.println("! " + e);
				}
				System.out.flush();
			}
		} finally {
			server.stop();
		}
	}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final PausedExecutorService network = new PausedExecutorService();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private CharSequence lastToast;
	private final PhoneBook phoneBook;

	/** A phone whose app talks to the replacement server on this machine's port. */
	public Phone(int serverPort) {
		SHEnvironment.getInstance().setInterfaceIP("127.0.0.1:" + serverPort);
		SHEnvironment.getInstance().setWebIP("127.0.0.1:" + serverPort);
		ShadowPausedAsyncTask.overrideExecutor(network);
		phoneBook = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	/** The phone book: one number a contact, its id its place (from 1), for Phone.CONTENT_URI and a pick's Contacts.CONTENT_URI. */
	public static class PhoneBook extends ContentProvider {
		final List<String[]> contacts = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		/** Every contact, or the one whose id is the selection's argument (by _ID or CONTACT_ID). */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Unlike Android's contacts provider, the uri, selection text and sort order are
			// ignored here. Only args[0] is matched, against a contact's place (from 1), and every
			// column other than name and number, such as _ID or CONTACT_ID, gets that place.
			String[] columns = projection != null ? projection : new String[] {ContactsContract.Contacts._ID,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER};
			MatrixCursor cursor = new MatrixCursor(columns);
			for (int i = 0; i < contacts.size(); i++) {
				if (args == null || args[0].equals(String.valueOf(i + 1))) {
					MatrixCursor.RowBuilder row = cursor.newRow();
					for (String c : columns) {
						row.add(c.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? contacts.get(i)[0]
								: c.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? contacts.get(i)[1] : String.valueOf(i + 1));
					}
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes change nothing in this phone book. Insert gives null, and delete and update give
		 * 0, unlike Android's contacts provider, which applies them.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts a contact in the phone book. */
	public void contact(String name, String number) {
		phoneBook.contacts.add(new String[] {name, number});
	}

	/** Gives the phone its location: the last known location of its GPS. */
	public void location(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Starts the launcher activity, as the home screen of a phone does. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		push(intent, -1);
		pump();
		return top();
	}

	public Activity open(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!url.contains("://")) { // a screen that no link reaches, by its class: .activity.DebugActivity
			intent = new Intent().setClassName(app, url.startsWith(".") ? app.getPackageName() + url : url);
		}
		for (String key : uri.getQueryParameterNames()) {
			intent.putExtra(key, uri.getQueryParameter(key));
		}
		push(intent, -1);
		pump();
		return top();
	}

	/** Starts the screen the intent names (a screen that no link reaches), as another app would. */
	public Activity open(Intent intent) {
		push(intent, -1);
		pump();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public void step(String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		switch (w[0]) {
		case "open":
			open(w[1]);
			break;
		case "type":
			type(w[1], w.length > 2 ? w[2] : "");
			break;
		case "click":
			click(line.substring(5).trim());
			break;
		case "item":
			item(w[1], Integer.parseInt(w[2]));
			break;
		case "enter":
			enter(w[1]);
			break;
		case "back":
			back();
			break;
		case "wait":
			pump();
			break;
		case "screen":
			screen(w.length > 1 ? w[1] : null);
			break;
		case "location":
			location(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
			break;
		case "contact":
			contact(w[1], w[2]);
			break;
		default:
			System.out.println("! unknown step: " + w[0]);
		}
	}

	/** Types into the view with that id, or into the first text field inside it (a form row). */
	public void type(String idName, String text) {
		View v = view(idName);
		((TextView) (v instanceof TextView ? v : firstEditText(v))).setText(text);
		pump();
	}

	/** Presses the Enter key in the view with that id (a search box). */
	public void enter(String idName) {
		View v = view(idName);
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		pump();
	}

	private static View firstEditText(View v) {
		if (v instanceof android.widget.EditText) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = firstEditText(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the shown view with that id name, else the one that shows that text, else the one with that tag. */
	public void click(String target) {
		View v = find(target);
		if (v == null) {
			throw new IllegalArgumentException("nothing to click: " + target);
		}
		if (!v.performClick()) {
			View target0 = v;
			while (v.getParent() instanceof View && !v.isClickable()) {
				v = (View) v.getParent();
			}
			if (v != target0) { // a check box clicked twice would be unchecked again
				v.performClick();
			}
		}
		pump();
	}

	public void item(String listIdName, int position) {
		View v = view(listIdName);
		if (v instanceof android.support.v4.view.ViewPager) {
			((android.support.v4.view.ViewPager) v).setCurrentItem(position);
			pump();
			return;
		}
		if (v instanceof android.widget.AbsSpinner) {
			((android.widget.AbsSpinner) v).setSelection(position);
			pump();
			return;
		}
		if (!(v instanceof AdapterView)) {
			try {
				v = (View) v.getClass().getMethod("getRefreshableView").invoke(v);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(listIdName + " is no list", e);
			}
		}
		AdapterView<?> list = (AdapterView<?>) v;
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		pump();
	}

	public void back() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		} else if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else if (top() != null) {
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		pump();
	}

	/** Runs the main looper, the network and the app's own threads until nothing is left to do. */
	public void pump() {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = network.runAll() > 0;
			busy |= startPending();
			busy |= closeFinished();
			CharSequence toast = ShadowToast.getTextOfLatestToast();
			if (toast != null && toast != lastToast) {
				lastToast = toast;
				System.out.println("toast: " + toast);
			}
			if (!busy) {
				if (!appThreadsAlive() && shadowOf(Looper.getMainLooper()).isIdle()) {
					return;
				}
				sleep(20);
			}
		}
	}

	/** Prints the top activity, its title and every visible text; saves a PNG when a file is given. */
	public void screen(String png) throws Exception {
		Activity a = top();
		if (a == null) {
			System.out.println("screen: (no activity)");
			return;
		}
		System.out.println("screen: " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\"");
		StringBuilder out = new StringBuilder();
		texts(a.getWindow().getDecorView(), out);
		for (Dialog d : shownDialogs()) {
			out.append("  [dialog]\n");
			texts(d.getWindow().getDecorView(), out);
		}
		for (View p : popups()) {
			out.append("  [popup]\n");
			texts(p, out);
		}
		System.out.print(out);
		if (png != null) {
			View root = a.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (OutputStream os = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			System.out.println("saved " + png);
		}
	}

	/** All visible texts of the top screen and its dialogs, one a line. */
	public String texts() {
		StringBuilder out = new StringBuilder();
		if (top() != null) {
			texts(top().getWindow().getDecorView(), out);
		}
		for (Dialog d : shownDialogs()) {
			texts(d.getWindow().getDecorView(), out);
		}
		for (View p : popups()) {
			texts(p, out);
		}
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (!v.isShown() && v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().length() > 0 ? t.getText().toString()
					: t.getHint() != null ? "(" + t.getHint() + ")" : "";
			if (!text.isEmpty()) {
				String id = v.getId() > 0 ? idName(v) : null;
				out.append("  ").append(id != null ? "[" + id + "] " : "").append(text.replace('\n', ' ')).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}

	private static String idName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	private View view(String idName) {
		View v = find(idName);
		if (v == null) {
			throw new IllegalArgumentException("no view " + idName);
		}
		return v;
	}

	private View find(String target) {
		int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(target, "id", "android");
		}
		List<View> roots = new ArrayList<>(popups());
		List<Dialog> dialogs = shownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			roots.add(dialogs.get(i).getWindow().getDecorView());
		}
		if (top() != null) {
			roots.add(top().getWindow().getDecorView());
		}
		for (View root : roots) {
			View v = id != 0 ? shown(root, id, target, false) : null;
			if (v == null) {
				v = shown(root, 0, target, false);
			}
			if (v == null) {
				v = shown(root, 0, target, true);
			}
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The first shown view with that id (not 0), or else with that tag (byTag) or that shows that text. */
	private static View shown(View v, int id, String text, boolean byTag) {
		if (!v.isShown()) {
			return null;
		}
		if (id != 0 ? v.getId() == id : byTag ? text.equals(v.getTag())
				: v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = shown(g.getChildAt(i), id, text, byTag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown popup windows of the top screen (windows of its own that are no dialog). */
	private List<View> popups() {
		List<View> shown = new ArrayList<>();
		if (top() != null) {
			for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
					.extract(top().getWindowManager())).getViews()) {
				if (v != top().getWindow().getDecorView() && v.isShown() && v.getClass().getName().contains("Popup")) {
					v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
					v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
					shown.add(v);
				}
			}
		}
		return shown;
	}

	private static List<Dialog> shownDialogs() {
		List<Dialog> shown = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				shown.add(d);
			}
		}
		return shown;
	}

	private boolean startPending() {
		boolean started = false;
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
			push(next.intent, next.requestCode);
			started = true;
		}
		return started;
	}

	private void push(Intent intent, int requestCode) {
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info == null && requestCode >= 0 && (pickContact(intent, requestCode) || takePicture(intent, requestCode))) {
			return;
		}
		if (info == null) {
			System.out.println("! no activity for " + intent.getData() + " " + intent + " " + intent.getExtras());
			return;
		}
		Class<? extends Activity> type;
		try {
			type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			System.out.println("! " + info.activityInfo.name + " is not in the build");
			return;
		}
		// Only the intent's flags count here. Unlike Android, a launchMode from the manifest and
		// FLAG_ACTIVITY_SINGLE_TOP are ignored, so clear-top destroys the matching screen too and
		// starts a new one.
		int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		while ((intent.getFlags() & clearTask) == clearTask && !stack.isEmpty()) {
			pop().destroy();
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass() == type) {
					while (stack.size() > i) {
						pop().destroy();
					}
					break;
				}
			}
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		intent.setComponent(new android.content.ComponentName(app, type));
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		stack.add(controller);
		requestCodes.add(requestCode);
		controller.setup();
	}

	/** The phone's contacts app: a pick hands back the last contact added, or is cancelled with none. */
	private boolean pickContact(Intent intent, int requestCode) {
		if (!Intent.ACTION_PICK.equals(intent.getAction()) || !ContactsContract.Contacts.CONTENT_URI.equals(intent.getData())) {
			return false;
		}
		int last = phoneBook.contacts.size();
		System.out.println("contacts: picked " + (last > 0 ? phoneBook.contacts.get(last - 1)[0] : "nothing"));
		deliverResult(top(), requestCode, last > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, last)));
		return true;
	}

	/**
	 * The phone's camera and gallery: a plain photo (one solid colour), written where the camera
	 * was asked to put it, or handed back as the picked picture.
	 */
	private boolean takePicture(Intent intent, int requestCode) {
		boolean capture = android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
		if (!capture && !Intent.ACTION_PICK.equals(intent.getAction()) && !Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
			return false;
		}
		Uri out = capture ? (Uri) intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT) : null;
		java.io.File file = out != null && "file".equals(out.getScheme()) ? new java.io.File(out.getPath())
				: new java.io.File(app.getCacheDir(), "photo" + System.currentTimeMillis() + ".jpg");
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff90a4ae);
		try (OutputStream os = out != null && !"file".equals(out.getScheme())
				? app.getContentResolver().openOutputStream(out) : new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		System.out.println((capture ? "camera: took " : "gallery: picked ") + (out != null ? out : file));
		// A capture hands back no intent here, unlike Android's camera, which returns a small
		// bitmap in the "data" extra when no EXTRA_OUTPUT is given.
		deliverResult(top(), requestCode, Activity.RESULT_OK, capture ? null : new Intent().setData(Uri.fromFile(file)));
		return true;
	}

	private ActivityController<? extends Activity> pop() {
		requestCodes.remove(requestCodes.size() - 1);
		return stack.remove(stack.size() - 1);
	}

	private boolean closeFinished() {
		boolean closed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (!a.isFinishing()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			int requestCode = requestCodes.remove(i);
			ActivityController<? extends Activity> c = stack.remove(i);
			if (wasTop) {
				c.pause().stop();
			}
			c.destroy();
			closed = true;
			if (requestCode >= 0 && i > 0) {
				deliverResult(stack.get(i - 1).get(), requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			}
			if (wasTop && i > 0 && i == stack.size()) {
				stack.get(i - 1).restart().resume();
			}
		}
		return closed;
	}

	private static void deliverResult(Activity to, int requestCode, int resultCode, Intent data) {
		try {
			java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			m.setAccessible(true);
			m.invoke(to, requestCode, resultCode, data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Threads that the app started itself (unnamed threads), such as the splash screen's wait,
	 * while they run or sleep; idle pool threads are left out.
	 */
	private static boolean appThreadsAlive() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			boolean sleeping = e.getValue().length > 0 && "sleep".equals(e.getValue()[0].getMethodName());
			if (t.getName().startsWith("Thread-") && t != Thread.currentThread()
					&& (t.getState() == Thread.State.RUNNABLE || sleeping)) {
				return true;
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
