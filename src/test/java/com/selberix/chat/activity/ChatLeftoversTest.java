/*
 * Covers chat screens that the app never starts or hosts. ChatMainActivity is started directly,
 * and ContactsFragment and DouXinMessgeFragment are hosted in the main tabs through
 * HostedModuleFragmentsTest.host. seed logs in as wanglaoshi (1002), sends a text to 2001 and asks
 * 2001 to be a friend. The tests that use it then log in as the parent, so that message and
 * request are what their lists show.
 */
package com.selberix.chat.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

import com.easemob.chat.EMMessage;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.fragment.DouXinMessgeFragment;
import com.selberix.bajx.fragment.HostedModuleFragmentsTest;
import com.selberix.chat.easemob.Constant.ChatMsgType;
import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.chat.fragment.ContactsFragment;

import org.junit.Test;

/** The chat screens that nothing in the app starts or hosts, started and hosted as a host would. */
public class ChatLeftoversTest extends AppTest {

	/** 王老师 (1002) writes to 李明 (2001) and asks to be his friend. */
	private static void seed() throws Exception {
		// The sender's account must be logged in before the message and the request are made, and
		// the parent's login comes only after seed returns.
		ChatWindowActivityTest.main("wanglaoshi");
		HXSDKManager.getInstance().sendMessage("2001", "王老师", "李明", "明天春游记得带水", EMMessage.ChatType.Chat,
				ChatMsgType.CHAT_MSG_TYPE_TEXT, "");
		HXSDKManager.getInstance().addFriends("2001", "王老师");
	}

	@Test
	public void chatMainActivityShowsTabsAndConversations() throws Exception {
		seed();
		ChatWindowActivityTest.main(PARENT);
		final ChatMainActivity chat = open(ChatMainActivity.class, new Intent());
		// Conversations load asynchronously, so the screen is read only after the seeded text
		// appears.
		waitFor("the conversations", () -> screenText(chat).contains("明天春游记得带水"));
		String text = screenText(chat);
		// The three tab labels and the sender's name must all be on screen, not just the message
		// text.
		assertTrue(text, text.contains("消息") && text.contains("好友") && text.contains("群组") && text.contains("王老师"));
	}

	@Test
	public void contactsFragmentShowsItsList() throws Exception {
		// The fragment is hosted on the parent's main tabs and settled before its list's
		// visibility is checked.
		ActionBarActivity main = HostedModuleFragmentsTest.host((ActionBarActivity) ChatWindowActivityTest.main(PARENT), new ContactsFragment());
		settle();
		assertTrue(main.findViewById(R.id.contacts_list).isShown());
	}

	@Test
	public void douXinMessgeFragmentShowsConversationsAndFriends() throws Exception {
		seed();
		ActionBarActivity parent = (ActionBarActivity) ChatWindowActivityTest.main(PARENT);
		// Accepting 1002's request makes it a friend, which is what the friends page is later
		// expected to list.
		HXSDKManager.getInstance().acceptInvitation("1002");
		final ActionBarActivity main = HostedModuleFragmentsTest.host(parent, new DouXinMessgeFragment());
		waitFor("the conversations", () -> screenText(main).contains("明天春游记得带水"));
		assertTrue(screenText(main).contains("联系人"));
		((android.support.v4.view.ViewPager) main.findViewById(R.id.douxin_pager)).setCurrentItem(1);
		// The friends list view exists only after the pager builds page 1, so the wait checks for
		// null before reading its text.
		waitFor("the friends", () -> main.findViewById(R.id.chat_friends_listview) != null
				&& screenText(main.findViewById(R.id.chat_friends_listview)).contains("王老师"));
	}
}
