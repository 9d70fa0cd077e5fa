/*
 * Covers the gift screens and GiftManager against the fake server. A teacher opens a received gift
 * and gives one back with a blessing. Two pull-to-refresh loads that overlap must list a new gift
 * only once. A parent picks the receiver from the contacts tab. Direct GiftManager calls check the
 * giver's doubi limit and the sent list since the last sync. The find and colour helpers read the
 * view tree, and Home.next carries each test from a screen to the screen it started.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selberix.bajx.AccountAppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.datamanager.GiftManager;
import com.selberix.bajx.entity.ReceiveGift;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.network.utils.DataParserComplete;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class GiftJobsTest extends AccountAppTest {

	/**
	 * Searches depth first, the view itself before its children in index order, and returns the
	 * first shown view of the type, or null. A hidden match is passed over, but if it is a group
	 * its children are still searched.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The colour of a gift tile's loaded image (0 while none shows). */
	static int colour(GridView grid, int tile) {
		// getChildAt counts laid-out children, so before layout the tile is null and the colour
		// stays 0.
		View shown = grid.getChildAt(tile);
		Drawable image = shown == null ? null : ((ImageView) shown.findViewById(R.id.giftimage)).getDrawable();
		// Reads pixel (1,1) of the bitmap; a drawable of any other kind, or none at all, reads as
		// 0.
		return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getPixel(1, 1) : 0;
	}

	@Test
	public void teacherOpensAReceivedGiftAndGivesOneBackWithABlessing() throws Exception {
		logIn(TEACHER, PASSWORD);
		final ReceiveGiftActivity gifts = open(ReceiveGiftActivity.class, new Intent());
		waitFor("the received gift", () -> screenText(gifts).contains("张老师辛苦了！"));
		// Clicks list position 1, with id 1, to open the seeded gift's detail screen.
		find(gifts.getWindow().getDecorView(), PullToRefreshListView.class).getRefreshableView().performItemClick(null, 1, 1);
		final AckGiftActivity detail = Home.next(gifts);
		assertTrue(screenText(detail), screenText(detail).contains("赠与  2026-12-08 12:00:00") && screenText(detail).contains("张老师辛苦了！"));
		ImageLoader.getInstance().clearMemoryCache(); // as on the first open in a run: the grid is laid out before its images come
		detail.findViewById(R.id.give_bto).performClick();
		final GiftActivity give = Home.next(detail);
		waitFor("the gift types", () -> screenText(give).contains("文具"));
		assertTrue(screenText(give).contains("送给：李明"));
		final GridView grid = find(give.getWindow().getDecorView(), GridView.class);
		// Two non-zero, different colours show that each of the first two tiles got its own image,
		// not a missing or shared one.
		waitFor("the gifts' images, told apart", () -> colour(grid, 0) != 0 && colour(grid, 1) != 0 && colour(grid, 0) != colour(grid, 1));
		grid.performItemClick(null, 0, 0);
		// Tapping tile 0 opens an AlertDialog with a text field; its positive button sends the
		// gift with that blessing.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		find(ask.getWindow().getDecorView(), EditText.class).setText("谢谢你，李明！");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the gift given", () -> screenText(give).contains("赠送成功"));
		// After the gift, the server must show 90 beans for account 1001, and the new gift row
		// with this content must carry pid 2001.
		assertEquals(90, server.find("payaccounts", "userid", "1001").get("beantotal").getAsInt());
		assertEquals("2001", server.find("gifts", "content", "谢谢你，李明！").get("pid").getAsString());
		((ViewPager) gifts.findViewById(R.id.eim_teacher_space_pager_view)).setCurrentItem(1);
		waitFor("the sent list", () -> screenText(gifts).contains("谢谢你，李明！"));
	}

	@Test
	public void aGiftNewSinceTheLastLoadIsListedOnceThoughTwoLoadsAreInFlight() throws Exception {
		logIn(TEACHER, PASSWORD);
		final ReceiveGiftActivity gifts = open(ReceiveGiftActivity.class, new Intent());
		waitFor("the received gift", () -> screenText(gifts).contains("张老师辛苦了！"));
		// A copy of gift 1 gets id 2, new content and a stamp of the present moment. Its date is
		// the first 19 characters of the stamp, which is the stamp without its fraction of a
		// second.
		JsonObject gift = server.find("gifts", "id", "1").deepCopy();
		gift.addProperty("id", "2");
		gift.addProperty("content", "新年快乐！");
		gift.addProperty("stamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS")));
		gift.addProperty("date", gift.get("stamp").getAsString().substring(0, 19));
		server.list("gifts").add(gift);
		// the teacher drags the list down, and again before the first answer came
		PullToRefreshListView list = find(gifts.getWindow().getDecorView(), PullToRefreshListView.class);
		// The moment is taken before the two pulls and handed to serverQuiet, so that both loads
		// have had their answers before the text is counted.
		long asked = System.currentTimeMillis();
		list.performPull(PullToRefreshBase.Mode.PULL_FROM_START);
		list.performPull(PullToRefreshBase.Mode.PULL_FROM_START);
		serverQuiet(asked);
		// Splitting on the content gives two pieces only when it appears once with text after it;
		// a second listing would give three.
		assertEquals(screenText(gifts), 2, screenText(gifts).split("新年快乐！").length);
	}

	@Test
	public void parentPicksTheReceiverFromTheContactsTab() throws Exception {
		logIn(PARENT, PASSWORD);
		ReceiveGiftActivity gifts = open(ReceiveGiftActivity.class, new Intent());
		gifts.findViewById(R.id.navigation_right_text).performClick();
		final GiftActivity give = Home.next(gifts);
		waitFor("the gift types", () -> screenText(give).contains("文具"));
		forgetMessageBar();
		// Tapping a gift before any receiver is chosen must show the prompt to choose one first.
		find(give.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
		assertTrue(screenText(give).contains("请先选择礼物接收人"));
		give.findViewById(R.id.gift_receiver_text).performClick();
		final SelectGiftReceivePeopleActivity select = Home.next(give);
		((RadioButton) select.findViewById(R.id.button1)).setChecked(true);
		waitFor("the contacts", () -> screenText(select).contains("张老师"));
		find(select.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
		// The picker's result intent is handed to the gift screen by hand with receiveResult,
		// because both screens were built separately.
		shadowOf(give).receiveResult(new Intent(give, SelectGiftReceivePeopleActivity.class), Activity.RESULT_OK,
				shadowOf(select).getResultIntent());
		assertTrue(screenText(give).contains("送给：张老师"));
	}

	@Test
	public void aGiftCostsTheGiversDoubiAndIsListedOnBothSides() throws Exception {
		logIn(PARENT, PASSWORD);
		// codes[0] holds the outcome, 1 on success or the failure code; codes[1] marks an answer
		// as arrived; lists[0] keeps a list result. Arrays are used because the anonymous callback
		// can only write through final references.
		final int[] codes = {0, 0};
		final List<?>[] lists = new List<?>[1];
		DataParserComplete answer = new DataParserComplete() {
			public void parserCompleteSuccess(Object o) {
				if (o instanceof List) {
					lists[0] = (List<?>) o;
				}
				// A success sets both the outcome and the arrival flag to 1.
				codes[1] = codes[0] = 1;
			}

			public void parserCompleteFail(int e) {
				codes[0] = e;
				codes[1] = 1;
			}
		};
		// Sleeps to the next whole second: at a clock of 12300 ms, 1000 - 300 = 700 ms, to 13000,
		// so that the sync and the first gift are likely to fall within one second.
		Thread.sleep(1000 - System.currentTimeMillis() % 1000); // the sync and the gift in one second
		GiftManager.loadSendGiftList(app(), "1900-01-01", 1, answer);
		waitFor("the sent list", () -> lists[0] != null);
		// The flag is cleared before each call so that the wait sees this call's answer and not
		// the last one.
		codes[1] = 0;
		GiftManager.submitGift(app(), "12", "1001", "祝老师节日快乐", answer);
		waitFor("the first gift", () -> codes[1] == 1);
		assertEquals(1, codes[0]);
		codes[1] = 0;
		GiftManager.submitGift(app(), "12", "1001", "再送一束", answer);
		waitFor("the second gift", () -> codes[1] == 1);
		// The second gift must fail with code 2.
		assertEquals("30 doubi buy one 20-doubi gift, not two", 2, codes[0]);
		lists[0] = null;
		// Loads the sent gifts since the date kept under the parent's id 2001 and the key
		// lastSendGiftDate; only the first gift, to receiver 1001, is expected in that list.
		GiftManager.loadSendGiftList(app(), ConfigFileUtils.getConfigInfo(app(), "2001", "lastSendGiftDate"), 1, answer);
		waitFor("the gifts since that sync", () -> lists[0] != null);
		assertEquals(1, lists[0].size());
		assertEquals("祝老师节日快乐", ((ReceiveGift) lists[0].get(0)).getContent());
		assertEquals("1001", ((ReceiveGift) lists[0].get(0)).getPid());
	}
}
