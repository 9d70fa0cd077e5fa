/*
 * Tests the teacher's SMS list and detail, sending an SMS to a picked receiver, the SMS receiver
 * picker's result extras, and the debug school mailbox. Receivers come from expandable pickers,
 * and pickFirst takes the same path through both. The server's stored records and the shown text
 * are both checked.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selberix.bajx.AccountAppTest;
import com.selberix.bajx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SmsJobsTest extends AccountAppTest {

	/** Picks the first member of the first group of a receiver picker and taps its right button; returns the result. */
	static Intent pickFirst(final BaseNewActivity picker, int list) throws Exception {
		// Group 0 is expanded first. Position 0 is then that group's header, so flat position 1 is
		// its first member.
		final ExpandableListView groups = (ExpandableListView) picker.findViewById(list);
		// The wait needs more than one group, so the first group is not tapped before the list has
		// loaded.
		waitFor("the receiver groups", () -> groups.getExpandableListAdapter().getGroupCount() > 1);
		groups.expandGroup(0);
		groups.performItemClick(null, 1, 0);
		picker.findViewById(R.id.public_nav_right_btn).performClick();
		return shadowOf(picker).getResultIntent();
	}

	@Test
	public void teacherSeesSentSmsAndTheReceiversOfOne() throws Exception {
		final Activity list = Home.tile(TEACHER, "wxt");
		waitFor("the sent sms", () -> screenText(list).contains("家长会"));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.remove_recevier_list_view)).getRefreshableView();
		rows.performItemClick(null, 1, 1);
		final Activity detail = Home.next(list);
		waitFor("the receivers", () -> screenText(detail).contains("发送失败"));
		// The detail's text must match in this exact order, with every receiver followed by its
		// delivery state.
		assertTrue(screenText(detail).contains("张老师\n2026-12-10 09:00:00\n明天上午八点开家长会，请准时参加。\n共2人\n一年级(1)班\n李明\n已接收\n赵雪\n发送失败"));
	}

	@Test
	public void teacherSendsAnSmsToAPickedTeacherAndSeesItListed() throws Exception {
		final Activity list = Home.tile(TEACHER, "wxt");
		waitFor("the sent sms", () -> screenText(list).contains("家长会"));
		list.findViewById(R.id.navigation_right_btn).performClick();
		final SendSmsActivity send = Home.next(list);
		send.findViewById(R.id.public_nav_right_btn).performClick();
		// Sending with no receiver shows this warning instead of sending.
		waitFor("no receiver caught", () -> screenText(send).contains("请先选择接收人"));
		send.findViewById(R.id.send_sms_add_reciver).performClick();
		Intent picked = pickFirst((BaseNewActivity) Home.next(send), R.id.picker_reciver_exlist);
		// The picker's result is delivered against an intent for the receiver picker's class,
		// which the send screen started.
		shadowOf(send).receiveResult(new Intent(send, PickerReciverActivity.class), Activity.RESULT_OK, picked);
		assertTrue(screenText(send).contains("张老师,(共1人)"));
		EditText text = (EditText) send.findViewById(R.id.send_sms_content_edit);
		// Replacing every NUL of a 400-char array gives 400 copies of one character; the field
		// keeps 350, which shows its length cap.
		text.setText(new String(new char[400]).replace('\0', '字'));
		assertEquals(350, text.length());
		text.setText("周五教研活动改到三楼。");
		text.setSelection(2);
		text.getText().insert(2, "语文组");
		// With the caret at 2, inserting three characters moves it to 5.
		assertEquals(5, text.getSelectionStart());
		send.findViewById(R.id.public_nav_right_btn).performClick();
		// The positive button of the confirmation dialog sends the SMS.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dailog_positive).performClick();
		waitFor("the new sms in the list", () -> screenText(list).contains("周五语文组教研活动改到三楼。"));
		JsonObject sms = server.find("sms", "content", "周五语文组教研活动改到三楼。");
		// The stored SMS names the picked teacher as its first receiver.
		assertEquals("1001", sms.getAsJsonArray("receivers").get(0).getAsJsonObject().get("userid").getAsString());
	}

	@Test
	public void theSmsPickerHandsBackThePickedIds() throws Exception {
		logIn(TEACHER, PASSWORD);
		PickerSMSReciverActivity picker = open(PickerSMSReciverActivity.class, new Intent());
		// All four groups must be loaded before a pick.
		waitFor("classes and departments", () -> picker.pickAdapter.getGroupCount() == 4);
		Intent picked = pickFirst(picker, R.id.expandable_list_view);
		// Picked ids each end with a comma, so one pick gives "1001,".
		assertEquals("1001,", picked.getStringExtra("resultId"));
		assertEquals("张老师(共1人)", picked.getStringExtra("resultName"));
	}

	@Test
	public void theDebugMailboxListsTheDebugSchoolsLettersAndClosesItsSpinner() throws Exception {
		final SchoolMailActivity mail = open(SchoolMailActivity.class, new Intent());
		waitFor("the letters", () -> screenText(mail).contains("校车时间"));
		// The loading dialog is closed once the letters show.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// a list that the server fails to send closes the spinner too
		server.state.addProperty("mails", "lost");
		open(SchoolMailActivity.class, new Intent());
		final Dialog spinner = ShadowDialog.getLatestDialog();
		// The spinner from the second opening is the latest dialog, and it must close even though
		// the load failed.
		waitFor("the spinner closed", () -> !spinner.isShowing());
	}
}
