/*
 * Binds a phone number to the parent account from the profile tab: it requests a code, reads the
 * code the SchoolServer recorded in its verifysms list, tries a wrong code and then the right one,
 * and checks the account's mobile on the server and in the profile row.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.selberix.bajx.AccountAppTest;
import com.selberix.bajx.R;

import org.junit.Test;

import schoolserver.SchoolServer;

public class BindPhoneActivityTest extends AccountAppTest {

	@Test
	public void aPhoneIsBoundWithTheTextedCodeAndAWrongCodeRefused() throws Exception {
		final NMainActivity main = main(PARENT);
		main.findViewById(R.id.main_tab_user).performClick();
		waitFor("the profile", () -> screenText(main).contains("绑定手机(无)"));
		((ListView) main.findViewById(R.id.bind_listview)).performItemClick(null, 0, 0);
		final BindPhoneActivity bind = open(BindPhoneActivity.class, shadowOf(main).getNextStartedActivity());
		((EditText) bind.findViewById(R.id.phone_edit)).setText("13912345678");
		((EditText) bind.findViewById(R.id.verification_et)).setText(String.join("", bind.verifyCode));
		bind.findViewById(R.id.get_sms_bto).performClick();
		waitFor("the text message", () -> server.list("verifysms").size() > 0);
		String code = SchoolServer.str(server.list("verifysms").get(0).getAsJsonObject(), "code");
		assertEquals("13912345678", SchoolServer.str(server.list("verifysms").get(0).getAsJsonObject(), "mobile"));

		waitFor("the code field", () -> bind.findViewById(R.id.verify_layout).isShown());
		((EditText) bind.findViewById(R.id.verify_edit)).setText(code.equals("000000") ? "111111" : "000000");
		bind.findViewById(R.id.summit_bto).performClick();
		// The refusal is checked right after the tap, and the server's account still has an empty
		// mobile.
		assertTrue(screenText(bind).contains("您输入的验证码不正确"));
		assertEquals("", SchoolServer.str(server.find("accounts", "id", "2001"), "mobile"));
		// The message goes away on its own; waiting for that keeps it from matching the checks
		// that follow.
		waitFor("the message gone", () -> !screenText(bind).contains("您输入的验证码不正确"));

		((EditText) bind.findViewById(R.id.verify_edit)).setText(code);
		bind.findViewById(R.id.summit_bto).performClick();
		waitFor("the phone bound", bind::isFinishing);
		assertEquals("13912345678", SchoolServer.str(server.find("accounts", "id", "2001"), "mobile"));
		waitFor("the profile's phone", () -> screenText(main).contains("绑定手机  13912345678"));
	}
}
