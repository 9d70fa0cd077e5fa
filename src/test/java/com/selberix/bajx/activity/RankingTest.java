/*
 * Follows the study tab's ranking list to a user's shares and on to a chat with that user. It also
 * checks that a user's own share can be deleted from the list of that user's shares. Both tests
 * start from the main screen built by SchoolNewsTest. Each next activity is opened by hand from
 * the intent the Robolectric shadow reports as started.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.entity.Ranking;
import com.selberix.bajx.entity.RankingEntity;
import com.selberix.bajx.entity.ShareEntity;
import com.selberix.bajx.fragment.SchoolNewsTest;
import com.selberix.chat.activity.ChatWindowActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RankingTest extends AppTest {

	@Test
	public void theRankingLeadsToAUsersShares() throws Exception {
		final Activity main = SchoolNewsTest.mainScreen(PARENT);
		main.findViewById(R.id.main_tab_study).performClick();
		settle();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		final ListView rankings = (ListView) main.findViewById(R.id.ranking_list);
		waitFor("the rankings", () -> rankings.getCount() == 2);
		// Row 1 leads to a ranking whose detail shows no likes and no current rank.
		rankings.performItemClick(null, 1, 1);
		RankingDetalisActivity likes = open(RankingDetalisActivity.class, shadowOf(main).getNextStartedActivity());
		assertTrue(screenText(likes).contains("好评数：0"));
		assertTrue(screenText(likes).contains("当前排名：暂无"));
		// The row is chosen by its entity's user name, so the list's order does not matter.
		SchoolNewsTest.clickRow((ListView) likes.findViewById(R.id.ranking_detalis_list),
				item -> ((RankingEntity) item).getUname().equals("王老师"));
		final UserShareActivity user = open(UserShareActivity.class, shadowOf(likes).getNextStartedActivity());
		waitFor("the user's shares", () -> screenText(user).contains("今天数学课上同学们表现很棒！")
				&& screenText(user).contains("分享数(1)"));
		// Only the chosen user's shares are listed; another user's share must not appear.
		assertTrue(!screenText(user).contains("周末和孩子一起去了科技馆。"));
		// The flower button in the list head starts a one-to-one chat. Its extras carry that
		// user's id, name and the Chat type.
		user.findViewById(R.id.my_share_list_head_flower_bto).performClick();
		Intent chat = shadowOf(user).getNextStartedActivity();
		assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1002", chat.getStringExtra("chatuserid"));
		assertEquals("王老师", chat.getStringExtra("username"));
		assertEquals("Chat", chat.getStringExtra("chattype"));
	}

	@Test
	public void myShareIsListedAndDeleted() throws Exception {
		final Activity main = SchoolNewsTest.mainScreen("zhaoxue");
		final MyShareActivity mine = SchoolNewsTest.userModule(main, "3002", MyShareActivity.class);
		waitFor("my shares", () -> screenText(mine).contains("周末和孩子一起去了科技馆。")
				&& screenText(mine).contains("分享数(1)"));
		// The share's row must show both of its pictures.
		NWorkActivityTest.picturesShown(NWorkActivityTest.inRow(mine, "周末和孩子一起去了科技馆。", R.id.picture_gridview), 2);
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.activity_share_list)).getRefreshableView();
		// Row 2 is expected to hold the share shown above; the delete is then confirmed by the
		// server losing the share with id 2.
		int row = 2;
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogListLV)).performItemClick(null, 0, 0);
		waitFor("the delete", () -> server.find("shares", "id", "2") == null);
		// The server can lose the record before the list redraws, so the screen is settled before
		// its text is checked.
		settle();
		assertTrue(!screenText(mine).contains("周末和孩子一起去了科技馆。"));
	}
}
