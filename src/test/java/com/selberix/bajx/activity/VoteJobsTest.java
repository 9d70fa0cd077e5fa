/*
 * Tests votes as a parent and as a teacher: paging the list, casting a ballot, creating a vote,
 * and a debug list. Screens are reached through home tiles, and results are checked in the shown
 * text, in a drawn result bar, and in the server's stored votes.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VoteJobsTest extends AppTest {

	/**
	 * The votes are rows of the list wrapped inside the pull-to-refresh view.
	 */
	private static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.votelistview)).getRefreshableView();
	}

	/** The share of its width that the rate bar of the result row reading the rate has drawn in its bar colour. */
	private static double drawn(ListView options, String rate) {
		for (int i = 0; i < options.getChildCount(); i++) {
			View row = options.getChildAt(i);
			TextView text = (TextView) row.findViewById(R.id.itemresult_rate_text);
			if (text != null && text.getText().toString().equals(rate)) {
				View bar = row.findViewById(R.id.itemresult_rateProgressbar);
				// The bar is drawn into a bitmap, and its middle row of pixels is read.
				Bitmap drawing = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
				bar.draw(new Canvas(drawing));
				// The rightmost pixel is taken as the track colour, so the bar must not be full.
				// Every other pixel counts as filled; for example, 100 filled pixels of a
				// 200-pixel bar give 0.5.
				int track = drawing.getPixel(bar.getWidth() - 1, bar.getHeight() / 2), width = 0;
				for (int x = 0; x < bar.getWidth(); x++) {
					width += drawing.getPixel(x, bar.getHeight() / 2) == track ? 0 : 1;
				}
				return (double) width / bar.getWidth();
			}
		}
		throw new AssertionError("no row reads " + rate);
	}

	@Test
	public void parentSeesOpenAndClosedVotesPageByPage() throws Exception {
		// Nine extra open votes, ids 10 to 18 and titled by i, fill the first page so that the
		// closed vote falls onto the next one.
		for (int i = 0; i < 9; i++) {
			JsonObject vote = com.google.gson.JsonParser.parseString("{\"userid\":\"1002\",\"type\":\"1\",\"tdate\":\"2099-01-01\","
					+ "\"classes\":[\"101\"],\"options\":[],\"ballots\":[]}").getAsJsonObject();
			vote.addProperty("id", String.valueOf(10 + i));
			vote.addProperty("title", "班会第" + i + "次");
			vote.addProperty("fdate", "2026-12-1" + i);
			server.list("votes").add(vote);
		}
		// badge puts a count on the vote tile; it reads 3 before the tile is opened and 0 after.
		Home.badge("2001", "40001007@127.0.0.1");
		assertEquals(3, Home.badgeOf("2001", "40001007@127.0.0.1"));
		final Activity screen = Home.tile(PARENT, "vote");
		assertEquals(0, Home.badgeOf("2001", "40001007@127.0.0.1"));
		// The last vote added must show on the first page.
		waitFor("page 1", () -> screenText(screen).contains("班会第8次"));
		final int rows = list(screen).getAdapter().getCount();
		((PullToRefreshListView) screen.findViewById(R.id.votelistview)).performPull(PullToRefreshBase.Mode.PULL_FROM_END);
		// Pulling from the end loads page 2, which adds exactly one row.
		waitFor("page 2", () -> list(screen).getAdapter().getCount() == rows + 1);
		list(screen).setSelection(rows);
		waitFor("the closed vote", () -> screenText(screen).contains("家长开放日时间"));
		assertTrue(screenText(screen).contains("已经结束"));
	}

	@Test
	public void parentVotesOnceAndSeesTheCounts() throws Exception {
		final Activity votes = Home.tile(PARENT, "vote");
		waitFor("the list", () -> screenText(votes).contains("春游地点选择"));
		list(votes).performItemClick(null, 1, 1);
		final VotingActivity voting = Home.next(votes);
		waitFor("the options", () -> screenText(voting).contains("科技馆"));
		View send = voting.findViewById(R.id.navigation_right_text);
		// The send text stays hidden until an option is picked.
		assertEquals(View.GONE, send.getVisibility());
		ListView options = (ListView) voting.findViewById(R.id.listview_votingdetail);
		options.performItemClick(null, 1, 1);
		options.performItemClick(null, 3, 3);
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		waitFor("the counts", () -> screenText(voting).contains("50.0%"));
		settle();
		// The bar for 50.0% must fill half its width, within 0.02.
		assertEquals("the 50% bar reaches half way", 0.5, drawn(options, "50.0%"), 0.02);
		assertEquals(View.GONE, send.getVisibility());
		JsonObject ballot = server.find("votes", "id", "1").getAsJsonArray("ballots").get(1).getAsJsonObject();
		// Two rows were tapped, yet the second ballot stores a single option id.
		assertEquals("[\"103\"]", ballot.get("options").toString());
	}

	@Test
	public void teacherCreatesAVoteForAClass() throws Exception {
		final Activity votes = Home.tile(TEACHER, "vote");
		votes.findViewById(R.id.navigation_right_btn).performClick();
		final SendVoteActivity send = Home.next(votes);
		((EditText) send.findViewById(R.id.titleedittext)).setText("运动会项目");
		((EditText) send.findViewById(R.id.oneOptionEditText)).setText("跳绳");
		send.findViewById(R.id.public_nav_right_btn).performClick();
		// One option alone is rejected with this message.
		assertTrue(screenText(send).contains("至少提供2个选项"));

		((EditText) send.findViewById(R.id.twoOptionEditText)).setText("拔河");
		send.findViewById(R.id.addoptionImg).performClick();
		((EditText) send.findViewById(R.id.threeOptionEditText)).setText("接力跑");
		send.findViewById(R.id.addoptionImg).performClick();
		((EditText) send.findViewById(R.id.fourOptionEditText)).setText("踢毽子");
		// After the delete, three options remain, and the third text typed is not in the stored
		// vote.
		send.findViewById(R.id.fiveDelBtn).performClick();
		((RadioButton) ((android.widget.RadioGroup) send.findViewById(R.id.dan).getParent()).getChildAt(1)).setChecked(true);

		send.findViewById(R.id.pickclassbtn).performClick();
		final Activity picker = Home.next(send);
		((ListView) picker.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		picker.findViewById(R.id.public_nav_right_btn).performClick();
		// The picker's code and data are delivered against an intent for the class picker's class.
		shadowOf(send).receiveResult(new Intent(send, PickerVoteClassActivity.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(screenText(send).contains("一年级(2)班"));
		// the picker opened again and left by its back button keeps the picked class
		send.findViewById(R.id.pickclassbtn).performClick();
		final Activity again = Home.next(send);
		again.findViewById(R.id.public_nav_left_btn).performClick();
		shadowOf(send).receiveResult(new Intent(send, PickerVoteClassActivity.class), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertTrue(screenText(send).contains("一年级(2)班"));

		send.findViewById(R.id.endtime).performClick();
		// The end-time dialog is accepted with its given value.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dailog_positive).performClick();
		send.findViewById(R.id.public_nav_right_btn).performClick();
		// Cancelling the confirmation keeps the screen open.
		NWorkActivityTest.tapDialog("取消");
		assertFalse(send.isFinishing());
		send.findViewById(R.id.public_nav_right_btn).performClick();
		assertEquals("提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dailog_title)).getText().toString());
		assertEquals("确定发布投票吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dailog_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dailog_positive).performClick();
		// The screen finishes once the server has taken the vote.
		waitFor("the vote sent", () -> send.isFinishing());

		JsonObject vote = server.find("votes", "title", "运动会项目");
		assertEquals("[\"102\"]", vote.get("classes").toString());
		// Checking the second radio button stores the vote with type "0".
		assertEquals("0", vote.get("type").getAsString());
		assertEquals(3, vote.getAsJsonArray("options").size());
		assertFalse(vote.toString().contains("接力跑"));
		// A parent of that class sees the new vote in their list.
		final Activity parent = Home.tile("chenhao", "vote");
		waitFor("the parent's list", () -> screenText(parent).contains("运动会项目"));
	}

	@Test
	public void debugListShowsTheSchoolsVotes() throws Exception {
		// The debug list is opened directly and shows the school's votes without a tile.
		final Activity screen = open(VoteListActivity.class, new Intent());
		waitFor("the votes", () -> screenText(screen).contains("家长开放日时间"));
		assertTrue(screenText(screen).contains("春游地点选择"));
	}
}
