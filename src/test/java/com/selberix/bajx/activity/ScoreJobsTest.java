/*
 * Checks the marks screens for a teacher, who filters by class and exam, and for a parent, who
 * filters by term. The teacher test first gives the teacher a third class that is linked to the
 * second exam but has no marks. Choosing it must then show the no-data message. The test also
 * reads the app's local database, which must hold two stored mark rows for class 102.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.MotionEvent;
import android.widget.ListView;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScoreJobsTest extends AppTest {

	@Test
	public void teacherPicksAClassAndAnExamAndSeesTheMarks() throws Exception {
		// 张老师 also teaches a class that has no marks in the second exam
		server.list("classes").add(JsonParser.parseString("{\"id\":\"103\",\"name\":\"一年级(3)班\",\"no\":\"3\"}"));
		// Linking class 103 to the teacher's account and to exam 2 makes it appear in both filters
		// without any marks.
		server.find("accounts", "id", "1001").getAsJsonArray("classes").add("103");
		server.find("exams", "id", "2").getAsJsonArray("classes").add("103");
		final Activity screen = Home.tile(TEACHER, "score");
		waitFor("the marks", () -> screenText(screen).contains("李明"));
		assertTrue(screenText(screen).contains("期末考试") && screenText(screen).contains("187"));
		screen.findViewById(R.id.class_filer).performClick();
		Home.pick(1);
		waitFor("class 2's marks", () -> screenText(screen).contains("陈浩") && screenText(screen).contains("175"));
		assertFalse(screenText(screen).contains("李明"));
		screen.findViewById(R.id.exam_filer).performClick();
		Home.pick(1);
		waitFor("the other exam's marks", () -> screenText(screen).contains("177"));
		Cursor rows = ((ZBApplication) RuntimeEnvironment.getApplication()).helper.rawQueryquery(
				"select * from newscore where classid=?", new String[]{"102"});
		assertEquals(2, rows.getCount());
		// Noted before the third class is chosen and handed to serverQuiet, so the wait covers the
		// loading that choice sets off.
		long asked = System.currentTimeMillis();
		screen.findViewById(R.id.class_filer).performClick();
		Home.pick(2);
		serverQuiet(asked);
		ListView list = (ListView) screen.findViewById(R.id.score_list_teach);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
		settle();
		// The new class's list must show its name and the no-data message, and none of class 2's
		// students.
		assertTrue(screenText(screen), screenText(screen).contains("一年级(3)班") && screenText(screen).contains("暂无数据")
				&& !screenText(screen).contains("陈浩"));
	}

	@Test
	public void parentPicksATermAndSeesEachExamsMarks() throws Exception {
		Home.badge("2001", "40001003@127.0.0.1");
		// The badge for this user and contact reads 3 before the score tile is opened and must
		// read 0 once it is.
		assertEquals(3, Home.badgeOf("2001", "40001003@127.0.0.1"));
		final Activity screen = Home.tile(PARENT, "score");
		assertEquals(0, Home.badgeOf("2001", "40001003@127.0.0.1"));
		waitFor("the marks", () -> screenText(screen).contains("期中考试"));
		assertTrue(screenText(screen).contains("98.5"));
		screen.findViewById(R.id.teach_score_exam_term).performClick();
		// Picking term entry 1 swaps the midterm marks for the final exam's.
		Home.pick(1);
		waitFor("term 1's marks", () -> screenText(screen).contains("期末考试"));
		assertTrue(screenText(screen).contains("95"));
		assertFalse(screenText(screen).contains("期中考试"));
	}
}
