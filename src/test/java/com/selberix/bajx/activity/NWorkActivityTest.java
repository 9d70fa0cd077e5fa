/*
 * Homework tests run on a tall screen qualifier so that every list row is laid out and can be
 * found. The file also holds view helpers that other tests reuse. find searches the view tree for
 * text, tap clicks what it finds the way a finger would, inRow reaches a view in the row showing a
 * text, picturesShown waits for picture grids to load, and returnResult passes a finished screen's
 * result back. The tests cover listing, likes, setting homework, replies, handing in with a retry,
 * and viewing hand-ins.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selberix.bajx.AppTest;
import schoolserver.SchoolServer;
import com.selberix.bajx.R;
import com.selberix.bajx.entity.PhotoInfo;
import com.selberix.bajx.entity.PhotoSerializable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Homework; a tall screen, so that the lists show all their rows. */
@Config(qualifiers = "h3000dp")
public class NWorkActivityTest extends AppTest {

	/** Taps the view showing a text (a list row or a button) under a root, as a finger would. */
	public static void tap(View root, String text) {
		// An exact match is preferred; only if none exists is a view containing the text accepted.
		View view = find(root, text, true);
		view = view != null ? view : find(root, text, false);
		if (view == null) {
			// The failure message includes the whole screen text, so a missing label can be seen
			// in the report.
			throw new AssertionError("no \"" + text + "\" in:\n" + screenText(root));
		}
		// The loop climbs until a parent is no longer a View, which happens at the window root.
		for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
			if (child.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child.getParent();
				// The row's adapter position and item id are passed to performItemClick, as a real
				// row tap would.
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// Outside a list, the nearest ancestor with a click listener, or the view itself, is
		// clicked instead.
		for (View v = view; ; v = (View) v.getParent()) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
		}
	}

	/** Taps a text in the dialog shown last. */
	static void tapDialog(String text) throws Exception {
		// A dialog's content can appear after it opens, so the exact text is awaited before the
		// tap.
		waitFor(text, () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, true) != null);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** The first visible text view showing the text (or, not exact, a text holding it). */
	static View find(View view, String text, boolean exact) {
		// GONE and INVISIBLE views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only TextViews and their subclasses, such as buttons and edit fields, are compared;
		// other views are only searched through.
		String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
		if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
			return view;
		}
		// The search is depth-first in child order, so the first match in that order wins.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, exact);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A view of an id within the list row that shows a text. */
	static View inRow(Activity screen, String text, int id) {
		// The text must be on screen, or view is null here. The loop climbs from the text until an
		// ancestor, itself included, contains the id, which is the row holding both.
		View view = find(screen.getWindow().getDecorView(), text, false);
		while (view.findViewById(id) == null) {
			view = (View) view.getParent();
		}
		return view.findViewById(id);
	}

	/**
	 * Waits until a picture grid shows its pictures, each with its image (served as a thumbnail) loaded, at a size
	 * of its own (a cell of none still takes the size of an image that an earlier test left in the loader's cache).
	 */
	static void picturesShown(View grid, int count) throws Exception {
		waitFor(count + " pictures shown", () -> {
			int shown = 0;
			for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
				ImageView image = (ImageView) ((ViewGroup) grid).getChildAt(i).findViewById(R.id.work_image);
				// A cell counts only with a positive layout height, a laid-out height and a
				// drawable. For example, two cells with one image still loading give 1, so a wait
				// for 2 continues.
				shown += image.getLayoutParams().height > 0 && image.getHeight() > 0 && image.getDrawable() != null ? 1 : 0;
			}
			return shown == count;
		});
	}

	@Test
	public void listsTheHomeworkOfTheUserAndCountsALike() throws Exception {
		Activity teacher = Home.tile(TEACHER, "progress");
		assertEquals(NWorkActivity.class, teacher.getClass());
		waitFor("the teacher's list", () -> screenText(teacher).contains("雪地里的小画家"));
		assertTrue(screenText(teacher).contains("写一段关于冬天的话"));
		// The teacher's list must leave out homework that belongs to another teacher.
		assertFalse(screenText(teacher).contains("口算题")); // another teacher's

		Activity parent = Home.tile(PARENT, "progress");
		waitFor("the parent's list", () -> screenText(parent).contains("口算题"));
		// The parent's list must leave out homework set for another class.
		assertFalse(screenText(parent).contains("写一段关于冬天的话")); // another class's
		assertTrue(screenText(parent).contains("口算练习.doc"));
		assertEquals(View.VISIBLE, inRow(parent, "听录音跟读", R.id.audioImageView).getVisibility());
		assertEquals(View.VISIBLE, inRow(parent, "听录音跟读", R.id.videoImageView).getVisibility());
		// The audio and video icons show, and exactly one picture has loaded for that homework.
		picturesShown(inRow(parent, "听录音跟读", R.id.pictureGridView), 1);
		TextView likes = (TextView) inRow(parent, "口算题", R.id.support_count_text);
		inRow(parent, "口算题", R.id.support_layout).performClick();
		// The like count is polled because the count text updates only after the server answers.
		waitFor("the like", () -> likes.getText().toString().contains("1"));
		// The server's record of work 2 now lists the liker in its support array.
		assertTrue(server.find("works", "id", "2").getAsJsonArray("support").toString().contains("李明"));
	}

	/** Hands a started-for-result screen's result back to its starter, as the system does when it finishes. */
	static void returnResult(Activity starter, Activity started) {
		// Robolectric's receiveResult matches the started intent to the request code it was
		// started with, then delivers the code and data the started screen set.
		shadowOf(starter).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	@Test
	public void teacherSetsHomeworkForAClassAndItsParentsSeeIt() throws Exception {
		Activity list = Home.tile(TEACHER, "progress");
		list.findViewById(R.id.navigation_right_btn).performClick();
		// The right button opens a dialog of homework kinds; the text option leads to the compose
		// screen.
		tapDialog("文字作业");
		Activity compose = Home.next(list);
		assertEquals(NewWorkActivity.class, compose.getClass());
		compose.findViewById(R.id.public_nav_right_btn).performClick();
		// Sending with no receiver picked keeps the screen open and shows this prompt.
		assertTrue(screenText(compose).contains("请选择作业接收人"));

		compose.findViewById(R.id.add_class_btn).performClick();
		Activity classes = Home.next(compose);
		tap(classes.getWindow().getDecorView(), "一年级(1)班");
		Activity students = Home.next(classes);
		students.findViewById(R.id.public_nav_right_btn).performClick(); // 全班
		// Results pass back innermost first: the students picker to the class list, then the class
		// list to the compose screen.
		returnResult(classes, students);
		returnResult(compose, classes);
		assertTrue(screenText(compose).contains("一年级(1)班"));
		((EditText) compose.findViewById(R.id.work_content_edittext)).setText("明天带彩笔上美术课。");
		compose.findViewById(R.id.public_nav_right_btn).performClick();
		tapDialog("继续");
		// The server is polled for the new content before the list is checked, since the list
		// shows it only after a sync.
		waitFor("the homework stored", () -> server.find("works", "content", "明天带彩笔上美术课。") != null);
		waitFor("the teacher's list after the sync", () -> screenText(list).contains("明天带彩笔上美术课"));

		Activity parent = Home.tile(PARENT, "progress");
		waitFor("the parent's list", () -> screenText(parent).contains("明天带彩笔上美术课"));
	}

	/** The details of the parent's homework 雪地里的小画家, opened from its reply row, with their replies. */
	static Activity workReplies() throws Exception {
		Activity list = Home.tile(PARENT, "progress");
		waitFor("the list", () -> screenText(list).contains("雪地里的小画家"));
		// The reply row, not the homework row, opens the details with their replies.
		inRow(list, "雪地里的小画家", R.id.reply_layout).performClick();
		Activity details = Home.next(list);
		waitFor("the replies", () -> screenText(details).contains("用铅笔写就可以"));
		return details;
	}

	@Test
	public void repliesAreListedAndOneIsSent() throws Exception {
		Activity details = workReplies();
		assertTrue(screenText(details).contains("孩子今天发烧")); // his own private question
		// The reply button shows the reply box with its send button.
		details.findViewById(R.id.reply_bto).performClick();
		((EditText) details.findViewById(R.id.reply_edittext)).setText("已经背熟了。");
		details.findViewById(R.id.send_bto).performClick();
		waitFor("the reply listed", () -> screenText(details).contains("已经背熟了"));
	}

	@Test
	public void aReplyToAReplyWithThePublicBoxClearedIsStoredPrivate() throws Exception {
		Activity details = workReplies();
		inRow(details, "用铅笔写就可以", R.id.reply_btn).performClick();
		((CheckBox) details.findViewById(R.id.publish_check_open)).setChecked(false);
		((EditText) details.findViewById(R.id.reply_edittext)).setText("好的，谢谢老师。");
		details.findViewById(R.id.send_bto).performClick();
		waitFor("the reply stored", () -> server.find("workreplies", "content", "好的，谢谢老师。") != null);
		assertEquals("0", SchoolServer.str(server.find("workreplies", "content", "好的，谢谢老师。"), "ishow"));
	}

	@Test
	public void parentHandsInTextAndAnImage() throws Exception {
		Activity list = Home.tile(PARENT, "progress");
		waitFor("the list", () -> screenText(list).contains("听写错的词语"));
		tap(list.getWindow().getDecorView(), "听写错的词语");
		// The tap starts the next screen only after an asynchronous step, so the test waits for a
		// started activity.
		waitFor("the status", () -> shadowOf(list).peekNextStartedActivity() != null);
		Activity submit = Home.next(list);
		assertEquals(StudentSubmitWorkActivity.class, submit.getClass());
		((EditText) submit.findViewById(R.id.work_content_edit)).setText("每个词写了五遍。");
		submit.findViewById(R.id.image_bto).performClick();
		tapDialog("本地图片");
		// The gallery intent is taken from the started-for-result queue so its result can be
		// delivered to it.
		Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
		File photo = new File(submit.getCacheDir(), "page.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 2000 by 1500 PNG is written to the cache directory to play the picked photo.
			Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PhotoInfo info = new PhotoInfo();
		info.setPath_absolute(photo.getPath());
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		photos.add(info);
		PhotoSerializable picked = new PhotoSerializable();
		picked.setList(photos);
		// The picker's result carries the one path inside a PhotoSerializable under the
		// "photoSerializable" extra.
		shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photoSerializable", picked));
		waitFor("the image shown", () -> ((AdapterView<?>) submit.findViewById(R.id.image_gridview)).getCount() == 1);
		// the first hand-in fails after the image is uploaded; the second one sends it again
		JsonElement handIns = server.state.remove("worksubmits");
		server.state.addProperty("worksubmits", "lost");
		View send = submit.findViewById(R.id.public_nav_right_btn);
		send.performClick();
		tapDialog("确定");
		// The send button is enabled again once the failed hand-in has been handled, and that
		// signals the failure.
		waitFor("the failed hand-in", () -> send.isEnabled());
		// The saved array is restored so the second attempt can be stored.
		server.state.add("worksubmits", handIns);
		send.performClick();
		tapDialog("确定");
		waitFor("the hand-in stored", () -> server.find("worksubmits", "wid", "4") != null);
		JsonObject handIn = server.find("worksubmits", "wid", "4");
		assertEquals("每个词写了五遍。", handIn.get("content").getAsString());
		// The stored hand-in lists the image as a file of type "3".
		assertEquals("3", handIn.getAsJsonArray("file").get(0).getAsJsonObject().get("type").getAsString());
	}

	@Test
	public void teacherSeesWhoHandedInAndAParentHisOwn() throws Exception {
		Activity list = Home.tile(TEACHER, "progress");
		waitFor("the list", () -> screenText(list).contains("雪地里的小画家"));
		tap(list.getWindow().getDecorView(), "雪地里的小画家");
		Activity answers = Home.next(list);
		assertEquals(SubmitNWorkResultActivity.class, answers.getClass());
		waitFor("the answers", () -> screenText(answers).contains("已经会背了"));
		assertTrue(screenText(answers).contains("赵雪"));
		// Each of the two pictures in the hand-in's grid must load at its own size.
		picturesShown(inRow(answers, "已经会背了", R.id.item_grida), 2);

		Activity own = Home.tile("zhaoxue", "progress");
		waitFor("the list", () -> screenText(own).contains("雪地里的小画家"));
		tap(own.getWindow().getDecorView(), "雪地里的小画家");
		// As with the parent's own hand-in, the next screen starts only after a status step.
		waitFor("the status", () -> shadowOf(own).peekNextStartedActivity() != null);
		Activity mine = Home.next(own);
		assertEquals(SubmitNWorkResultActivity.class, mine.getClass());
		waitFor("the own answer", () -> screenText(mine).contains("已经会背了"));
		picturesShown(inRow(mine, "已经会背了", R.id.item_grida), 2);
	}
}
