/*
 * Checks the notice managers and the raw message list against the test server. Answer keeps a
 * success result and a failure code in separate fields, and await waits until either is set. The
 * tests cover syncing sent notices by the stored date, a refusal for an unknown user, posting,
 * listing and counting a reply, and parsing the message list fetched through NetworkDataEngine.
 */
package com.selberix.bajx.datamanager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.activity.NoticActivity;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.NoticReply;
import com.selberix.bajx.entity.Notices;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.parseutils.ParseMessage;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.Message;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class NoticeManagersTest extends AppTest {

	/** Collects what a manager hands back: a result, or the fail code. */
	static class Answer implements DataParserComplete {
		/**
		 * Volatile makes a value set by a callback on another thread visible to the waiting test.
		 */
		volatile Object result;
		/**
		 * A separate field lets a failure code of 0 be told apart from a successful result.
		 */
		volatile Integer fail;

		public void parserCompleteSuccess(Object result) {
			this.result = result;
		}

		public void parserCompleteFail(int code) {
			fail = code;
		}

		Answer await() throws Exception {
			waitFor("the answer", () -> result != null || fail != null);
			return this;
		}
	}

	static ZBApplication app() {
		return (ZBApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void noticeListsSyncByDateAndRefuseAnUnknownUser() throws Exception {
		logIn(TEACHER, PASSWORD);
		List<Notices> sent = new ArrayList<Notices>();
		Answer first = new Answer();
		ModuleParseManager.loadSendNotic(app(), "", "1900-01-01", "1", sent, first);
		// The teacher has three sent notices.
		assertEquals(3, ((List<?>) first.await().result).size());
		// The date stored by the first load is passed as the starting point for the second.
		String since = com.selberix.bajx.utils.ConfigFileUtils.getConfigInfo(app(), "1001", "sendNoticNewestDate");
		List<Notices> newer = new ArrayList<Notices>();
		Answer again = new Answer();
		ModuleParseManager.loadSendNotic(app(), since, "1900-01-01", "1", newer, again);
		// Nothing was sent since the stored date, so the list is empty.
		assertEquals(0, ((List<?>) again.await().result).size());

		// Changing the user id in memory to an unknown id makes loadNotic fail with code 4.
		app().getUser_2().setUserid("9999");
		Answer refused = new Answer();
		ModuleParseManager.loadNotic(app(), "", "1900-01-01", "1", new ArrayList<Notices>(), refused);
		assertEquals(Integer.valueOf(4), refused.await().fail);
	}

	@Test
	public void aReplyIsListedAndCounted() throws Exception {
		logIn(PARENT, PASSWORD);
		Answer posted = new Answer();
		PostModultDataManager.postNoticReply(app(), "3", "2001", "1001", "已阅，谢谢老师。", posted);
		// A successful post answers 1.
		assertEquals(1, posted.await().result);
		Answer listed = new Answer();
		BasicModuleParseManager.noticReplyList(app(), "3", "1", listed);
		List<NoticReply> replies = (List<NoticReply>) listed.await().result;
		assertEquals("已阅，谢谢老师。", replies.get(0).getContent());
		assertEquals("李明", replies.get(0).getUsername());
		Answer counted = new Answer();
		BasicModuleParseManager.noticReplyCount(app(), "3", counted);
		assertEquals(1, counted.await().result);
		Answer unknown = new Answer();
		BasicModuleParseManager.noticReplyList(app(), "99", "1", unknown);
		// An unknown notice makes the reply list fail with code 0.
		assertEquals(Integer.valueOf(0), unknown.await().fail);
	}

	@Test
	public void messagesListTheNoticesReceived() throws Exception {
		logIn(PARENT, PASSWORD);
		NoticActivity screen = open(NoticActivity.class, new Intent());
		RequestParams params = new RequestParams();
		params.put("page", "1");
		// The key is built for user 2001, the same user the request names.
		params.put("key", new KeyUtils().getKey("2001"));
		params.put("code", "10086");
		params.put("userid", "2001");
		JSONObject[] reply = new JSONObject[1];
		// Fetches the raw JSON for the message list, with the notice screen as the context.
		NetworkDataEngine.getSchoolDataFromServer(screen, "message/list?", params, json -> reply[0] = json);
		waitFor("messages", () -> reply[0] != null);
		List<Message> messages = new ArrayList<Message>();
		// The parser returns 1 and fills the list with three messages.
		assertEquals(1, ParseMessage.parseMessageJsonData(reply[0], messages));
		assertEquals(3, messages.size());
		assertEquals("王老师", messages.get(0).getMesName());
	}
}
