/*
 * Tests contact syncs through the managers: colleagues by the stored newest and delete dates, and
 * a teacher's classes and their students. Outcome records whichever callback fires, and await
 * waits until it holds a value. config reads the sync dates saved for the logged-in user. The
 * colleague test runs three loads into one list and changes the server between them. This shows
 * merge in place and a wipe when the delete date is newer.
 */
package com.selberix.bajx.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.fragment.SchoolNewsTest;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The contact calls through the app's managers: the sync dates of the address books, classes and their students. */
public class ContactSyncTest extends AppTest {

	/** The outcome of a call: the success's object, or the failure's code. */
	static class Outcome implements DataParserComplete {
		Object result;

		public void parserCompleteSuccess(Object response) {
			// A null success is stored as "" so that await, which waits for a non-null value, also
			// ends in that case.
			result = response == null ? "" : response;
		}

		public void parserCompleteFail(int errorCode) {
			result = errorCode;
		}
	}

	static ZBApplication app() {
		return (ZBApplication) RuntimeEnvironment.getApplication();
	}

	static Object await(Outcome outcome) throws Exception {
		waitFor("the answer", () -> outcome.result != null);
		return outcome.result;
	}

	static String config(String key) {
		// Config keys are stored per logged-in user id, so this reads the current user's dates.
		return ConfigFileUtils.getConfigInfo(app(), app().getUser_2().getUserid(), key);
	}

	@Test
	public void colleaguesSyncByTheStoredDates() throws Exception {
		SchoolNewsTest.mainScreen(TEACHER);
		List<Contacts_Teacher> list = new ArrayList<Contacts_Teacher>();
		Outcome first = new Outcome();
		// An empty newest date and an early delete date fetch the whole address book into the
		// list.
		ContactManage.loadTeacherContactList(app(), list, "", "1900-01-01", first);
		await(first);
		assertEquals(2, list.size());
		// When no deletion is newer, the delete date passed in is stored unchanged.
		assertEquals("1900-01-01", config("tContactsDelDate"));
		// a colleague changed after the stored date comes alone, and is merged into the list
		JsonObject wang = server.find("accounts", "id", "1002");
		// The new mobile and the late date make this colleague newer than the stored newest date.
		wang.addProperty("mobile", "13811111111");
		wang.addProperty("date", "2099-01-01 00:00:00");
		Outcome second = new Outcome();
		ContactManage.loadTeacherContactList(app(), list, config("tContactsNewestDate"), config("tContactsDelDate"), second);
		await(second);
		// The changed row is merged in place, so the count stays at 2.
		assertEquals(2, list.size());
		assertTrue(list.toString(), list.get(0).getPhone().equals("13811111111") || list.get(1).getPhone().equals("13811111111"));
		// a deletion after the stored delete date empties the list and the cache before the changed rows
		server.state.addProperty("deldate", "2099-01-02");
		Outcome third = new Outcome();
		// The newest date passed lets only the changed colleague return, so after the wipe both
		// the list and the school_contacts table hold one row.
		ContactManage.loadTeacherContactList(app(), list, "2098-01-01", config("tContactsDelDate"), third);
		await(third);
		assertEquals(1, list.size());
		assertEquals(1, app().helper.rawQueryquery("select * from school_contacts", null).getCount());
	}

	@Test
	public void classesOfATeacherAndTheirStudents() throws Exception {
		SchoolNewsTest.mainScreen(TEACHER);
		Outcome classes = new Outcome();
		CommonManager.getClassByTeacher(app(), classes);
		// The teacher has two classes.
		assertEquals(2, ((List<?>) await(classes)).size());
		Outcome students = new Outcome();
		ModuleParseManager.loadStudentList(app(), "101", "一年级(1)班", students);
		await(students);
		assertEquals(2, app().helper.rawQueryquery("select * from teacher_student where classid=?", new String[]{"101"}).getCount());
		Outcome none = new Outcome();
		// An unknown class makes the outcome an Integer 0.
		ModuleParseManager.loadStudentList(app(), "999", "", none);
		assertEquals(0, await(none));
	}
}
