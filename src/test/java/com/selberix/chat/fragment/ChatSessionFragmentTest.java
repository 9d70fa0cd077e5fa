/*
 * Exercises the chat tab's conversation list. After traffic produced under main("wanglaoshi"), the
 * screen from main(PARENT) must list the 1002 and S1012 conversations. A click on 1002 must start
 * ChatWindowActivity with the peer's id, name and chat type, and must clear its unread count. A
 * click on S1012 must start FriendRequestActivity, and a long click followed by the dialog's first
 * entry must delete the S1012 conversation.
 */
package com.selberix.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.chat.activity.ChatWindowActivity;
import com.selberix.chat.activity.ChatWindowActivityTest;
import com.selberix.chat.activity.FriendRequestActivity;
import com.selberix.chat.easemob.Constant.ChatMsgType;
import com.selberix.chat.easemob.HXSDKManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChatSessionFragmentTest extends AppTest {

	/**
	 * Returns the adapter position whose EMConversation user name equals user, or -1 when none
	 * does. Rows are looked up by name each time because the test never relies on list order.
	 */
	public static int row(ListView list, String user) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((EMConversation) list.getAdapter().getItem(i)).getUserName().equals(user)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void conversationsShowUnreadOpenAndDelete() throws Exception {
		ChatWindowActivityTest.main("wanglaoshi");
		HXSDKManager.getInstance().sendMessage("2001", "王老师", "李明", "明天春游记得带水", EMMessage.ChatType.Chat,
				ChatMsgType.CHAT_MSG_TYPE_TEXT, "");
		HXSDKManager.getInstance().addFriends("2001", "王老师");

		Activity main = ChatWindowActivityTest.main(PARENT);
		main.findViewById(R.id.main_tab_douxin).performClick();
		// There are two waits: the first for the list view to exist after the tab click, the
		// second for both conversations to load into it.
		waitFor("the conversations", () -> main.findViewById(R.id.session_msg_list) != null);
		ListView list = (ListView) main.findViewById(R.id.session_msg_list);
		waitFor("the conversations", () -> row(list, "S1012") >= 0 && row(list, "1002") >= 0);
		String text = screenText(list);
		assertTrue(text, text.contains("王老师") && text.contains("明天春游记得带水"));
		assertEquals(1, HXSDKManager.getInstance().chatUnreadMessageCount("1002"));

		list.performItemClick(null, row(list, "1002"), 0);
		// Robolectric hands back and removes the oldest started intent, so each check sees only
		// the Activity its own click started.
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1002", chat.getStringExtra("chatuserid"));
		assertEquals("王老师", chat.getStringExtra("username"));
		assertEquals("Chat", chat.getStringExtra("chattype"));
		// Opening the conversation is what clears the count that was asserted as 1 above.
		assertEquals(0, HXSDKManager.getInstance().chatUnreadMessageCount("1002"));

		list.performItemClick(null, row(list, "S1012"), 0);
		assertEquals(FriendRequestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "S1012"), 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogListLV)).performItemClick(null, 0, 0);
		assertEquals(-1, row(list, "S1012"));
		assertFalse(HXSDKManager.getInstance().getConversationsAllMessageCount("S1012") > 0);
	}
}
