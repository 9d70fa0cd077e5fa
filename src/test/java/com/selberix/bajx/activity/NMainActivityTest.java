/*
 * Checks the main screen's bottom tabs and its action-bar button, once for a teacher and once for
 * a parent. tab clicks a tab and polls until the screen text holds what that tab should show.
 * tapTile finds a module tile by the string form of its adapter item, clicks it, and returns the
 * class of the screen it started. Each test gets its logged-in screen from main(...) and drives
 * only these helpers and the views' own clicks.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.selberix.bajx.AccountAppTest;
import com.selberix.bajx.R;

import org.junit.Test;

public class NMainActivityTest extends AccountAppTest {

	/** Taps a tab and waits until the screen shows the text. */
	static void tab(final NMainActivity main, int tab, final String text) throws Exception {
		main.findViewById(tab).performClick();
		waitFor(text, () -> screenText(main).contains(text));
	}

	/**
	 * The match needs "title=" before the title and a comma after it, so "通知" will not match an
	 * item holding "title=通知公告,". With no match it throws an AssertionError; on a match it loads
	 * the class named by the next started intent.
	 */
	static Class<?> tapTile(NMainActivity main, String title) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.gridview_menu_sunshine);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItem(i).toString().contains("title=" + title + ",")) {
				// The click has no row view, and the row's position is used for both position and
				// id.
				grid.performItemClick(null, i, i);
				return Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			}
		}
		throw new AssertionError("no tile " + title);
	}

	@Test
	public void theFiveTabsShowForTeacherAndParent() throws Exception {
		// Each row holds an account, the name its user tab must show, and a tile title that only
		// that role's grid holds.
		String[][] people = { { TEACHER, "张老师", "工资单" }, { PARENT, "李明", "投票" } };
		for (String[] person : people) {
			final NMainActivity main = main(person[0]);
			// Waiting for the role's own tile as well as the shared one makes sure the grid is
			// filled for this account before tapTile scans it.
			waitFor("the module tiles", () -> screenText(main).contains("通知公告\n") && screenText(main).contains(person[2]));
			assertEquals(NoticActivity.class, tapTile(main, "通知公告"));
			tab(main, R.id.main_tab_school, "校园新闻\n通知公示\n");
			tab(main, R.id.main_tab_douxin, "消息\n联系人\n");
			assertEquals("豆信", ((TextView) main.findViewById(R.id.nav_title_text)).getText().toString());
			assertTrue(screenText(main).contains("群组"));
			tab(main, R.id.main_tab_study, "精彩推荐\n分享圈\n排行榜");
			tab(main, R.id.main_tab_user, "登录账号：" + person[0]);
			assertTrue(screenText(main).contains(person[1]));
			// Going back to the first tab checks that its tiles show again after the other four
			// tabs.
			tab(main, R.id.main_tab_sunshine, "通知公告");
		}
	}

	@Test
	public void theActionBarButtonOpensSettingsSendMailAndCreateShare() throws Exception {
		NMainActivity main = main(TEACHER);
		// Three parallel arrays, read by the same index: a tab, a text that proves the tab is
		// showing, and the screen its right top button must open.
		int[] tabs = { R.id.main_tab_user, R.id.main_tab_school, R.id.main_tab_study };
		String[] shown = { "登录账号", "校园新闻", "分享圈" };
		Class<?>[] screens = { SettingActivity.class, SendPersidentMailActivity.class, ShareActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			tab(main, tabs[i], shown[i]);
			main.getSupportActionBar().getCustomView().findViewById(R.id.right_top_btn).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
