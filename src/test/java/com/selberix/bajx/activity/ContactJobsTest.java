/*
 * Drives the contacts, address-book, student-card and timetable screens, and their fragments, by
 * taps. Each test checks the text shown, rows saved in the app's database, and intents the screens
 * start. Loading is asynchronous, so each step polls with waitFor until the expected text appears.
 * Two tests hold server.state's lock so that its server does not answer, which leaves only locally
 * saved data to fill a reopened screen.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.fragment.SchoolNewsTest;
import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.fragment.ContactsFragment;
import com.selberix.bajx.fragment.ContactsStudFragment;
import com.selberix.bajx.fragment.ContactsTeachStudentFragment;
import com.selberix.bajx.fragment.NTimetableFragment;
import com.selberix.bajx.fragment.TeacherContactsFragment;
import com.selberix.bajx.fragment.TimeTableFragment;
import com.selberix.chat.activity.ChatWindowActivityTest;
import com.selberix.chat.activity.StudentAddressBookActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Contacts, address books and the timetable, from their entries against the server stand-in. */
public class ContactJobsTest extends AppTest {

	/**
	 * Casts the Robolectric application to the app's own class so the tests can reach its database
	 * helper and count saved rows.
	 */
	static ZBApplication app() {
		return (ZBApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void teacherContactsTileShowsColleaguesAndClasses() throws Exception {
		final Activity screen = Home.tile(TEACHER, "addressbook");
		waitFor("the departments", () -> screenText(screen).contains("数学组"));
		ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.main_exlist);
		// Children of an ExpandableListView are only laid out once their group is expanded; settle
		// then lets the rows draw before their text is read.
		groups.expandGroup(0);
		groups.expandGroup(1);
		settle();
		assertTrue(screenText(screen).contains("王老师"));
		// Two rows in school_contacts show that the fetched groups were also stored locally.
		assertEquals(2, app().helper.rawQueryquery("select * from school_contacts", null).getCount());
		// The class button switches the same screen to the class list, whose students load
		// separately.
		screen.findViewById(R.id.class_btn).performClick();
		waitFor("the classes and their students", () -> screenText(screen).contains("李明"));
		assertTrue(screenText(screen).contains("一年级(2)班"));
	}

	@Test
	public void teacherAddressBookSearchesAndOpensACard() throws Exception {
		// The returned screen is not used; the address book is opened directly after this call.
		Home.tile(TEACHER, "notice");
		final TeacherAddressBookActivity book = open(TeacherAddressBookActivity.class, new Intent());
		waitFor("the colleagues", () -> screenText(book).contains("语文组"));
		book.findViewById(R.id.search_btn).performClick();
		Activity search = Home.next(book);
		((EditText) search.findViewById(R.id.search_contact_edit)).setText("王");
		ListView found = (ListView) search.findViewById(R.id.search_contact_list);
		// The filter runs after the text change, so settle comes before the adapter count is read.
		settle();
		assertEquals(1, found.getAdapter().getCount());
		// Position 0 is the single match, and tapping it opens that contact's card.
		found.performItemClick(null, 0, 0);
		Activity card = Home.next(search);
		assertTrue(screenText(card).contains("13800000002"));
		card.findViewById(R.id.phone_img).performClick();
		// The phone image starts an intent whose data is a tel: URI built from the card's number.
		assertEquals("tel:13800000002", shadowOf(card).getNextStartedActivity().getDataString());
		((android.widget.RadioGroup) book.getSupportActionBar().getCustomView().findViewById(
				R.id.actionbar_addressbook_title_segmented_group)).check(R.id.actionbar_addressbook_title_segmented_btn_right);
		// Checking the right segment of the action bar switches the book to the classes' students,
		// which load asynchronously.
		waitFor("the classes' students", () -> screenText(book).contains("赵雪"));
	}

	@Test
	public void parentAddressBooksListTheClassTeachers() throws Exception {
		final Activity screen = Home.tile(PARENT, "addressbook");
		waitFor("the teachers", () -> screenText(screen).contains("王老师"));
		// The empty-data text must be absent once teachers are listed.
		assertFalse(screenText(screen).contains("暂无数据"));
		assertTrue(screenText(screen).contains("张老师") && screenText(screen).contains("wang@school.example"));
		screen.findViewById(R.id.teacher_email_layout).performClick();
		// Tapping the email row starts a chooser rather than a mail app directly.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
		synchronized (server.state) { // the server, its state held, does not answer: reopened, the saved teachers show
			Activity again = open(StudentContactActivity.class, new Intent());
			settle();
			// No answer can arrive while the lock is held, so the names shown here come from what
			// the first load saved.
			assertTrue(screenText(again).contains("王老师") && !screenText(again).contains("暂无数据"));
		}
		// the 好友 tab's 通讯录: the teachers in pinyin order, a tap opens the teacher's card
		Activity main = ChatWindowActivityTest.main(PARENT);
		// Position 1 of the friends list is the entry that opens the address book.
		ChatWindowActivityTest.friends(main).performItemClick(null, 1, 0);
		Activity book = Home.next(main);
		assertTrue(book instanceof StudentAddressBookActivity);
		// The (?s) flag lets "." match newlines, so the pattern requires one teacher's name
		// somewhere before the other's in the screen text.
		waitFor("the teachers in pinyin order", () -> screenText(book).matches("(?s).*王老师.*张老师.*"));
		((ListView) book.findViewById(R.id.address_book_listview)).performItemClick(null, 1, 0);
		assertTrue(screenText(Home.next(book)).contains("13800000001"));
	}

	@Test
	public void studentCardShowsDetailsAndParents() throws Exception {
		Home.tile(TEACHER, "notice");
		// The "id" extra selects which student the card loads.
		final Activity card = open(StudentConstactDetailsActivity.class, new Intent().putExtra("id", "2001"));
		waitFor("the student", () -> screenText(card).contains("阳光路1号"));
		assertTrue(screenText(card).contains("父亲") && screenText(card).contains("13900000001"));
		card.findViewById(R.id.layoutone).performClick();
		// Tapping the first contact row opens a confirmation dialog; only its positive button
		// dials.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_bt_positive).performClick();
		assertEquals("tel:13900000001", shadowOf(card).getNextStartedActivity().getDataString());
	}

	@Test
	public void timetableShowsTheWeekAndDropsRemovedLessons() throws Exception {
		Activity screen = Home.tile(PARENT, "classes");
		final Activity first = screen;
		waitFor("the lessons", () -> screenText(first).contains("数学"));
		// a row scrolled by touch takes the header and the other rows along
		ListView grid = (ListView) first.findViewById(R.id.task_lsv_main);
		android.view.View row = grid.getChildAt(0).findViewById(R.id.item_scroll);
		// Arguments are down time 0, event time 0, ACTION_DOWN, x 1, y 1, meta state 0; the down
		// event goes to this row before it is scrolled.
		row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		row.scrollTo(50, 0);
		settle();
		// the others scroll smoothly: a frame drawn after the scroll's time puts them in place
		first.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
		// Both the header and the third row must reach the 50 pixels given to the first row.
		assertEquals(50, first.findViewById(R.id.scroll_head).getScrollX());
		assertEquals(50, grid.getChildAt(2).findViewById(R.id.item_scroll).getScrollX());
		// Five saved Chinese lessons for user 2001 establish the starting state, so the later
		// count of zero proves the rows were replaced.
		assertEquals(5, app().helper.rawQueryquery("select * from curriculum where userid=? and subject=?", new String[]{"2001", "语文"}).getCount());
		// the timetable changes: Chinese is dropped, so the next load replaces the grid
		server.state.getAsJsonArray("lessons").remove(0);
		server.state.addProperty("scheduledate", "2026-12-01 08:00:00");
		final Activity second = open(TimeTableActivity.class, new Intent());
		// The database is polled rather than the screen, because the old grid keeps its text until
		// the reload is done.
		waitFor("the new week", () -> app().helper.rawQueryquery("select * from curriculum where userid=? and subject=?", new String[]{"2001", "语文"}).getCount() == 0);
		settle();
		assertFalse(screenText(second).contains("语文"));
		assertTrue(screenText(second).contains("数学"));
	}

	/** Shows a fragment over a screen's content, as a host would; returns the texts it shows once they hold a word. */
	static String host(FragmentActivity screen, Fragment fragment, final String word) throws Exception {
		// commitNow runs the transaction synchronously, so the fragment's view exists once it
		// returns.
		screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		waitFor(word, () -> screenText(fragment.getView()).contains(word));
		return screenText(fragment.getView());
	}

	@Test
	public void hostedFragmentsDoWhatTheirScreensDo() throws Exception {
		FragmentActivity screen = (FragmentActivity) SchoolNewsTest.mainScreen(TEACHER);
		assertTrue(host(screen, new ContactsFragment(), "数学组").contains("班级"));
		Fragment card = new ContactsTeachStudentFragment();
		Bundle args = new Bundle();
		// The "sid" argument selects which student the card fragment loads.
		args.putString("sid", "2002");
		card.setArguments(args);
		assertTrue(host(screen, card, "阳光路2号").contains("13900000002"));
		host(screen, new NTimetableFragment(), "语文");
		// Logging in as a parent gives a second host screen for the parent-side fragments.
		FragmentActivity parent = (FragmentActivity) logIn(PARENT, PASSWORD);
		assertTrue(host(parent, new TeacherContactsFragment(), "王老师").contains("张老师"));
		synchronized (server.state) { // the server, its state held, does not answer: opened again, the saved teachers show
			assertTrue(host(parent, new ContactsStudFragment(), "王老师").contains("张老师"));
			// The empty-contacts text must not appear even though no fresh list arrives.
			assertFalse(screenText(parent).contains("暂无联系人"));
		}
		assertTrue(host(parent, new NTimetableFragment(), "数学").contains("语文"));
		Fragment table = new TimeTableFragment();
		assertTrue(host(parent, table, "数学").contains("语文"));
		// a parent's lesson has no second part for a popup: its tap shows none
		((ListView) table.getView().findViewById(R.id.tableListView1)).getChildAt(0).findViewById(R.id.txt2).performClick();
		// No popup window has been created, so the latest one Robolectric recorded is null.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
