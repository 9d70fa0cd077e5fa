/*
 * Drives the launcher activity through the screens it starts in turn, then prints the final
 * screen's visible texts and saves a PNG of it. follow polls the main looper for a started intent
 * and builds each next activity from it. texts walks the view tree and is also what
 * AppTest.screenText uses, so its visibility and empty-text rules shape every test's text checks.
 */
package com.selberix.bajx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selberix.bajx.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import schoolserver.SchoolServer;

/**
 * The app's start: the server stand-in as the HTTP proxy, then the launcher activity as the host
 * starts it; each activity that the app starts next is followed. Prints the last screen's texts and
 * writes its screenshot to target/start.png. Run alone: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	/**
	 * One server for the whole class, started once before any test runs.
	 */
	static SchoolServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = SchoolServer.startAsProxy();
	}

	/** Follows the activities that the app starts, from the launcher on, until none is started within the wait. */
	public static Activity follow(Activity activity, long waitMillis) throws Exception {
		// At most ten hops, so screens that keep starting each other cannot keep the test running
		// forever.
		for (int step = 0; step < 10; step++) {
			Intent next = null;
			// Each poll advances the looper 100 ms of virtual time; with waitMillis 3000 the
			// counter takes values 0 to 3000, giving 31 polls before this screen counts as the
			// last.
			for (long waited = 0; waited <= waitMillis && next == null; waited += 100) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// The real sleep lets server threads deliver answers that the next idle then
				// handles.
				Thread.sleep(10);
				next = shadowOf(activity).getNextStartedActivity();
			}
			if (next == null) {
				return activity;
			}
			// The started intent is handed to the new activity so it sees the extras its starter
			// set; the intent must name an explicit component, since the class is loaded from it.
			activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		}
		return activity;
	}

	static void texts(View view, StringBuilder out) {
		// A view that is invisible or gone hides its whole subtree, so nothing beneath it is
		// collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add no blank line; each text ends with a newline, which tests use to
		// match texts that follow one another.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Prints the screen's texts and writes its screenshot. */
	public static String show(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		StringBuilder out = new StringBuilder();
		texts(decor, out);
		System.out.println("== " + activity.getClass().getSimpleName() + "\n" + out);
		// A view never laid out has zero size; the minimum of 1 keeps createBitmap from rejecting
		// it.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		FileOutputStream png = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		return out.toString();
	}

	@Test
	public void firstRunGoesFromTheSplashToTheLogin() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Activity screen = follow(splash, 3000);
		show(screen, "start");
		assertEquals("LoginActivity", screen.getClass().getSimpleName());
	}
}
