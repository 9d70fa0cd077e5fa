/*
 * Opens a student's contact card as the teacher and checks the three actions driven by the
 * parent's phone number: call, text and chat. The phone image becomes visible only once the number
 * has loaded, so the test waits for that before reading the number from location_text.
 */
package com.selberix.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;

import org.junit.Test;

public class ContactDetalisActivityTest extends AppTest {

	@Test
	public void studentCardCallsTextsAndChats() throws Exception {
		ChatWindowActivityTest.main(TEACHER);
		ContactDetalisActivity card = open(ContactDetalisActivity.class,
				new Intent().putExtra("studentId", "2001").putExtra("studentName", "李明"));
		waitFor("the parent's phone", () -> card.findViewById(R.id.phone_img).getVisibility() == View.VISIBLE);
		String phone = ((TextView) card.findViewById(R.id.location_text)).getText().toString();
		// The loaded number must start with the prefix 139, and it is the string the later intents
		// are compared with.
		assertTrue(phone, phone.startsWith("139"));
		card.findViewById(R.id.phone_img).performClick();
		// The call intent and the SMS intent are checked only by their data ending in the number,
		// not by action or scheme.
		assertTrue(shadowOf(card).getNextStartedActivity().getDataString().endsWith(phone));
		card.findViewById(R.id.sms_img).performClick();
		assertTrue(shadowOf(card).getNextStartedActivity().getDataString().endsWith(phone));
		card.findViewById(R.id.msg_img).performClick();
		// The chat intent must carry chatuserid and username, the same extras that window uses to
		// start the chat window.
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2001", chat.getStringExtra("chatuserid"));
		assertEquals("李明", chat.getStringExtra("username"));
	}
}
