/*
 * Shared steps for the job tests. tile logs in through SchoolNewsTest.mainScreen, waits for the
 * home grid and taps each tile whose item map has the given code, then next builds the screen that
 * the tap started. badge and badgeOf write and read unread counts through DBManager, and pick taps
 * a row of the latest popup list. next depends on the screen having started an activity, and pick
 * on the latest popup's content view being a ListView.
 */
package com.selberix.bajx.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.fragment.SchoolNewsTest;
import com.selberix.bajx.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Steps of the job tests of scores, performance and votes: a home tile tapped, a popup row picked. */
final class Home {

	/** Logs in (the guide seen before) and taps the home tile of a module code; returns the screen it opens. */
	static Activity tile(String account, String code) throws Exception {
		Activity main = SchoolNewsTest.mainScreen(account);
		final GridView grid = (GridView) main.findViewById(R.id.gridview_menu_sunshine);
		// Waits for the adapter to fill, since the tiles arrive after the main screen is set up.
		AppTest.waitFor("the home tiles", () -> grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid item is a map, and its "code" entry is compared with the requested module
			// code.
			if (code.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("code"))) {
				Thread.sleep(1000);
				grid.performItemClick(null, i, i);
			}
		}
		return next(main);
	}

	/** Gives the user's chat row of a module service (its id "4000100N@127.0.0.1") an unread badge. */
	static void badge(String userid, String target) {
		android.content.ContentValues row = new android.content.ContentValues();
		row.put("userid", userid);
		row.put("targetID", target);
		// The unread count is stored as the string "3"; badgeOf reads it back through
		// msgUnreadCount for the same user and target.
		row.put("badgecount", "3");
		com.selberix.bajx.database.utils.DBManager.getInstance(RuntimeEnvironment.getApplication()).insertLastestChat(row);
	}

	static int badgeOf(String userid, String target) {
		return com.selberix.bajx.database.utils.DBManager.getInstance(RuntimeEnvironment.getApplication()).msgUnreadCount(userid, target);
	}

	/** The screen that a screen started, created as the system would. */
	static <T extends Activity> T next(Activity screen) {
		Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		try {
			// Loads the class named in the started intent and builds it with setup(), which runs
			// create, start and resume; an unknown class name becomes an AssertionError so the
			// test fails.
			return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Picks a row of the popup list shown last. */
	static void pick(int position) {
		PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		list.performItemClick(null, position, position);
	}
}
