/*
 * Tests the share feed on the study tab and the share detail screen. shareFeed moves to the shares
 * page and returns the inner list once a known share shows. openShare clicks a share by its text
 * and opens the detail activity from the intent that click starts. The tests cover liking,
 * replying to and downloading a share's attachment, and reaching a share's media, gift and report
 * screens. They also cover posting a new share with a video and a file and finding it first in the
 * feed.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Reply;
import com.selberix.bajx.entity.ShareEntity;
import com.selberix.bajx.fragment.SchoolNewsTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Shares; a tall screen, so that the feed shows all its rows. */
@Config(qualifiers = "h3000dp")
public class ShareTest extends AppTest {

	/** The share feed on the study tab, once it shows the share of the given text. */
	static ListView shareFeed(final Activity main, final String text) throws Exception {
		// The study tab is shown and settled before its pager is reached; pager page 1 holds the
		// shares.
		main.findViewById(R.id.main_tab_study).performClick();
		settle();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		waitFor("the shares", () -> screenText(main).contains(text));
		// The inner ListView is returned. The tests below treat position 1 as its first data row.
		return ((PullToRefreshListView) main.findViewById(R.id.lv_share)).getRefreshableView();
	}

	static ShareDetalisActivity openShare(Activity main, ListView feed, String text) {
		// The row is matched on the share's content, so its position does not matter.
		SchoolNewsTest.clickRow(feed, item -> ((ShareEntity) item).getContent().equals(text));
		return open(ShareDetalisActivity.class, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aShareIsLikedOpenedAndAnswered() throws Exception {
		final Activity main = SchoolNewsTest.mainScreen(PARENT);
		final ListView feed = shareFeed(main, "今天数学课上同学们表现很棒！");
		// The search starts at position 1 and walks forward until the share with id 2. It has no
		// end bound, so the share must be in the feed.
		int row = 1;
		while (!((ShareEntity) feed.getItemAtPosition(row)).getId().equals("2")) {
			row++;
		}
		final ShareEntity own = (ShareEntity) feed.getItemAtPosition(row);
		// The row's view is built from the adapter and its like area clicked directly. The
		// entity's count must reach 1, and the server's support list must then hold the parent's
		// id.
		feed.getAdapter().getView(row, null, feed).findViewById(R.id.support_layout).performClick();
		waitFor("the like", () -> own.getSupportCount() == 1);
		assertTrue(server.find("shares", "id", "2").getAsJsonArray("support").toString().contains("2001"));

		final ShareDetalisActivity details = openShare(main, feed, "今天数学课上同学们表现很棒！");
		waitFor("the replies", () -> screenText(details).contains("老师辛苦了"));
		// The reply button opens the input before the text is typed and sent.
		details.findViewById(R.id.reply_bto).performClick();
		((EditText) details.findViewById(R.id.enterEditText)).setText("谢谢王老师");
		details.findViewById(R.id.send_bto).performClick();
		final ListView replies = (ListView) details.findViewById(R.id.listview);
		// The last row of the reply list must become a Reply with the sent text. The instanceof
		// check keeps rows of other types from being cast.
		waitFor("the reply sent", () -> replies.getItemAtPosition(replies.getCount() - 1) instanceof Reply
				&& ((Reply) replies.getItemAtPosition(replies.getCount() - 1)).getContent().equals("谢谢王老师"));

		// the attachment downloaded: its state is kept in the share's row
		details.findViewById(R.id.attach_image).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogListLV);
		// Entry 0 of the attachment dialog starts the download.
		choices.performItemClick(null, 0, 0);
		final ZBApplication app = (ZBApplication) RuntimeEnvironment.getApplication();
		// The download counts as done when the local share table's annexStatus for user 2001 and
		// share 1 equals the download status value. The cursor is closed on every try.
		waitFor("the download", () -> {
			Cursor c = app.helper.rawQueryquery("select annexStatus from share where userid=? and id=?",
					new String[] { "2001", "1" });
			boolean done = c.moveToFirst() && c.getString(0).equals(String.valueOf(
					com.selberix.bajx.entity.NWork.ANNEX_STATUS.download));
			c.close();
			return done;
		});
		// saved under its name, and opened by its type
		details.findViewById(R.id.attach_image).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogListLV)).performItemClick(null, 0, 0);
		// Once downloaded, the same dialog entry opens the file with an intent whose path ends
		// with the attachment's name. Its type, text/plain, matches the .txt ending.
		Intent opened = shadowOf(details).getNextStartedActivity();
		assertTrue(opened.getData().getPath(), opened.getData().getPath().endsWith("/练习题.txt"));
		assertEquals("text/plain", opened.getType());
	}

	@Test
	public void aSharesMediaGiftAndReportAreReached() throws Exception {
		Activity main = SchoolNewsTest.mainScreen(TEACHER);
		ListView feed = shareFeed(main, "周末和孩子一起去了科技馆。");
		// The feed row must show both pictures before the detail screen opens.
		NWorkActivityTest.picturesShown(NWorkActivityTest.inRow(main, "周末和孩子一起去了科技馆。", R.id.pictureGridView), 2);
		ShareDetalisActivity details = openShare(main, feed, "周末和孩子一起去了科技馆。");
		// A nonzero width shows the detail layout was measured.
		assertTrue("the like button has a size", details.findViewById(R.id.btn_support).getWidth() > 0);
		NWorkActivityTest.picturesShown(details.findViewById(R.id.image_gridview), 2);
		// The voice and video images each start a player whose extra carries that attachment's
		// server URL.
		details.findViewById(R.id.voice_img).performClick();
		Intent voice = shadowOf(details).getNextStartedActivity();
		assertEquals(PlayRecordActivity.class.getName(), voice.getComponent().getClassName());
		assertEquals("http://files.example/dxfile/fileRead/share-seed-2/讲解.mp3", voice.getStringExtra("voicePath"));
		details.findViewById(R.id.video_img).performClick();
		assertEquals("http://files.example/dxfile/fileRead/share-seed-3/实验.mp4",
				shadowOf(details).getNextStartedActivity().getStringExtra("videoUrl"));
		details.findViewById(R.id.btn_gift).performClick();
		Intent gift = shadowOf(details).getNextStartedActivity();
		assertEquals(GiftActivity.class.getName(), gift.getComponent().getClassName());
		// The gift screen gets a ReceiveGift parcelable whose pid must be 2002.
		assertEquals("2002", ((com.selberix.bajx.entity.ReceiveGift) gift.getExtras().getParcelable("receiveGift")).getPid());
		details.findViewById(R.id.navigation_right_btn).performClick();
		Intent report = shadowOf(details).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		// The report screen is given the share's id, 2, as sid.
		assertEquals("2", report.getStringExtra("sid"));
	}

	@Test
	public void aShareWithAVideoAndAFileIsPostedAndFirstInTheFeed() throws Exception {
		final Activity main = SchoolNewsTest.mainScreen(PARENT);
		final ListView feed = shareFeed(main, "今天数学课上同学们表现很棒！");
		main.findViewById(R.id.right_top_btn).performClick();
		ShareActivity share = open(ShareActivity.class, shadowOf(main).getNextStartedActivity());
		// Posting with no text is refused with the prompt, and the server still holds only its two
		// shares.
		share.findViewById(R.id.public_nav_right_btn).performClick();
		assertTrue(screenText(share).contains("请输入分享内容..."));
		assertEquals(2, server.list("shares").size());

		// Real files are written to the cache folder so their paths can be read; the video needs
		// only a few bytes.
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File video = new File(dir, "图书角.mp4");
		File file = new File(dir, "报名表.txt");
		Files.write(video.toPath(), new byte[] { 1, 2, 3 });
		Files.write(file.toPath(), "报名表".getBytes("UTF-8"));
		share.findViewById(R.id.video_bto).performClick();
		// Results from the video and file pickers are handed in by hand with the extras those
		// pickers set: videoPath, then Name and Path.
		shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("videoPath", video.getPath()));
		share.findViewById(R.id.file_bto).performClick();
		shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("Name", file.getName()).putExtra("Path", file.getPath()));
		((EditText) share.findViewById(R.id.work_content_edit)).setText("班级图书角开张了");
		share.findViewById(R.id.public_nav_right_btn).performClick();
		// The new share must show at position 1, the first data row, which the wait checks by
		// content.
		waitFor("the share in the feed", () -> feed.getItemAtPosition(1) instanceof ShareEntity
				&& ((ShareEntity) feed.getItemAtPosition(1)).getContent().equals("班级图书角开张了"));
		ShareEntity sent = (ShareEntity) feed.getItemAtPosition(1);
		// The video URL must point at the server's file store, not at the local path.
		assertTrue(sent.getVideoUrl().startsWith("http://files.example/dxfile/fileRead/"));
		assertEquals("报名表.txt", sent.getAnnexs().get(0).getName());
		// My Shares' row reads the file's name
		final MyShareActivity mine = SchoolNewsTest.userModule(main, "3002", MyShareActivity.class);
		waitFor("my share's file", () -> screenText(mine).contains("报名表.txt"));
	}
}
