/*
 * Gives the account tests a typed handle on the application and two start-up steps built on
 * AppTest's waits: startApp launches the splash screen and waits until it starts the next screen,
 * and main logs in through logIn and ends on the main tabs either way.
 */
package com.selberix.bajx;

import android.app.Activity;
import android.content.Intent;

import com.selberix.bajx.activity.NMainActivity;
import com.selberix.bajx.app.ZBApplication;

import org.robolectric.RuntimeEnvironment;

/** Base of the start and account tests: a logged-in main screen. */
public abstract class AccountAppTest extends AppTest {

	public static ZBApplication app() {
		return (ZBApplication) RuntimeEnvironment.getApplication();
	}

	/** Starts the app as its host does (a first run seeds the device's push token) and waits for the login screen. */
	public static void startApp() throws Exception {
		// The condition never holds, so the wait ends only when the splash starts a screen, or
		// fails at AppTest's 20 s limit; the started intent is discarded.
		waitForNextScreen(org.robolectric.Robolectric.buildActivity(com.selberix.bajx.activity.SplashActivity.class).setup().get(), () -> false);
	}

	/** Logs in and returns the main tabs (opened as the guide's end opens them when the guide comes first). */
	public static NMainActivity main(String account) throws Exception {
		Activity next = logIn(account, PASSWORD);
		return next instanceof NMainActivity ? (NMainActivity) next
				: open(NMainActivity.class, new Intent().putExtra("islogin", true));
	}
}
