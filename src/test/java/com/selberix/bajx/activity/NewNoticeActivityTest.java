/*
 * Tests composing a notice: choosing receivers on picker screens, sending, then checking the
 * stored record and where the notice shows. pick builds the screen that was started for a result
 * from its intent, lets a Step act on it, and hands its result back. Calls can nest, so a class
 * picker can start a student picker. send fills the title and content and confirms the dialog.
 * last reads the newest notice stored on the server. The checks cover the "to" list, the
 * broadcast, the sent box and the parent's chat session row.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.entity.Student;
import com.selberix.chat.activity.ChatWindowActivityTest;
import com.selberix.chat.fragment.ChatSessionFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import schoolserver.SchoolServer;

public class NewNoticeActivityTest extends AppTest {

	/** Opens the screen that one started for a result, lets the test act on it, and hands its result back. */
	interface Step {
		void on(Activity picker) throws Exception;
	}

	static Activity pick(Activity from, Step step) throws Exception {
		// This takes the latest intent started for a result, so the click that opens the picker
		// must come right before pick.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
				intent.getComponent().getClassName()), intent).setup().get();
		step.on(picker);
		// The code and intent are read after the step ran, so whatever the picker set before
		// handing back is what its starter receives.
		shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	/**
	 * The content is derived from the title: "明天停课" becomes "明天停课，请相互转告。". Then the positive
	 * button of the confirm dialog sends the notice.
	 */
	static void send(Activity compose, String title) throws Exception {
		((EditText) compose.findViewById(R.id.new_notice_title_et)).setText(title);
		((EditText) compose.findViewById(R.id.new_notice_content_et)).setText(title + "，请相互转告。");
		((NewNoticeActivity) compose).navNewRightBtn.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dailog_positive).performClick();
	}

	/**
	 * Notices are appended to the server list, so the last element is the one sent most recently.
	 */
	JsonObject last() {
		return server.list("notices").get(server.list("notices").size() - 1).getAsJsonObject();
	}

	@Test
	public void teacherSendsToAClassAndItIsListed() throws Exception {
		logIn(TEACHER, PASSWORD);
		// an earlier visit of the sent box
		NoticActivity earlier = open(NoticActivity.class, new Intent());
		// The received box shows a loading dialog first; the tab switch waits until it has closed.
		waitFor("the received box's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		earlier.findViewById(R.id.sendnoticbto).performClick();
		waitFor("the sent box", () -> screenText(earlier).contains("教研活动安排"));
		// A controller is kept so the list can be paused while the compose screen is in front and
		// resumed afterwards, reloading the sent box.
		ActivityController<NoticActivity> list = Robolectric.buildActivity(NoticActivity.class, new Intent()).setup();
		list.get().navRightBtn.performClick();
		Intent started = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(NewNoticeActivity.class.getName(), started.getComponent().getClassName());
		list.pause();
		NewNoticeActivity compose = Robolectric.buildActivity(NewNoticeActivity.class, started).setup().get();

		forgetMessageBar();
		compose.navNewRightBtn.performClick();
		assertTrue(screenText(compose).contains("请选择通知接收人！"));
		// Runs main-looper tasks due within six seconds, so the prompt's delayed work finishes
		// before later screen checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

		// the class tab lists the classes of the userinfo table, which the login fills
		waitFor("userinfo", () -> NoticActivityTest.rows("select * from userinfo where userid=?", "1001") == 2);
		compose.findViewById(R.id.new_notice_class_btn).performClick();
		pick(compose, classes -> {
			ListView rows = (ListView) classes.findViewById(R.id.picker_class_list);
			assertEquals(2, rows.getAdapter().getCount());
			// The two classes can come in either order, so the row is 0 when item 0 is the wanted
			// class and 1 otherwise.
			int at = "一年级(1)班".equals(rows.getAdapter().getItem(0)) ? 0 : 1;
			rows.performItemClick(null, at, at);
			// Clicking a class starts the student picker from the class picker. Its result returns
			// to the class picker before that one's result returns to compose.
			pick(classes, students -> {
				ListView names = (ListView) students.findViewById(R.id.listView);
				waitFor("students", () -> screenText(students).contains("李明"));
				int student = 0;
				while (!"李明".equals(((Student) names.getAdapter().getItem(student)).getName())) {
					student++;
				}
				names.performItemClick(null, student, student);
			});
		});
		assertTrue(screenText(compose).contains("李明"));

		send(compose, "明天停课");
		waitFor("sent", () -> SchoolServer.str(last(), "title").equals("明天停课"));
		// Only the picked student's id is in "to": ["2001"], not the whole class.
		assertEquals("[\"2001\"]", last().get("to").toString());
		// A successful send broadcasts an intent whose action is Constant.NOTIC_ACTION.
		waitFor("the broadcast", () -> shadowOf(compose.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> Constant.NOTIC_ACTION.equals(i.getAction())));

		// Resuming reloads the sent box, which now holds the new notice alongside the earlier one.
		list.resume();
		waitFor("the sent box", () -> screenText(list.get()).contains("明天停课"));
		assertTrue(screenText(list.get()).contains("教研活动安排"));
		// the parent is told through the chat service: a 通知 row of the DouXin tab opens the notice list
		Activity main = ChatWindowActivityTest.main(PARENT);
		main.findViewById(R.id.main_tab_douxin).performClick();
		waitFor("the conversations", () -> main.findViewById(R.id.session_msg_list) != null);
		ListView sessions = (ListView) main.findViewById(R.id.session_msg_list);
		// row returns a negative index until the S1001 session row exists.
		waitFor("the 通知 row", () -> ChatSessionFragmentTest.row(sessions, "S1001") >= 0);
		assertTrue(screenText(sessions), screenText(sessions).contains("通知\n明天停课"));
		// Clicking that session row opens the notice list, which holds the new notice.
		sessions.performItemClick(null, ChatSessionFragmentTest.row(sessions, "S1001"), 0);
		Activity parent = NoticActivityTest.next(main);
		assertEquals(NoticActivity.class, parent.getClass());
		waitFor("the parent's list", () -> screenText(parent).contains("明天停课"));
	}

	@Test
	public void departmentsAndPickedPeopleAreSentTo() throws Exception {
		logIn(TEACHER, PASSWORD);
		NewNoticeActivity compose = open(NewNoticeActivity.class, new Intent());
		compose.findViewById(R.id.new_notice_class_btn).performClick();
		pick(compose, classes -> {
			// The second head button switches the picker to departments. The third of the three
			// rows is chosen and confirmed with the right button.
			classes.findViewById(R.id.picker_class_head_bto2).performClick();
			ListView rows = (ListView) classes.findViewById(R.id.picker_class_list);
			waitFor("departments", () -> rows.getAdapter().getCount() == 3);
			rows.performItemClick(null, 2, 2);
			((PickerClassActivity) classes).navNewRightBtn.performClick();
		});
		send(compose, "数学组会议");
		waitFor("sent to the department", () -> SchoolServer.str(last(), "title").equals("数学组会议"));
		// The department pick stores its id, ["1002"], as the only receiver.
		assertEquals("[\"1002\"]", last().get("to").toString());

		NewNoticeActivity toPeople = open(NewNoticeActivity.class, new Intent());
		toPeople.findViewById(R.id.new_notice_people_btn).performClick();
		pick(toPeople, people -> {
			ExpandableListView groups = (ExpandableListView) people.findViewById(R.id.picker_reciver_exlist);
			// Once the four groups load, the first is expanded and settled so its child rows are
			// laid out. Child view 1, the first row under the group header at 0, is then checked.
			waitFor("groups", () -> groups.getExpandableListAdapter().getGroupCount() == 4);
			groups.expandGroup(0);
			settle();
			groups.getChildAt(1).findViewById(R.id.check).performClick();
			((PickerNoticeReciverActivity) people).navNewRightBtn.performClick();
		});
		// The compose screen shows the receiver count, and exactly one id is stored in "to".
		assertTrue(screenText(toPeople).contains("(共1人)"));
		send(toPeople, "个别通知");
		waitFor("sent to one", () -> SchoolServer.str(last(), "title").equals("个别通知"));
		assertEquals(1, last().getAsJsonArray("to").size());
	}
}
