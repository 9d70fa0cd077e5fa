/*
 * Tests binding an account from the profile and switching to a bound account from the home popup.
 * bind fills the password and taps the button on either the bind screen or the verify screen, and
 * each test checks the result in the SchoolServer's accounts and in the main screen's texts.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selberix.bajx.AccountAppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.customui.CustomDailog;
import com.selberix.bajx.entity.BindUser;
import com.selberix.bajx.utils.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

public class BindUserActivityTest extends AccountAppTest {

	/**
	 * View ids are picked by screen type: a BindNumberActivity has its own field and button, and
	 * any other screen is treated as the verify screen.
	 */
	static void bind(Activity screen, String password) {
		((EditText) screen.findViewById(screen instanceof BindNumberActivity ? R.id.bindpassword_et : R.id.et_password)).setText(password);
		screen.findViewById(screen instanceof BindNumberActivity ? R.id.bind_bt : R.id.verity_bind_bt).performClick();
	}

	@Test
	public void anAccountIsBoundAndListedAndAWrongPasswordRefused() throws Exception {
		final NMainActivity main = main(TEACHER);
		main.findViewById(R.id.main_tab_user).performClick();
		waitFor("the profile", () -> screenText(main).contains("绑定账号  未绑定"));
		((ListView) main.findViewById(R.id.bind_listview)).performItemClick(null, 1, 1);
		final BindUserActivity list = open(BindUserActivity.class, shadowOf(main).getNextStartedActivity());
		((ListView) list.findViewById(R.id.bind_user_listview)).performItemClick(null, 0, 0);
		final BindNumberActivity number = open(BindNumberActivity.class, shadowOf(list).getNextStartedActivity());
		((EditText) number.findViewById(R.id.bindusername_et)).setText("wanglaoshi");
		bind(number, "000000");
		// Checking the type skips a loading dialog that may be the latest one while the request is
		// out.
		waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof CustomDailog && ShadowDialog.getLatestDialog().isShowing());
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertTrue(screenText(refusal.getWindow().getDecorView()).contains("密码错误"));
		refusal.dismiss();

		bind(number, PASSWORD);
		waitFor("the account bound", number::isFinishing);
		// Account 1001's binds array on the server now holds account 1002 first.
		assertEquals("1002", SchoolServer.str(server.find("accounts", "id", "1001").getAsJsonArray("binds").get(0).getAsJsonObject(), "id"));
		// The list screen shows the bound account on the line just above the add entry.
		assertTrue(screenText(list).contains("王老师(wanglaoshi)\n添加关联账号"));
		waitFor("the profile's bind row", () -> screenText(main).contains("绑定账号  已绑定(1)"));
	}

	@Test
	public void theHomePopupSwitchesToABoundAccountAndAChangedPasswordIsVerifiedAgain() throws Exception {
		final NMainActivity main = main(PARENT);
		final View switchButton = main.getSupportActionBar().getCustomView().findViewById(R.id.right_top_btn);
		waitFor("the switch button", () -> switchButton.getVisibility() == View.VISIBLE);
		// The bound account's password is changed on the server only, so the password kept with
		// the bind no longer matches and the switch has to verify it again.
		String changed = MD5.getMD5Str("888888");
		server.find("accounts", "id", "2003").addProperty("password", changed);
		switchButton.performClick();
		// The popup is the application's latest popup window; its first item is the bound account.
		ListView popup = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listview_1);
		assertEquals("陈浩", ((BindUser) popup.getAdapter().getItem(0)).getUsername());
		popup.performItemClick(null, 0, 0);
		// The condition never holds, so only a started screen ends the wait.
		Activity verify = open(VerifyBindPasswordActivity.class, waitForNextScreen(main, () -> false));
		assertEquals("chenhao", ((EditText) verify.findViewById(R.id.et_username)).getText().toString());
		bind(verify, "888888");
		waitFor("the account verified", verify::isFinishing);
		// After verification the bind's pwd on the server holds the new MD5 value.
		assertEquals(changed, SchoolServer.str(server.find("accounts", "id", "2001").getAsJsonArray("binds").get(0).getAsJsonObject(), "pwd"));

		// The failure message from the first switch attempt must be gone, or it would still show
		// while the second attempt is checked.
		waitFor("the message gone", () -> !screenText(main).contains("密码验证失败"));
		switchButton.performClick();
		((ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listview_1)).performItemClick(null, 0, 0);
		waitFor("the switch", () -> screenText(main).contains("切换成功"));
		// The application's second user now has the switched account's id.
		assertEquals("2003", app().getUser_2().getUserid());
		// the centre opened at once shows its two bind rows and, as after a login, the new account's login code and class
		main.findViewById(R.id.main_tab_user).performClick();
		// The userinfo row for the new account shows its details have arrived and been cached.
		waitFor("the details", () -> NoticActivityTest.rows("select * from userinfo where userid=?", "2003") > 0);
		// Waits for the remaining requests to be answered before the bind rows are counted.
		serverQuiet(0);
		assertEquals(2, ((ListView) main.findViewById(R.id.bind_listview)).getAdapter().getCount());
		main.findViewById(R.id.head_relative).performClick();
		Activity info = open(UserInfoActivity.class, shadowOf(main).getNextStartedActivity());
		assertTrue(screenText(info).contains("陈浩\nchenhao\n一年级(2)班"));
	}
}
