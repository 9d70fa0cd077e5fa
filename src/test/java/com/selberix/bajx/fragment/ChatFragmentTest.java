/*
 * Robolectric tests of the old chat list shown inside the main tabs. Each test logs a seeded
 * account in through ChatWindowActivityTest.main, puts a ChatFragment in the content area with
 * host, and drives the picker and chat screens by clicking views and opening the intents they
 * start. A message goes out from one account and is then looked for in another account's list. The
 * app's local database, reached through ZBApplication's helper, is queried to check what was
 * stored or deleted. The seeded server data supplies the teachers, the classes and the first chat
 * message.
 */
package com.selberix.bajx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.activity.ChatActivity;
import com.selberix.bajx.activity.PickerChatObjectActivity;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.chat.activity.ChatWindowActivityTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class ChatFragmentTest extends AppTest {

	/** The main tabs hosting the old chat list in place of a tab. */
	static FragmentActivity host(String account) throws Exception {
		FragmentActivity main = (FragmentActivity) ChatWindowActivityTest.main(account);
		// commitNow runs the transaction at once, so the fragment's views exist when host returns
		// and a test can wait on their text right away.
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, new ChatFragment()).commitNow();
		return main;
	}

	@Test
	public void parentPicksATeacherSendsAndTheTeacherSeesIt() throws Exception {
		FragmentActivity main = host(PARENT);
		waitFor("the teacher's message", () -> screenText(main).contains("李明今天表现很好"));
		((android.support.v7.app.AppCompatActivity) main).getSupportActionBar().getCustomView().findViewById(R.id.nav_btn_right).performClick();
		// main's queues of started activities were drained at login, so this is the intent that
		// the right-hand button just started.
		Intent next = shadowOf(main).getNextStartedActivity();
		PickerChatObjectActivity picker = open(PickerChatObjectActivity.class, next);
		ListView teachers = (ListView) picker.findViewById(R.id.pickerListView);
		waitFor("the class's teachers", () -> screenText(teachers).contains("王老师(数学)"));
		// The teacher is taken as row 0 if the list text begins with that name, otherwise as row
		// 1; the same number is passed as position and id.
		int at = screenText(teachers).startsWith("王老师") ? 0 : 1;
		teachers.performItemClick(null, at, at);
		ChatActivity chat = open(ChatActivity.class, shadowOf(picker).getNextStartedActivity());
		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		input.setText("王老师，作业本忘带了");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor("the message sent", () -> input.getText().length() == 0);
		assertTrue(screenText(chat).contains("王老师，作业本忘带了"));
		// Exactly one chatlist row must link the parent's id 2001 to 王老师's id 1002, so sending
		// records the conversation only once.
		Cursor row = ((ZBApplication) RuntimeEnvironment.getApplication()).helper.rawQueryquery(
				"select name from chatlist where userid=? and chatobjectid=?", new String[]{"2001", "1002"});
		assertEquals(1, row.getCount());

		// The same run now logs in as the teacher, whose list must show the parent's message under
		// the student's name.
		FragmentActivity teacher = host("wanglaoshi");
		waitFor("the parent's message", () -> screenText(teacher).contains("王老师，作业本忘带了"));
		assertTrue(screenText(teacher).contains("李明"));
		((PullToRefreshListView) teacher.findViewById(R.id.list)).getRefreshableView().performItemClick(null, 1, 1);
		ChatActivity reply = open(ChatActivity.class, shadowOf(teacher).getNextStartedActivity());
		settle();
		String text = screenText(reply);
		// (?s) lets the dots cross line breaks in the screen text, so a time such as 08:30 may
		// appear anywhere in it; the text itself is the failure message.
		assertTrue(text, text.contains("王老师，作业本忘带了") && text.matches("(?s).*\\d\\d:\\d\\d.*"));
		// A positive width shows that the head image was laid out, not only inflated.
		assertTrue(reply.findViewById(R.id.chat_head_img).getWidth() > 0);
	}

	@Test
	public void teacherPicksAClassAndEachParentGetsIt() throws Exception {
		ChatWindowActivityTest.main(TEACHER);
		PickerChatObjectActivity picker = open(PickerChatObjectActivity.class, new Intent());
		waitFor("the departments", () -> screenText(picker).contains("数学组"));
		// the classes (students from att/stu) are listed on the first opening too
		ListView rows = (ListView) picker.findViewById(R.id.pickerListView);
		waitFor("the classes", () -> screenText(rows).contains("一年级(1)班") && screenText(rows).contains("一年级(2)班"));
		// Each row's text is taken as one line of the screen text, so the line index is the row
		// position; a missing class gives -1.
		int at = java.util.Arrays.asList(screenText(rows).split("\n")).indexOf("一年级(1)班");
		rows.performItemClick(null, at, at);
		Intent next = shadowOf(picker).getNextStartedActivity();
		// Picking a class addresses each of its parents' ids with a |0 suffix, separated by
		// commas.
		assertEquals("2001|0,2002|0", next.getStringExtra("chatObjectId"));
		ChatActivity chat = open(ChatActivity.class, next);
		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		input.setText("明天穿校服");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor("the message sent", () -> input.getText().length() == 0);

		FragmentActivity parent = host("zhaoxue");
		waitFor("the class message", () -> screenText(parent).contains("明天穿校服"));
	}

	@Test
	public void aDeletedMessageLeavesTheOtherOfTheSameSecond() throws Exception {
		// the teacher's seeded message and a second one sent in the same second
		JsonObject second = server.list("chats").get(0).getAsJsonObject().deepCopy();
		second.addProperty("id", "2");
		second.addProperty("content", "明天记得带跳绳。");
		server.list("chats").add(second);
		FragmentActivity main = host(PARENT);
		ZBApplication app = (ZBApplication) RuntimeEnvironment.getApplication();
		String stored = "select content from chat where userid=?";
		String[] parent = {"2001"};
		// Both messages must reach the parent's rows in the local chat table before the list row
		// is opened.
		waitFor("the teacher's messages", () -> app.helper.rawQueryquery(stored, parent).getCount() == 2);
		((PullToRefreshListView) main.findViewById(R.id.list)).getRefreshableView().performItemClick(null, 1, 1);
		ChatActivity chat = open(ChatActivity.class, shadowOf(main).getNextStartedActivity());
		settle();
		ListView messages = (ListView) chat.findViewById(R.id.chat_listview);
		assertEquals(2, messages.getCount());
		messages.getChildAt(0).findViewById(R.id.tv_chatcontent).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_delete).performClick();
		// Gives the work queued on the main looper 50 ms to run before the table is counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Cursor rows = app.helper.rawQueryquery(stored, parent);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		// The one remaining row must still be a message on screen, so deleting one did not remove
		// its twin from the same second.
		assertTrue(screenText(chat).contains(rows.getString(0)));
		rows.close();
		// a moment later the other message is deleted from the row that shows it
		messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.tv_chatcontent).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_delete).performClick();
		// The second deletion is counted right after the click, without idling the looper.
		assertEquals(0, app.helper.rawQueryquery(stored, parent).getCount());
	}
}
