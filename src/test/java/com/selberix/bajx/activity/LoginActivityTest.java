/*
 * Logs in through AppTest.logIn and reads the outcome from the screen reached, the application's
 * current user and the latest dialog. A teacher and a parent reach the main screens, a wrong
 * password is refused in a dialog, and an empty password is stopped on the login screen with no
 * user set.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.app.ZBApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTest {

	@Test
	public void teacherAndParentReachTheMainTabs() throws Exception {
		Activity teacher = logIn(TEACHER, PASSWORD);
		ZBApplication app = (ZBApplication) RuntimeEnvironment.getApplication();
		assertTrue(app.isTeacher());
		assertEquals("张老师", app.getUser_2().getUsername());
		// The teacher may land on the guide, which a first login shows, or directly on the main
		// tabs.
		assertTrue(teacher instanceof NMainActivity || teacher instanceof GuideActivity);

		Activity parent = logIn(PARENT, PASSWORD);
		// The parent, logged in after the teacher, must reach NMainActivity directly.
		assertEquals(NMainActivity.class, parent.getClass());
		assertEquals("2001", app.getUser_2().getUserid());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		Activity screen = logIn(PARENT, "654321");
		assertEquals(LoginActivity.class, screen.getClass());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The refusal text is read from the dialog's own view tree, not from the login screen.
		assertTrue(screenText(dialog.getWindow().getDecorView()).contains("密码错误"));
	}

	@Test
	public void anEmptyFieldIsCaughtBeforeAnyCall() throws Exception {
		Activity screen = logIn(PARENT, "");
		assertEquals(LoginActivity.class, screen.getClass());
		assertTrue(screenText(screen).contains("请输入账号和密码"));
		// No user may be set, which shows that the empty field stopped the login before any call
		// was made.
		assertNull(((ZBApplication) RuntimeEnvironment.getApplication()).getUser_2());
	}
}
