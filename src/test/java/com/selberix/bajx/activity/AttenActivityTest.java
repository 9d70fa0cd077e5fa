/*
 * Tests attendance records and the day's timetable through the app's screens. Home.tile logs a
 * user in and opens a home tile, Home.next builds the screen the current one started, and the
 * checks read screen texts, the app's local database and the SchoolServer's lists. Tests that need
 * a lesson today add one to the server's data first.
 */
package com.selberix.bajx.activity;

import static com.selberix.bajx.activity.NWorkActivityTest.inRow;
import static com.selberix.bajx.activity.NWorkActivityTest.tap;
import static com.selberix.bajx.activity.NWorkActivityTest.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.utils.DateUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/** Attendance and the day's lessons; a tall screen, so that the lists show all their rows. */
@Config(qualifiers = "h3000dp")
public class AttenActivityTest extends AppTest {

	@Test
	public void recordsOfTheTeacherAndTheParentAreShownAndCached() throws Exception {
		// The "task" tile opens AttenActivity for this account, as the next line checks.
		Activity teacher = Home.tile(TEACHER, "task");
		assertEquals(AttenActivity.class, teacher.getClass());
		waitFor("the teacher's records", () -> screenText(teacher).contains("陈浩"));
		assertTrue(screenText(teacher).contains("李明"));
		assertFalse(screenText(teacher).contains("赵雪")); // marked by another teacher

		Activity parent = Home.tile(PARENT, "task");
		waitFor("the parent's records", () -> screenText(parent).contains("早退"));
		ZBApplication app = (ZBApplication) RuntimeEnvironment.getApplication();
		// The parent's records are cached in the attance table under user id 2001; this data
		// yields exactly one cached row.
		Cursor cached = app.helper.rawQueryquery("select * from attance where userid=?", new String[]{"2001"});
		assertEquals(1, cached.getCount());
	}

	/** A lesson of the teacher's in class 101 on every day of the week, so that today has one. */
	private void lessonEveryDay() {
		// Every field is a string, as the server's JSON carries it; the teacher and class ids tie
		// the lesson to that teacher's class in the server data.
		JsonObject lesson = new JsonObject();
		lesson.addProperty("id", "9");
		lesson.addProperty("class", "101");
		lesson.addProperty("teacher", "1001");
		lesson.addProperty("subject", "语文");
		lesson.addProperty("section", "5");
		JsonArray days = new JsonArray();
		// Days 1 to 7 cover every weekday number, so the lesson shows on whatever day the test
		// runs, and on the day before it.
		for (int day = 1; day <= 7; day++) {
			days.add(String.valueOf(day));
		}
		lesson.add("days", days);
		// Added before login, so the first load of the day's lessons already includes it.
		server.list("lessons").add(lesson);
	}

	@Test
	public void theDaysLessonsOfTheTeacherAndOfAParent() throws Exception {
		lessonEveryDay();
		Activity atten = Home.tile(TEACHER, "task");
		// The right navigation button starts TodayTimeTableActivity, which Home.next then builds
		// from the started intent.
		atten.findViewById(R.id.nav_btn_right).performClick();
		Activity today = Home.next(atten);
		assertEquals(TodayTimeTableActivity.class, today.getClass());
		waitFor("today's lessons", () -> screenText(today).contains("一年级(1)班"));
		// Going back a day changes the date heading as soon as the button is clicked, so the date
		// is checked without waiting; the lessons for that day are then awaited.
		today.findViewById(R.id.toBeForeBtn).performClick();
		String yesterday = DateUtils.getPreDate(DateUtils.dateToString(new Date()));
		assertTrue(screenText(today).contains(yesterday));
		waitFor("yesterday's lessons", () -> screenText(today).contains("一年级(1)班"));
		today.findViewById(R.id.toBeLaterBtn).performClick();
		// Going forward again brings the heading back to today's date.
		assertTrue(screenText(today).contains(DateUtils.dateToString(new Date())));

		logIn(PARENT, PASSWORD); // nothing starts this screen for a parent: opened as the teacher's starter does
		Activity parentDay = open(TodayTimeTableActivity.class, new Intent());
		waitFor("the parent's lessons", () -> screenText(parentDay).contains("语文"));
	}

	@Test
	public void rollCallMarksAStudentAndTheRecordIsListed() throws Exception {
		lessonEveryDay();
		Activity atten = Home.tile(TEACHER, "task");
		atten.findViewById(R.id.nav_btn_right).performClick();
		Activity today = Home.next(atten);
		waitFor("today's lessons", () -> screenText(today).contains("一年级(1)班"));
		// inRow finds the edit icon in the row showing the class name; its tap starts the roll
		// call for that lesson, named by the classname extra.
		inRow(today, "一年级(1)班", R.id.todayCourseEdithImg).performClick();
		Activity roll = Home.next(today);
		assertEquals("一年级(1)班", roll.getIntent().getStringExtra("classname"));
		waitFor("the class's students", () -> screenText(roll).contains("赵雪"));
		tap(roll.getWindow().getDecorView(), "赵雪");
		// The mark is chosen in a dialog before the roll is submitted.
		tapDialog("病假");
		roll.findViewById(R.id.navigation_right_text).performClick();
		// Confirming sends the marks; the summary then counts one abnormal student and shows the
		// chosen mark.
		tapDialog("确定");
		waitFor("the marks stored", () -> screenText(roll).contains("异常1人"));
		assertTrue(screenText(roll).contains("病假"));

		// A new records screen loads from the server again, so the stored mark shows there.
		Activity records = open(AttenActivity.class, new Intent());
		waitFor("the new record", () -> screenText(records).contains("赵雪"));
		Activity parent = Home.tile("zhaoxue", "task"); // with the record of 2026-12-11 marked 缺席 (4)
		waitFor("the parent's labels", () -> screenText(parent).contains("病假") && screenText(parent).contains("缺席"));
	}
}
