/*
 * Drives creating a group, listing its members, deleting and adding members, and dissolving it,
 * through the chat screens. The helpers chain screens because Robolectric only records a start.
 * next builds the screen that another one started, and back waits for the covering screen to
 * finish, then pauses and resumes the one beneath it. groups opens the 群组 row of the friends tab,
 * and details goes from a group in that list through its chat window to its members screen.
 * members reads this phone's chat_group_member rows for user 1001.
 */
package com.selberix.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selberix.bajx.activity.NWorkActivityTest.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.chat.easemob.HXSDKManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.TreeSet;
import java.util.concurrent.Callable;

public class CreateGroupActivityTest extends AppTest {

	static String members(String groupId) {
		StringBuilder out = new StringBuilder();
		// Rows come in memberID order. Each row prints as id, name and role with no separator, and
		// rows are joined by spaces. trim drops the last space, and a group with no rows gives the
		// empty string.
		Cursor c = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
				"select memberID, membername, role from chat_group_member where user=? and groupID=? order by memberID",
				new String[]{"1001", groupId});
		while (c.moveToNext()) {
			out.append(c.getString(0)).append(c.getString(1)).append(c.getInt(2)).append(' ');
		}
		c.close();
		return out.toString().trim();
	}

	/** The screen that a screen started, opened; its controller lets the test come back to the screen. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup creates, starts and resumes the screen so its views exist, and the controller lets
		// later steps pause and resume it.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Comes back to a screen that another one covered. */
	static void back(ActivityController<?> screen, Callable<Boolean> gone) throws Exception {
		waitFor("the screen on top to close", gone);
		// The pause and resume are what make the screen beneath pick up the change made on top of
		// it.
		screen.pause().resume();
	}

	/** The 好友 tab's 群组 list, once the tab shows a row. */
	static ActivityController<DouXinGroupActivity> groups(String account, String row) throws Exception {
		Activity main = ChatWindowActivityTest.main(account);
		ListView friends = ChatWindowActivityTest.friends(main);
		waitFor(row, () -> screenText(friends).contains(row));
		// Row 0 of the friends tab is expected to be the groups entry.
		friends.performItemClick(null, 0, 0);
		return next(main, DouXinGroupActivity.class);
	}

	/** A group of the list → its chat window → the members button. */
	static ActivityController<GroupDetalisActivity> details(DouXinGroupActivity groups, String name) throws Exception {
		ListView list = (ListView) groups.findViewById(R.id.douxin_group_list);
		waitFor(name, () -> screenText(list).contains(name));
		tap(list, name);
		Activity chat = next(groups, ChatWindowActivity.class).get();
		chat.findViewById(R.id.navigation_right_btn).performClick();
		return next(chat, GroupDetalisActivity.class);
	}

	@Test
	public void groupCreatedFromTheListMembersAddedAndDeleted() throws Exception {
		ChatWindowActivityTest.main(TEACHER);
		// The teacher asks both parents to be friends, then each parent logs in and accepts 1001,
		// so both are friends when the group is made.
		HXSDKManager.getInstance().addFriends("2002", "张老师");
		HXSDKManager.getInstance().addFriends("2001", "张老师");
		for (String parent : new String[]{"zhaoxue", PARENT}) {
			ChatWindowActivityTest.main(parent);
			HXSDKManager.getInstance().acceptInvitation("1001");
		}
		// The wait on a friend's name ensures the friends have loaded before the groups row is
		// opened.
		ActivityController<DouXinGroupActivity> groups = groups(TEACHER, "赵雪");
		groups.get().findViewById(R.id.navigation_right_btn).performClick();
		CreateGroupActivity create = next(groups.get(), CreateGroupActivity.class).get();
		create.findViewById(R.id.groupname_layout).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.editText)).setText("一班家委会");
		name.findViewById(R.id.ok_btn).performClick();
		((GridView) create.findViewById(R.id.addgroup_gridview)).performItemClick(null, 0, 0);
		// Grid item 0 opens the member picker for a result. The picker's own result intent is
		// later handed back to the create screen.
		Intent pickIntent = shadowOf(create).getNextStartedActivityForResult().intent;
		AddGroupMemberActivity pick = open(AddGroupMemberActivity.class, pickIntent);
		waitFor("the contacts", () -> screenText(pick).contains("王老师"));
		tap((ListView) pick.findViewById(R.id.add_member_contact_list), "王老师");
		tap((ListView) pick.findViewById(R.id.add_member_friend_list), "赵雪");
		pick.findViewById(R.id.public_nav_right_btn).performClick();
		shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		create.findViewById(R.id.public_nav_right_btn).performClick();
		// Confirming finishes the create screen, and the group list underneath is then resumed so
		// the new group appears.
		back(groups, create::isFinishing);
		ActivityController<GroupDetalisActivity> details = details(groups.get(), "一班家委会");
		// The members screen lists the creator first, then the two picked members.
		waitFor("the members' names", () -> screenText(details.get()).contains("张老师\n王老师\n赵雪\n"));

		// a group of 张老师's from another phone: its members are not stored here
		EMGroup other = EMGroupManager.getInstance().createPrivateGroup("二班家委会", "", new String[]{"1002", "2002"}, true);
		// The group list is resumed so that it shows the group made directly through the SDK.
		groups.pause().resume();
		ActivityController<GroupDetalisActivity> second = details(groups.get(), "二班家委会");
		second.get().findViewById(R.id.group_detalis_delete_btn).performClick();
		DeleteGroupMemberActivity delete = next(second.get(), DeleteGroupMemberActivity.class).get();
		ListView rows = (ListView) delete.findViewById(R.id.delete_groupmember_listview);
		// The group was made with 1002 and 2002 besides its owner, so the delete list holds those
		// two and not the owner.
		assertEquals(2, rows.getCount());
		tap(rows, "王老师");
		delete.findViewById(R.id.public_nav_right_btn).performClick();
		back(second, delete::isFinishing);
		// After one of the three members is removed, the grid shows the two that remain.
		assertEquals(2, ((GridView) second.get().findViewById(R.id.group_detalis_member_grid)).getCount());

		second.get().findViewById(R.id.group_detalis_add_btn).performClick();
		ContinuAddGroupMemberActivity add = next(second.get(), ContinuAddGroupMemberActivity.class).get();
		ListView friends = (ListView) add.findViewById(R.id.friend_listview);
		waitFor("the friends' names", () -> screenText(friends).contains("李明"));
		TextView friendName = (TextView) friends.getChildAt(0).findViewById(R.id.first_item);
		// The friend name cell must be wider than the measured text of a two-character name, so
		// names are not cut off.
		assertTrue(friendName.getWidth() > friendName.getPaint().measureText("赵雪"));
		tap(friends, "李明");
		ListView contacts = (ListView) add.findViewById(R.id.contact_listview);
		waitFor("the contacts", () -> screenText(contacts).contains("王老师"));
		tap(contacts, "王老师");
		add.findViewById(R.id.public_nav_right_btn).performClick();
		back(second, add::isFinishing);
		// Re-adding 1002 and adding 2001 leaves four members, compared here as sorted ids.
		assertEquals("[1001, 1002, 2001, 2002]", new TreeSet<String>(other.getMembers()).toString());
		// The two added names may appear in either order, and the pattern accepts both.
		waitFor("the new members' names", () -> screenText(second.get()).matches("(?s).*张老师\n赵雪\n(李明\n王老师|王老师\n李明)\n.*"));
		assertTrue(second.get().findViewById(R.id.group_detalis_delete_btn).isShown());
		// Opening the members screen stored every member locally. The owner has role 2 and each
		// other member has 0.
		assertEquals("1001张老师2 1002王老师0 2001李明0 2002赵雪0", members(other.getGroupId()));
		second.get().findViewById(R.id.group_detalis_exit_btn).performClick(); // 解散群组
		// Dissolving the group removes all of its local member rows.
		assertEquals("", members(other.getGroupId()));

		// wanglaoshi is a member but not the owner of the first group, so its members screen hides
		// the delete button.
		GroupDetalisActivity member = details(groups("wanglaoshi", "群组").get(), "一班家委会").get();
		assertEquals(View.GONE, member.findViewById(R.id.group_detalis_delete_btn).getVisibility());
	}

	@Test
	public void membersOfAGroupFromAnotherPhoneAreNamedOnTheOpenDetails() throws Exception {
		ChatWindowActivityTest.main(TEACHER);
		// Members are added only through the SDK, so their names must come from the opened details
		// screen and not from rows stored earlier.
		EMGroupManager.getInstance().createPrivateGroup("三班家委会", "", new String[]{"1002", "2003"}, true);
		GroupDetalisActivity details = details(groups(TEACHER, "群组").get(), "三班家委会").get();
		waitFor("the members' names", () -> screenText(details).contains("王老师") && screenText(details).contains("陈浩"));
	}
}
