/*
 * Three unrelated screens, each opened directly after a tile has logged an account in. The party
 * picker switches between contact groups and group lists through a filter chooser. The report
 * screen refuses to send without a chosen type. The debug menu runs its entries, checking both a
 * raw answer and the screens that two entries start.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;

import org.junit.Test;

/** Pick a party, report a share and the debug API menu, from their entries against the server stand-in. */
public class OtherJobsTest extends AppTest {

	@Test
	public void pickingPartiesFromContactsAndGroups() throws Exception {
		// The teacher logs in through the address-book tile, and the test waits for its groups
		// before the picker opens.
		final Activity contacts = Home.tile(TEACHER, "addressbook");
		waitFor("the colleagues", () -> screenText(contacts).contains("数学组"));
		Activity screen = open(AddPartyActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.group_listview);
		assertEquals(3, list.getAdapter().getCount());
		// Clicking row 1 lists that row's members, and both teachers must show.
		shadowOf(list).performItemClick(1);
		settle();
		assertTrue(screenText(screen).contains("王老师") && screenText(screen).contains("张老师"));
		screen.findViewById(R.id.filter_btn).performClick();
		// The second filter choice switches to groups, which grow the list to six rows. Choosing
		// the first one again brings the contacts back.
		Home.pick(1);
		settle();
		assertTrue(screenText(screen).contains("群体") && screenText(screen).contains("全体男生"));
		assertEquals(6, list.getAdapter().getCount());
		screen.findViewById(R.id.filter_btn).performClick();
		Home.pick(0);
		settle();
		assertTrue(screenText(screen).contains("王老师") && !screenText(screen).contains("全体男生"));
	}

	@Test
	public void reportingAShareNeedsAReason() throws Exception {
		Home.tile(PARENT, "notice");
		Activity screen = open(ReportActivity.class, new Intent().putExtra("sid", "1").putExtra("classify", 1));
		// Without a chosen type, the report shows a prompt and nothing is stored.
		screen.findViewById(R.id.report_bto).performClick();
		settle();
		assertTrue(screenText(screen).contains("请选择举报类型"));
		assertEquals(0, server.list("sharereports").size());
		shadowOf((ListView) screen.findViewById(R.id.report_list)).performItemClick(1);
		screen.findViewById(R.id.report_bto).performClick();
		// After a type is picked, the send finishes the screen. The stored report holds the type's
		// row index and the parent's id.
		waitFor("the report sent", () -> screen.isFinishing());
		JsonObject report = server.list("sharereports").get(0).getAsJsonObject();
		assertEquals("1", report.get("type").getAsString());
		assertEquals("2001", report.get("uid").getAsString());
	}

	@Test
	public void debugMenuShowsRawAnswers() throws Exception {
		Home.tile(TEACHER, "notice");
		Activity menu = open(TestActivity.class, new Intent());
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		assertEquals(30, list.getAdapter().getCount());
		// Entry 11 opens a result screen that polls until its raw answer lists timetable rows.
		// Entries 3 and 5 start screens of their own.
		shadowOf(list).performItemClick(11);
		final Activity detail = Home.next(menu);
		final TextView text = (TextView) detail.findViewById(R.id.show_result_text);
		waitFor("the timetable's rows", () -> text.getText().toString().contains("语文"));
		shadowOf(list).performItemClick(3);
		assertEquals(VoteListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).performItemClick(5);
		assertEquals(SchoolMailActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
