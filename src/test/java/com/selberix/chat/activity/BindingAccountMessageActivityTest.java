/*
 * Logs in as the parent, stores a bound account and one pending message for it under user 2001,
 * then opens the bound-account message list. The row must show the bound account's name and the
 * message count. Clicking the row must make the application's second user the bound account.
 */
package com.selberix.chat.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dbmanager.BindUserPersistence;
import com.selberix.bajx.dbmanager.BindingAccountMessagePersistence;
import com.selberix.bajx.entity.BindUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BindingAccountMessageActivityTest extends AppTest {

	@Test
	public void aBoundAccountsMessageSwitchesToIt() throws Exception {
		ChatWindowActivityTest.main(PARENT);
		settle(); // the bound accounts fetched at login are in
		ZBApplication app = (ZBApplication) RuntimeEnvironment.getApplication();
		BindUser bound = new BindUser();
		bound.setLoginName("zhaoxue");
		bound.setBindId("2002");
		// The stored password is the hashed form that MD5Test pins for 123456.
		bound.setPwd("49BA59ABBE56E057");
		bound.setSchoolCode("10086");
		bound.setUsername("赵雪");
		bound.setUserType(1);
		// Both inserts are keyed by the logged-in user's id, 2001, so the list shows them for this
		// login.
		BindUserPersistence.insertBindUser(app, "2001", bound);
		// a message pushed to the bound account, kept for this user
		BindingAccountMessagePersistence.insertOrUpdateBindingAcountMessage(app, "2001", "2002", "赵雪", "2");
		BindingAccountMessageActivity messages = open(BindingAccountMessageActivity.class, new Intent());
		ListView rows = (ListView) messages.findViewById(R.id.message_list);
		// The list's own text is the failure message, so a failing run shows what was actually
		// listed.
		assertTrue(screenText(rows), screenText(rows).contains("赵雪") && screenText(rows).contains("2"));
		rows.getChildAt(0).performClick();
		// The switch is not done when the click returns, so the test polls getUser_2 until it
		// reports the bound id 2002.
		waitFor("the switch to the bound account", () -> "2002".equals(app.getUser_2().getUserid()));
	}
}
