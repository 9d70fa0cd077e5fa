/*
 * Checks where the splash screen routes a user and how the main screen reacts when it goes
 * offline. routeFromSplash starts the splash with a given intent and returns the intent of the
 * next screen it opens. The first test routes a logged-in parent with a push to the main tabs. It
 * then flags the login config as logged out and expects the login screen. The second test removes
 * the active network and broadcasts the change, after which the main screen's banner must be
 * visible.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.selberix.bajx.AccountAppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.entity.PushBundle;
import com.selberix.bajx.network.utils.NetworkStateService;
import com.selberix.bajx.utils.ConfigFileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AccountAppTest {

	static Intent routeFromSplash(Intent start) throws Exception {
		// setup() takes the splash through create, start and resume, so its routing has begun
		// before the wait.
		return waitForNextScreen(Robolectric.buildActivity(SplashActivity.class, start).setup().get(), () -> false);
	}

	@Test
	public void aSavedUserGoesToTheMainTabsWithThePushAndALoggedOutOneToTheLogin() throws Exception {
		logIn(PARENT, PASSWORD);
		PushBundle push = new PushBundle("40001001", "chat", "通知公告", "{\"id\":\"1\"}");
		Intent next = routeFromSplash(new Intent().putExtra("pushBundle", push));
		assertEquals(NMainActivity.class.getName(), next.getComponent().getClassName());
		// The default passed here is true, so the check passes only if the splash put false into
		// the intent.
		assertFalse(next.getBooleanExtra("islogin", true));
		NMainActivity main = open(NMainActivity.class, next);
		assertEquals("2001", app().getUser_2().getUserid());
		// the push opens its notice from the DouXin tab
		Intent notice = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("1", notice.getStringExtra("pushNoticId"));

		// Flagging isLogout in the login config sends a fresh splash to the login screen even
		// though a user is still saved.
		ConfigFileUtils.save(app(), app().loginConfigFileName, "isLogout", "true");
		assertEquals(LoginActivity.class.getName(), routeFromSplash(new Intent()).getComponent().getClassName());
	}

	@Test
	public void theOfflineBroadcastShowsTheHomeBanner() throws Exception {
		NMainActivity main = main(TEACHER);
		// The service is created so that it is running when the connectivity broadcast goes out.
		Robolectric.buildService(NetworkStateService.class).create();
		View banner = main.findViewById(R.id.network_layout);
		assertEquals(View.GONE, banner.getVisibility());
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports that there is no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// settle lets the broadcast's handlers run before the banner is checked.
		settle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}
}
