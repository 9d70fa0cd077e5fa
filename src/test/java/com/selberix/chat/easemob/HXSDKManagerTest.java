/*
 * Registers a subscriber on the app's event bus that records a label for each event it receives.
 * It then runs a friend request and a text from 1002 to 2003, 2003 accepting as chenhao, and 1002
 * logging in again. Every expected event must have arrived, in any order and alongside any others.
 * 2003 must be in the friend list, and the system message screen must show who accepted. The
 * subscriber is removed at the end so later tests do not feed its list.
 */
package com.selberix.chat.easemob;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.activity.SystemMsgActivity;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.chat.activity.ChatWindowActivityTest;

import org.junit.Test;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class HXSDKManagerTest extends AppTest {

	/** What reaches the screens through the event bus. */
	public static class Events {
		/**
		 * Each handler appends a label. The message handler reads the body as TextMessageBody, so
		 * it expects text messages only.
		 */
		final List<String> got = new ArrayList<String>();

		@Subscriber(tag = "hx_connection_success")
		public void connected(String s) {
			got.add("connected");
		}

		@Subscriber(tag = "message_send_status")
		public void sent(String id) {
			got.add("sent");
		}

		@Subscriber(tag = "send_apply_success")
		public void applied(String to) {
			got.add("applied " + to);
		}

		@Subscriber(tag = "Reciver_Message")
		public void message(EMMessage m) {
			got.add(m.getFrom() + " " + ((TextMessageBody) m.getBody()).getMessage());
		}

		@Subscriber(tag = "friends_change")
		public void friends(String s) {
			got.add("friends");
		}
	}

	@Test
	public void friendEventsReachTheScreensAndSystemMessages() throws Exception {
		Events events = new Events();
		EventBusUtils.addSubscriber(events);
		ChatWindowActivityTest.main("wanglaoshi");
		HXSDKManager.getInstance().addFriends("2003", "王老师");
		HXSDKManager.getInstance().sendMessage("2003", "王老师", "陈浩", "你好", EMMessage.ChatType.Chat,
				Constant.ChatMsgType.CHAT_MSG_TYPE_TEXT, "");
		ChatWindowActivityTest.main("chenhao");
		HXSDKManager.getInstance().acceptInvitation("1002");
		ChatWindowActivityTest.main("wanglaoshi");
		settle();
		// containsAll ignores order and extra events. The system messages are recorded by their
		// sender id, S1012 for the request and S1013 for the acceptance.
		assertTrue(events.got.toString(), events.got.containsAll(java.util.Arrays.asList("connected", "applied 2003", "sent",
				"S1012 我是王老师请求加你为好友", "S1013 对方已接受你的好友请求", "friends")));
		assertTrue(HXSDKManager.getInstance().isInFriendList("2003"));

		SystemMsgActivity messages = open(SystemMsgActivity.class, new Intent());
		// The accepter's name loads after the screen opens, so the test waits for it before
		// checking the acceptance text.
		waitFor("the name of who answered", () -> screenText(messages).contains("陈浩"));
		assertTrue(screenText(messages).contains("对方已接受你的好友请求"));
		EventBusUtils.removeSubscriber(events);
	}
}
