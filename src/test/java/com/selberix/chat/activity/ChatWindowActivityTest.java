/*
 * Robolectric tests of the chat window. Shared helpers log an account in and reach the main tabs,
 * open ChatWindowActivity with the extras its callers pass, read its newest message, and download
 * uploaded content over HTTP. Each test logs in and then sends text, voice, a photo or a file, or
 * deletes a message, by clicking views, feeding touch events and returning activity results by
 * hand. It then checks the EMMessage left in the list adapter or what HXSDKManager reports for the
 * conversation. Several tests then log in as the other side to see what arrived, and
 * ChatFragmentTest reuses main.
 */
package com.selberix.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.activity.NMainActivity;
import com.selberix.chat.easemob.Constant.ChatMsgType;
import com.selberix.chat.easemob.HXSDKManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

public class ChatWindowActivityTest extends AppTest {

	/** Logs in and returns the main tabs (the first login of a run shows the guide first). */
	public static Activity main(String account) throws Exception {
		Activity screen = logIn(account, PASSWORD);
		// logIn may stop on an earlier screen, such as the guide, and then the main tabs are
		// opened directly with islogin set.
		screen = screen instanceof NMainActivity ? screen : open(NMainActivity.class, new Intent().putExtra("islogin", true));
		// Robolectric hands each started intent out once, so the empty loop drains both queues; a
		// later getNextStartedActivity call sees only screens that the test starts itself.
		while (shadowOf(screen).getNextStartedActivity() != null || shadowOf(screen).getNextStartedActivityForResult() != null) {
			// the screens started on the way are left behind
		}
		return screen;
	}

	/** The main screen's 好友 tab: its rows (群组, 通讯录, …, then the friends). */
	public static ListView friends(Activity main) throws Exception {
		main.findViewById(R.id.main_tab_douxin).performClick();
		// The list is looked up only after the tab switch has put it on screen.
		waitFor("the friends tab", () -> main.findViewById(R.id.chat_friends_listview) != null);
		return (ListView) main.findViewById(R.id.chat_friends_listview);
	}

	/** The chat window as the conversations, friends and contact card start it. */
	public static ChatWindowActivity window(String id, String name, EMMessage.ChatType type) {
		// External storage is reported as mounted before the window is created.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		return open(ChatWindowActivity.class, new Intent().putExtra("chatuserid", id).putExtra("username", name)
				.putExtra("chattype", type.toString()));
	}

	static EMMessage last(ChatWindowActivity w) {
		ListView list = (ListView) w.findViewById(R.id.lv_chat_content);
		// The adapter's last item is the newest message, so the list must hold at least one.
		return (EMMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
	}

	@Test
	public void textIsSentAndHistoryPaged() throws Exception {
		main(TEACHER).findViewById(R.id.main_tab_douxin).performClick(); // the DouXin tab loads the faces' table
		// The 24 messages to 2002 go through the SDK before the window opens, so they arrive as
		// history rather than as sends seen on screen.
		for (int i = 0; i < 24; i++) {
			HXSDKManager.getInstance().sendMessage("2002", "张老师", "赵雪", "第" + i + "条", EMMessage.ChatType.Chat,
					ChatMsgType.CHAT_MSG_TYPE_TEXT, "");
		}
		ChatWindowActivity w = window("2002", "赵雪", EMMessage.ChatType.Chat);
		ListView list = (ListView) w.findViewById(R.id.lv_chat_content);
		assertEquals(android.view.View.GONE, w.findViewById(R.id.btn_send_message).getVisibility()); // nothing to send yet
		((EditText) w.findViewById(R.id.et_chat_input)).setText("周五开家长会[微笑]");
		w.findViewById(R.id.btn_send_message).performClick();
		settle();
		assertTrue(screenText(w).contains("周五开家长会"));
		assertTrue(list.getHeight() > 100 && list.getChildCount() > 1); // the messages can be read
		// There are 21 items: the message just sent, at position 20, and 20 of the 24 earlier
		// ones; the other 4 are left for paging.
		assertEquals(21, list.getAdapter().getCount());
		TextView sent = (TextView) list.getAdapter().getView(20, null, list).findViewById(R.id.ItemMsgTextView);
		// The face tag must show as exactly one ImageSpan in the sent bubble.
		assertEquals(1, ((Spanned) sent.getText()).getSpans(0, sent.length(), ImageSpan.class).length);
		list.setSelection(0);
		settle();
		// The scroll listener is read from AbsListView's private field and told that the list went
		// idle at the top, as a finished scroll would; that loads the older messages and brings
		// the count to 24 + 1 = 25.
		java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(25, list.getAdapter().getCount());

		main("zhaoxue");
		// For zhaoxue, all 25 messages from 1001 are unread, and the stored body keeps the face
		// tag as plain text.
		assertEquals(25, HXSDKManager.getInstance().chatUnreadMessageCount("1001"));
		assertEquals("周五开家长会[微笑]", ((com.easemob.chat.TextMessageBody) HXSDKManager.getInstance().loadMessage("1001").get(19).getBody()).getMessage());
	}

	@Test
	public void voiceIsRecordedAndSent() throws Exception {
		main(TEACHER);
		ChatWindowActivity w = window("2001", "李明", EMMessage.ChatType.Chat);
		// ib_voice switches to voice input; the press and release below go to the activity's
		// onTouchEvent at 5000,5000, with three seconds of looper time between them.
		w.findViewById(R.id.ib_voice).performClick();
		w.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5000, 5000, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		w.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5000, 5000, 0));
		settle();
		EMMessage voice = last(w);
		assertEquals(ChatMsgType.CHAT_MSG_TYPE_AUDIO.getValue(), voice.getIntAttribute("type", -1));
		// The additional attribute must carry the recording's duration, and the message must have
		// reached SUCCESS.
		assertTrue(voice.getStringAttribute("additional", "").contains("\"duration\""));
		assertEquals(EMMessage.Status.SUCCESS, voice.status);
	}

	@Test
	public void photoFromTheCameraIsUploadedAndSent() throws Exception {
		main(TEACHER);
		ChatWindowActivity w = window("1002", "王老师", EMMessage.ChatType.Chat);
		GridView menu = (GridView) w.findViewById(R.id.menuGridView);
		// Menu item 0 asks the camera for a photo written to the EXTRA_OUTPUT uri.
		menu.performItemClick(null, 0, 0);
		Intent camera = shadowOf(w).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera (a device) writes its photo where it was told, through the app's file provider
		try (OutputStream out = w.getContentResolver().openOutputStream((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			// A 1600x1200 JPEG at quality 90 is written to that uri.
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data intent, so the window must find the photo at the uri it
		// passed.
		shadowOf(w).receiveResult(camera, Activity.RESULT_OK, null);
		// The window then starts PhotoExcessiveActivity for a result; its send button returns the
		// image as base64 and a cached file path under the key cacehPath.
		Intent step = shadowOf(w).getNextStartedActivityForResult().intent;
		PhotoExcessiveActivity photo = (PhotoExcessiveActivity) open(PhotoExcessiveActivity.class, step);
		photo.findViewById(R.id.photo_excessive_send_btn).performClick();
		Intent result = shadowOf(photo).getResultIntent();
		assertTrue(result.getStringExtra("base64").length() > 0);
		shadowOf(w).receiveResult(step, Activity.RESULT_OK, result);
		waitFor("the upload", () -> last(w).getStringAttribute("url", "").length() > 0);
		assertEquals(ChatMsgType.CHAT_MSG_TYPE_IMAGE.getValue(), last(w).getIntAttribute("type", -1));
		// The downloaded upload must have as many bytes as the cached file.
		assertEquals(new File(result.getStringExtra("cacehPath")).length(), download(last(w).getStringAttribute("url", "")).length);
	}

	@Test
	public void pickedFileIsUploadedAndSent() throws Exception {
		main(PARENT);
		ChatWindowActivity w = window("1001", "张老师", EMMessage.ChatType.Chat);
		((GridView) w.findViewById(R.id.menuGridView)).performItemClick(null, 2, 2);
		Intent picker = shadowOf(w).getNextStartedActivityForResult().intent;
		assertEquals("com.selberix.bajx.activity.PickerFileActivity", picker.getComponent().getClassName());
		File file = File.createTempFile("请假条", ".txt");
		Files.write(file.toPath(), "明天请假一天".getBytes("UTF-8"));
		shadowOf(w).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("Path", file.getPath()).putExtra("Name", file.getName()));
		waitFor("the upload", () -> last(w).getStringAttribute("url", "").length() > 0);
		assertTrue(last(w).getStringAttribute("additional", "").contains(file.getName()));
		// The upload must hold the exact UTF-8 text written to the temp file.
		assertEquals("明天请假一天", new String(download(last(w).getStringAttribute("url", "")), "UTF-8"));
	}

	@Test
	public void messageDeletedFriendRequestedGroupOpened() throws Exception {
		main(TEACHER);
		ChatWindowActivity w = window("2003", "陈浩", EMMessage.ChatType.Chat);
		((EditText) w.findViewById(R.id.et_chat_input)).setText("发错了");
		w.findViewById(R.id.btn_send_message).performClick();
		settle();
		ListView list = (ListView) w.findViewById(R.id.lv_chat_content);
		// A long press on the newest bubble opens a popup whose itemTextView2 entry deletes the
		// message, leaving the conversation with 2003 empty.
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.bubbleLayout).performLongClick();
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.itemTextView2).performClick();
		assertEquals(0, HXSDKManager.getInstance().getConversationsAllMessageCount("2003"));

		w.findViewById(R.id.navigation_right_btn).performClick();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogListLV);
		// Picks the dialog's first entry; after chenhao logs in, the last message of conversation
		// S1012 must be addressed to 1001.
		items.performItemClick(null, 0, 0);
		settle();
		main("chenhao");
		assertEquals("1001", EMChatManager.getInstance().getConversation("S1012").getLastMessage().getTo());

		ChatWindowActivity group = window("g9", "家委会", EMMessage.ChatType.GroupChat);
		// In a group chat the right button starts GroupDetalisActivity and passes the group's id
		// as groupid.
		group.findViewById(R.id.navigation_right_btn).performClick();
		Intent details = shadowOf(group).getNextStartedActivity();
		assertEquals(GroupDetalisActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("g9", details.getStringExtra("groupid"));
	}

	public static byte[] download(String url) throws Exception {
		// Reads the whole response body of a plain GET into memory.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
