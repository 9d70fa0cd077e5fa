/*
 * Checks logout from the user tab for two cases. Online, logout clears the account's server token.
 * Offline, it saves the user id in the "cancelfile" config, and the logout is sent once the
 * network returns. logOut taps the user tab and the logout button, confirms the dialog, and
 * returns the class of the screen started next. token reads an account's token on the server, and
 * an empty token means the server has logged that account out.
 */
package com.selberix.bajx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selberix.bajx.AccountAppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.activity.LoginActivity;
import com.selberix.bajx.activity.NMainActivity;
import com.selberix.bajx.activity.SplashActivity;
import com.selberix.bajx.network.utils.NetworkStateService;
import com.selberix.bajx.utils.ConfigFileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

public class NUserInfoFragmentTest extends AccountAppTest {

	String token(String id) {
		return SchoolServer.str(server.find("accounts", "id", id), "token");
	}

	static String logOut(NMainActivity main) throws Exception {
		main.findViewById(R.id.main_tab_user).performClick();
		settle();
		main.findViewById(R.id.logout_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_bt_confirm).performClick();
		return waitForNextScreen(main, () -> false).getComponent().getClassName();
	}

	@Test
	public void logoutTellsTheServerOrWhenOfflineKeepsItUntilTheNetworkIsBack() throws Exception {
		// Starts the app before the first login.
		startApp();
		assertEquals(LoginActivity.class.getName(), logOut(main(PARENT)));
		assertEquals("", token("2001"));
		// Logout also leaves isLogout as "true" in the login config.
		assertEquals("true", ConfigFileUtils.getConfigInfo(app(), app().loginConfigFileName, "isLogout"));

		NMainActivity main = main(TEACHER);
		assertTrue(token("1001").length() > 0);
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network the app counts as offline. The teacher's token then stays on the
		// server while the user id waits in cancelfile.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(LoginActivity.class.getName(), logOut(main));
		assertEquals("1001", ConfigFileUtils.getConfigInfo(app(), "cancelfile", "userid"));
		assertTrue(token("1001").length() > 0);

		// Creates NetworkStateService before the network returns. The connectivity broadcast below
		// is what sends the pending logout.
		Robolectric.buildService(NetworkStateService.class).create();
		shadowOf(connectivity).setActiveNetworkInfo(online);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the pending logout", () -> token("1001").isEmpty());
		// The pending user id is cleared only after the server has taken the logout.
		waitFor("the pending logout cleared", () -> ConfigFileUtils.getConfigInfo(app(), "cancelfile", "userid").isEmpty());
		// the next start does not log the user back in
		assertEquals(LoginActivity.class.getName(), waitForNextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get(), () -> false).getComponent().getClassName());
	}
}
