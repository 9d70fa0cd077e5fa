/*
 * Exercises the performance-record and teacher-comment screens for teachers and parents. The
 * paging test adds ten records to the server's list before opening the screen, so a pull from the
 * end must fetch exactly one more row. The writing test goes through the empty-selection check,
 * the student picker and the confirm dialog. It then opens the list as the chosen student's
 * account to find the new record. The comment tests check that a student already commented on this
 * term cannot be picked, and that an account with no comments gets the empty message.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PerformanceJobsTest extends AppTest {

	@Test
	public void teacherPagesThroughHerRecords() throws Exception {
		// Ten records for class 102 get ids 100 to 109 and hours 00 to 09. The record numbered 9
		// has the latest hour and is expected on the first page.
		for (int i = 0; i < 10; i++) {
			JsonObject record = com.google.gson.JsonParser.parseString("{\"teacher\":\"1001\",\"class\":\"102\",\"students\":[\"2003\"]}").getAsJsonObject();
			record.addProperty("id", String.valueOf(100 + i));
			record.addProperty("content", "第" + i + "条记录");
			record.addProperty("date", "2026-12-13 0" + i + ":00:00");
			server.list("performances").add(record);
		}
		final Activity screen = Home.tile(TEACHER, "kpi");
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.perf_list)).getRefreshableView();
		waitFor("page 1", () -> screenText(screen).contains("第9条记录"));
		// Row count once page 1 is shown; the next page must add exactly one row to it.
		final int rows = list.getAdapter().getCount();
		((PullToRefreshListView) screen.findViewById(R.id.perf_list)).performPull(PullToRefreshBase.Mode.PULL_FROM_END);
		waitFor("page 2", () -> list.getAdapter().getCount() == rows + 1);
		// Scrolling to the old row count brings the appended row into view, so its text can be
		// read from the screen.
		list.setSelection(rows);
		waitFor("the last row", () -> screenText(screen).contains("上课积极举手发言"));
		// The names of both students on that record appear run together in the row.
		assertTrue(screenText(screen).contains("李明赵雪"));
	}

	@Test
	public void teacherWritesARecordForPickedStudents() throws Exception {
		Activity list = Home.tile(TEACHER, "kpi");
		list.findViewById(R.id.navigation_right_btn).performClick();
		final NewPerformanceActivity write = Home.next(list);
		// Saving before any student is chosen must be refused with the pick-students prompt.
		write.findViewById(R.id.public_nav_right_btn).performClick();
		assertTrue(screenText(write).contains("请选择学生"));

		write.findViewById(R.id.add_student_btn).performClick();
		final Activity picker = Home.next(write);
		final GridView grid = (GridView) picker.findViewById(R.id.studentgrid);
		// The picker must list the class's two students before position 1 is chosen.
		waitFor("the class's students", () -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 1);
		picker.findViewById(R.id.public_nav_right_btn).performClick();
		// Robolectric does not pass results between activities by itself. The picker's result code
		// and intent are handed to the writer against the request it started.
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent,
				shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(screenText(write).contains("赵雪"));

		((EditText) write.findViewById(R.id.work_content_edittext)).setText("今天值日很认真");
		write.findViewById(R.id.public_nav_right_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The positive button of the confirm dialog sends the record; the writer finishing shows
		// the send went through.
		dialog.findViewById(R.id.custom_dailog_positive).performClick();
		waitFor("the record sent", () -> write.isFinishing());
		// Opening the list as the student's own account shows that the record reached the server
		// for that student, not only the teacher's screen.
		final Activity parentList = Home.tile("zhaoxue", "kpi");
		waitFor("the parent's list", () -> screenText(parentList).contains("今天值日很认真"));
	}

	@Test
	public void parentSeesTheRecordsOfHisChild() throws Exception {
		final Activity screen = Home.tile(PARENT, "kpi");
		waitFor("the records", () -> screenText(screen).contains("作业书写工整"));
		assertTrue(screenText(screen).contains("王老师"));
		assertTrue(screenText(screen).contains("上课积极举手发言"));
	}

	@Test
	public void teacherCommentsOnAStudentNotYetCommented() throws Exception {
		final Activity screen = Home.tile(TEACHER, "assess");
		waitFor("her comments", () -> screenText(screen).contains("乐于助人"));
		screen.findViewById(R.id.navigation_right_btn).performClick();
		final Activity picker = Home.next(screen);
		final GridView grid = (GridView) picker.findViewById(R.id.student_grid);
		waitFor("the students commented on", () -> screenText(picker).contains("已评"));
		// 赵雪 has this term's comment already; 李明 has last term's only
		int zhao = screenText(picker).indexOf("赵雪") < screenText(picker).indexOf("李明") ? 0 : 1;
		grid.performItemClick(null, zhao, zhao);
		// Clicking a student who already has this term's comment must leave the picker open.
		assertFalse(picker.isFinishing());
		// Position 1 - zhao is the other student, who has only last term's comment. Clicking that
		// row is expected to produce the picker's result.
		grid.performItemClick(null, 1 - zhao, 1 - zhao);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		((EditText) screen.findViewById(R.id.teacher_comment_edit)).setText("新学期进步很大");
		screen.findViewById(R.id.teacher_comment_send_btn).performClick();
		// Only the comment list's own text is searched, so the typed text still in the edit box
		// cannot satisfy the wait.
		waitFor("the comment listed", () -> screenText(screen.findViewById(R.id.teacher_comment_list)).contains("新学期进步很大"));
	}

	@Test
	public void parentReadsTheCommentsOrIsToldThereAreNone() throws Exception {
		final Activity screen = Home.tile(PARENT, "assess");
		waitFor("the comments", () -> screenText(screen).contains("聪明懂事"));
		// An account with no comments must get the empty-list message rather than a blank list.
		final Activity none = Home.tile("chenhao", "assess");
		waitFor("the empty list", () -> screenText(none).contains("暂无"));
	}
}
