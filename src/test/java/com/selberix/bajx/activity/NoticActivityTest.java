/*
 * Tests the notice list: the received and sent boxes, paging and pull refresh, marking a notice
 * read, replies and the editor's reply threads, and the demo screen. notices logs in and opens the
 * list; next builds whatever screen was last started. notice appends a record to the server's
 * notice list, the way a sender's send would. rows counts rows in the app's local database through
 * the application's helper. Each test checks both the screen and the server or local tables.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.database.utils.DBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import schoolserver.SchoolServer;

public class NoticActivityTest extends AppTest {

	static ZBApplication app() {
		return (ZBApplication) RuntimeEnvironment.getApplication();
	}

	/** Opens the screen that the given one started, with its intent. */
	static Activity next(Activity from) throws Exception {
		Intent next = waitForNextScreen(from, () -> false);
		// The screen is built from the started intent, so its extras reach the new activity.
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	/** Logs in and opens the notice list as the home tile and the S1001 session start it. */
	static NoticActivity notices(String account) throws Exception {
		logIn(account, PASSWORD);
		// CLEAR_TOP is set the way the home tile and the S1001 session start the list.
		return open(NoticActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	static PullToRefreshListView list(Activity notices) {
		return (PullToRefreshListView) notices.findViewById(R.id.noticelv);
	}

	public static int rows(String sql, String... args) {
		// rawQueryquery is used as it stands. The cursor is closed once its row count is read.
		Cursor cursor = app().helper.rawQueryquery(sql, args);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** Stores a notice on the server as its sender would have sent it. */
	JsonObject notice(String from, String title, String date, String... to) {
		// The id comes from the server's next id for notices. The content is the title plus "的内容",
		// and readby starts empty. The record is appended to the list, so the next sync returns
		// it.
		JsonObject notice = new JsonObject();
		notice.addProperty("id", server.nextId("notices"));
		notice.addProperty("userid", from);
		notice.addProperty("title", title);
		notice.addProperty("content", title + "的内容");
		notice.addProperty("date", date);
		JsonArray receivers = new JsonArray();
		for (String uid : to) {
			receivers.add(uid);
		}
		notice.add("to", receivers);
		notice.add("readby", new JsonArray());
		server.list("notices").add(notice);
		return notice;
	}

	@Test
	public void parentReadsHisNoticesAndANewOneAfterTheSync() throws Exception {
		logIn(PARENT, PASSWORD);
		// Seeds an unread count of 2 for the parent against this target. Opening the list must
		// reset it to 0.
		ContentValues badge = new ContentValues();
		badge.put("userid", "2001");
		badge.put("targetID", "40001001@127.0.0.1");
		badge.put("badgecount", 2);
		app().helper.getWritableDatabase().insert("lastest_chat_msg", null, badge);

		NoticActivity notices = open(NoticActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		waitFor("the list", () -> screenText(notices).contains("寒假安全提醒"));
		String text = screenText(notices);
		assertTrue(text.contains("家长会通知") && text.contains("数学竞赛报名") && text.contains("张老师"));
		// A notice sent only to teachers is not shown to the parent, and three notices are stored
		// locally for 2001.
		assertFalse(text.contains("教研活动安排"));
		assertEquals(0, DBManager.getInstance(app()).msgUnreadCount("2001", "40001001@127.0.0.1"));
		assertEquals(3, rows("select * from notice where userid=?", "2001"));

		// The new notice is dated now so that it sorts first. A pull from the start fetches it and
		// raises the local count to 4.
		notice("1001", "运动会通知", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "2001");
		list(notices).performPull(PullToRefreshBase.Mode.PULL_FROM_START);
		waitFor("the new notice", () -> screenText(notices).contains("运动会通知"));
		assertEquals(4, rows("select * from notice where userid=?", "2001"));
	}

	@Test
	public void teacherSwitchesToTheSentBoxAndPagesOn() throws Exception {
		// Twelve old notices, numbered 10 to 21, on successive days of one month. All are from the
		// teacher 1001, so they fill the sent box together with its three seeded ones.
		for (int i = 10; i < 22; i++) {
			notice("1001", "旧通知" + i, "2026-11-" + i + " 08:00:00", "2002");
		}
		NoticActivity notices = notices(TEACHER);
		waitFor("received", () -> screenText(notices).contains("期末监考安排"));
		notices.findViewById(R.id.sendnoticbto).performClick();
		waitFor("sent", () -> screenText(notices).contains("教研活动安排"));
		assertFalse(screenText(notices).contains("期末监考安排"));
		ListView rows = list(notices).getRefreshableView();
		// pages of 10: the three seeded notices and the seven newest old ones
		waitFor("page 1", () -> rows.getAdapter().getCount() == 10 + 2);
		// Page 1 holds the three seeded notices and old ones 21 down to 15, so 11 is not there
		// yet. Page 2 brings the total to 15, which reads as 17.
		assertTrue(rows.getAdapter().getCount() == 12 && !screenText(notices).contains("旧通知11"));
		list(notices).performPull(PullToRefreshBase.Mode.PULL_FROM_END);
		waitFor("page 2", () -> rows.getAdapter().getCount() == 15 + 2);
		// The local sendnotice table holds 10 rows for 1001 even after page 2 has loaded.
		assertEquals(10, rows("select * from sendnotice where userid=?", "1001"));

		// a tab switch starts the list again at page 1; a newer deletion stamp waits for page 1 (the pull-down), which does too
		notices.findViewById(R.id.mynoticbto).performClick();
		// The received box shows a loading dialog first; switching back waits until it has closed.
		waitFor("the received box's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		long switched = System.currentTimeMillis();
		notices.findViewById(R.id.sendnoticbto).performClick();
		waitFor("page 1 again", () -> rows.getAdapter().getCount() == 10 + 2);
		serverQuiet(switched); // the stored page 1 shows at once: the stamp changes once the server's page 1 is in
		// The deletion stamp is set later than every notice, after page 1 has loaded. The next
		// page-2 pull still shows all 15; the pull from the start then drops back to page 1 before
		// paging works again.
		server.state.addProperty("deldate", "2099-01-01");
		list(notices).performPull(PullToRefreshBase.Mode.PULL_FROM_END);
		waitFor("page 2 again", () -> rows.getAdapter().getCount() == 15 + 2);
		list(notices).performPull(PullToRefreshBase.Mode.PULL_FROM_START);
		waitFor("the stamp", () -> rows.getAdapter().getCount() == 10 + 2);
		list(notices).performPull(PullToRefreshBase.Mode.PULL_FROM_END);
		waitFor("page 2 after the stamp", () -> rows.getAdapter().getCount() == 15 + 2);
	}

	@Test
	public void readingANoticeMarksItRead() throws Exception {
		NoticActivity notices = notices(PARENT);
		waitFor("the list", () -> screenText(notices).contains("寒假安全提醒"));
		ListView rows = list(notices).getRefreshableView();
		// The scan starts at position 1 and walks forward to the notice whose id is "3".
		int at = 1;
		while (!"3".equals(((com.selberix.bajx.entity.Notices) rows.getItemAtPosition(at)).getNoticeid())) {
			at++;
		}
		rows.performItemClick(rows.getChildAt(at), at, at);
		Activity details = next(notices);
		assertEquals(NoticeDetailsActivity.class, details.getClass());
		WebView page = (WebView) details.findViewById(R.id.webView);
		// The details page loads a URL that ends with that notice's id.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&&id=3"));
		// Reading adds the parent to the notice's readby on the server and sets read_status to 1
		// in the local row.
		waitFor("read on the server", () -> SchoolServer.contains(server.find("notices", "id", "3").getAsJsonArray("readby"), "2001"));
		assertEquals(1, rows("select * from notice where userid=? and id=? and read_status=1", "2001", "3"));
	}

	@Test
	public void parentRepliesAndTheEditorSeesTheThreads() throws Exception {
		logIn(PARENT, PASSWORD);
		// The extras give the notice id, its read state under the key "readStatu", and the
		// editor's id.
		Activity details = open(NoticeDetailsActivity.class, new Intent().putExtra("noticeid", "1")
				.putExtra("readStatu", 1).putExtra("editorid", "1001"));
		((android.support.v7.app.AppCompatActivity) details).getSupportActionBar().getCustomView()
				.findViewById(R.id.right_top_btn).performClick();
		Activity replies = next(details);
		assertEquals(NoticReplyActivity.class, replies.getClass());
		waitFor("replies", () -> screenText(replies).contains("好的，谢谢配合。"));
		assertTrue(screenText(replies).contains("收到，准时参加。"));
		// The third stored reply is not listed for this parent, though the editor sees it later.
		assertFalse(screenText(replies).contains("请问可以晚到半小时吗？"));

		replies.findViewById(R.id.reply_bto).performClick();
		forgetMessageBar();
		// Sending with an empty field stores nothing, so the server still has three replies, and
		// it shows a prompt. The six-second idle then lets the prompt's delayed work pass.
		replies.findViewById(R.id.send_bto).performClick();
		settle();
		assertEquals(3, server.list("noticereplies").size());
		assertTrue(screenText(replies).contains("请输入回复内容"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		((EditText) replies.findViewById(R.id.mainChatEditText)).setText("孩子会准时到。");
		replies.findViewById(R.id.send_bto).performClick();
		// The check looks only at the reply list, since the edit field could hold the same text.
		waitFor("my reply", () -> screenText(replies.findViewById(R.id.reply_listview)).contains("孩子会准时到。"));
		assertEquals(View.VISIBLE, replies.findViewById(R.id.reply_layout).getVisibility());

		logIn(TEACHER, PASSWORD);
		Activity editor = open(EditorNoticReplyActivity.class, new Intent().putExtra("noticId", "1"));
		waitFor("threads", () -> screenText(editor).contains("孩子会准时到。"));
		String text = screenText(editor);
		assertTrue(text.contains("请问可以晚到半小时吗？") && text.contains("好的，谢谢配合。"));
		ListView threads = (ListView) editor.findViewById(R.id.editor_reply_listview);
		// The editor sees three threads and answers the first one through its reply button.
		assertEquals(3, threads.getAdapter().getCount());
		threads.getChildAt(0).findViewById(R.id.reply_btn).performClick();
		((EditText) editor.findViewById(R.id.editor_reply_edit)).setText("不客气。");
		editor.findViewById(R.id.editor_reply_send_bto).performClick();
		// the list, not the field, which holds the text until the answer
		waitFor("the editor's reply", () -> screenText(threads).contains("不客气。"));
		// The editor's answer is stored with the parent's id as its "gid", tying it to that
		// parent's thread.
		assertEquals("2001", SchoolServer.str(server.find("noticereplies", "content", "不客气。"), "gid"));
	}

	@Test
	public void theDemoScreenLetsATeacherWrite() throws Exception {
		logIn(TEACHER, PASSWORD);
		// The demo screen is titled for notices, and its right button opens the compose screen.
		BaseSunshineDemoActivity demo = open(BaseSunshineDemoActivity.class, new Intent());
		assertEquals("通知公告", demo.navTitleText.getText().toString());
		demo.navRightBtn.performClick();
		assertEquals(NewNoticeActivity.class, next(demo).getClass());
	}
}
