/*
 * Walks the friend-request flow. Requests to 2002 are made under main("wanglaoshi") and
 * main(TEACHER). Then, under main("zhaoxue"), the request screen shows both; the newer one is
 * refused and the older one accepted, leaving 1002 as the only friend and 2002 in wanglaoshi's
 * list. The friends list must then hold five rows whose clicks start the group, address-book,
 * service and chat screens.
 */
package com.selberix.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.activity.JXBServiceActivity;
import com.selberix.chat.activity.ChatWindowActivity;
import com.selberix.chat.activity.ChatWindowActivityTest;
import com.selberix.chat.activity.DouXinGroupActivity;
import com.selberix.chat.activity.FriendRequestActivity;
import com.selberix.chat.activity.StudentAddressBookActivity;
import com.selberix.chat.easemob.HXSDKManager;

import org.junit.Test;

public class GroupsFragmentTest extends AppTest {

	@Test
	public void requestsAcceptedAndRefusedThenFriendsListed() throws Exception {
		ChatWindowActivityTest.main("wanglaoshi");
		HXSDKManager.getInstance().addFriends("2002", "王老师");
		ChatWindowActivityTest.main(TEACHER);
		HXSDKManager.getInstance().addFriends("2002", "张老师");

		ChatWindowActivityTest.main("zhaoxue");
		FriendRequestActivity requests = open(FriendRequestActivity.class, new Intent());
		ListView rows = (ListView) requests.findViewById(R.id.friend_request_list);
		assertTrue(screenText(requests), screenText(requests).contains("王老师") && screenText(requests).contains("张老师"));
		assertEquals("同意", ((Button) rows.getChildAt(0).findViewById(R.id.agree_btn)).getText().toString());
		assertEquals("拒绝", ((Button) rows.getChildAt(0).findViewById(R.id.reject_btn)).getText().toString());
		rows.getChildAt(0).findViewById(R.id.reject_btn).performClick(); // newest first: 张老师
		// So row 1 holds 王老师's request, which is the one accepted.
		rows.getChildAt(1).findViewById(R.id.agree_btn).performClick();
		settle();
		// Exactly [1002] shows that the refused request added no friend.
		assertEquals("[1002]", HXSDKManager.getInstance().getFriendsList().toString());
		// Switching back to wanglaoshi checks that the acceptance also reached the requester's
		// side.
		ChatWindowActivityTest.main("wanglaoshi");
		assertTrue(HXSDKManager.getInstance().isInFriendList("2002"));

		Activity main = ChatWindowActivityTest.main("zhaoxue");
		ListView friends = ChatWindowActivityTest.friends(main);
		waitFor("the friend's name", () -> screenText(friends).contains("王老师"));
		assertEquals(5, friends.getAdapter().getCount());
		String[] opened = new String[5];
		// Position 2 is never clicked, so opened[2] stays null and is not asserted. Position 4 is
		// the friend row and must carry that friend's id and name.
		for (int position : new int[]{0, 1, 3, 4}) {
			friends.performItemClick(null, position, 0);
			Intent next = shadowOf(main).getNextStartedActivity();
			opened[position] = next.getComponent().getClassName();
			if (position == 4) {
				assertEquals("1002", next.getStringExtra("chatuserid"));
				assertEquals("王老师", next.getStringExtra("username"));
			}
		}
		assertEquals(DouXinGroupActivity.class.getName(), opened[0]);
		assertEquals(StudentAddressBookActivity.class.getName(), opened[1]);
		assertEquals(JXBServiceActivity.class.getName(), opened[3]);
		assertEquals(ChatWindowActivity.class.getName(), opened[4]);
	}
}
