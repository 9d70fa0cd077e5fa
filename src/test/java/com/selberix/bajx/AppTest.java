/*
 * Gives every job test the same start: a fresh SchoolServer as proxy, the app's shared HTTP client
 * narrowed to one thread, and the chat managers' maps emptied; after the test it waits for the
 * server to go quiet and drops the database singletons. The other helpers let a test act as a user
 * with the main looper paused: waitFor, serverQuiet and settle all advance the looper in 50 ms
 * steps with short real sleeps so answers from server threads get handled, and logIn,
 * waitForNextScreen and answered build the login flow on top of them.
 */
package com.selberix.bajx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.AsyncHttpClient;
import com.selberix.bajx.activity.LoginActivity;
import com.selberix.bajx.database.utils.DBManager;
import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.network.utils.JsonRestClient;
import com.selberix.bajx.utils.AppMsgUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import schoolserver.SchoolServer;

/**
 * Base of the job tests: the school server stand-in as the HTTP proxy, seeded afresh for each test (the
 * chat stand-in emptied), and the steps a user takes (log in through the login screen, open a screen,
 * wait for the server's answer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

	/** The seed data's teacher and parent accounts (password 123456). */
	public static final String TEACHER = "zhanglaoshi", PARENT = "liming", PASSWORD = "123456";

	/**
	 * Set per test in startServer; serverQuiet reads its lastServed time.
	 */
	protected SchoolServer server;

	@Before
	public void startServer() throws Exception {
		server = SchoolServer.startAsProxy();
		// the app's shared HTTP client sends one request at a time here: its library keeps one HttpContext for
		// all of them, and two at once on this host's threads can fail one ("Connection has been shut down")
		Field shared = JsonRestClient.class.getDeclaredField("asyncHttpClient");
		shared.setAccessible(true);
		// The field is static, so get(null) reads it.
		AsyncHttpClient client = (AsyncHttpClient) shared.get(null);
		// A client already swapped is left as it is, because the executor from
		// newSingleThreadExecutor is not a ThreadPoolExecutor.
		if (client.getThreadPool() instanceof ThreadPoolExecutor) {
			client.setThreadPool(Executors.newSingleThreadExecutor());
		}
		forgetMessageBar();
		// the chat service's stand-in starts empty too: its conversations, contacts and groups
		for (Object manager : new Object[]{EMChatManager.getInstance(), EMContactManager.getInstance(), EMGroupManager.getInstance()}) {
			for (Field field : manager.getClass().getDeclaredFields()) {
				// Only instance maps are cleared; static maps and other collection types keep what
				// they hold.
				if (Map.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					((Map<?, ?>) field.get(manager)).clear();
				}
			}
		}
	}

	/**
	 * Each test is a fresh start of the app: the database singletons that its Application makes when
	 * it starts must not hand the next test this test's database.
	 */
	@After
	public void endProcess() throws Exception {
		// the test's last requests are answered and their answers handled within the test, not in the next one
		serverQuiet(0);
		// Fields are matched by type, not by name, so every static field of a holder's own type is
		// set to null.
		for (Class<?> holder : new Class<?>[]{DataBaseHelper.class, DBManager.class}) {
			for (Field field : holder.getDeclaredFields()) {
				if (field.getType() == holder && Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/**
	 * AppMsgUtils drops a message while the last one shows, and a bar whose removal the test's looper
	 * never reaches (or an earlier test's) would stay: forget it before a message is awaited.
	 */
	public static void forgetMessageBar() throws Exception {
		// The private static field is read by name; if AppMsgUtils has no appMsg field this throws
		// NoSuchFieldException.
		Field shown = AppMsgUtils.class.getDeclaredField("appMsg");
		shown.setAccessible(true);
		shown.set(null, null);
	}

	/** Runs the main looper until the condition holds (the server's answers arrive on other threads), or fails. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// a slow machine answers late: the wait is bounded in real time, the looper runs 50 ms a step
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
			// The condition is checked only after a looper step, so one already true still costs
			// 50 ms of looper time; each step also sleeps at least 10 ms, so the 20 s limit allows
			// at most about 2000 steps.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		// fail throws an AssertionError, so running out of time ends the test.
		fail("timed out waiting for " + what);
	}

	/** Runs the main looper until the server, having served a request since a time, has been quiet for 300 ms (at most 5 s). */
	protected void serverQuiet(long since) throws Exception {
		// The loop runs until the 5 s limit while lastServed is not after since, or while the last
		// request was served under 300 ms ago; endProcess passes 0, so any served request leaves
		// only the 300 ms quiet gap to wait out.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& (server.lastServed <= since || System.currentTimeMillis() - server.lastServed < 300); ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** Lets the main looper and the server run for a while. */
	public static void settle() throws Exception {
		// Twenty steps: one second of looper time and at least 200 ms of real time; unlike waitFor
		// it never fails.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** Opens a screen with an intent, as its starter starts it. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume and makes it visible, so
		// requests sent on the way out have already been issued when it returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Types into the login screen and taps the login button; returns the screen that the app opens
	 * next, or the login screen when it answers there (a dialog, or a message on the screen).
	 */
	public static Activity logIn(String account, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_et)).setText(account);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		// The texts before the tap are the baseline answered compares with, so any later change of
		// texts counts as an answer.
		final String before = screenText(login);
		login.findViewById(R.id.login_btn).performClick();
		Intent next = waitForNextScreen(login, () -> answered(login, before));
		// null means the login screen answered in place, so the caller gets the login screen back
		// to inspect.
		return next == null ? login : Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	/** Waits until the screen starts another one (returned) or the condition holds (null). */
	public static Intent waitForNextScreen(final Activity screen, final Callable<Boolean> orElse) throws Exception {
		// The one-element array lets the lambda hand the intent out; getNextStartedActivity takes
		// the intent off the queue, so the value must be kept from the call that returned it.
		final Intent[] next = new Intent[1];
		waitFor("an answer on " + screen.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null || orElse.call());
		return next[0];
	}

	/** True once a screen answers in place: a dialog other than the loading one, or a change of its texts. */
	public static boolean answered(Activity screen, String textBefore) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A ProgressDialog is the loading indicator, not an answer, so it is ignored; && binds
		// tighter than ||, so changed texts count even when no dialog shows.
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)
				|| !screenText(screen).equals(textBefore);
	}

	/** The texts that a screen shows (visible TextViews, depth first). */
	public static String screenText(Activity activity) {
		return screenText(activity.getWindow().getDecorView());
	}

	/**
	 * Shares AppStartTest's tree walk, so only visible, non-empty TextViews appear, one per line.
	 */
	public static String screenText(View view) {
		StringBuilder out = new StringBuilder();
		AppStartTest.texts(view, out);
		return out.toString();
	}

	public static View view(Activity activity, int id) {
		return activity.findViewById(id);
	}
}
