/*
 * Drives the payment, donation and wage-slip screens through their UI and checks what they show
 * against the server's records. The top-up test goes from the pay list into the coin screen, picks
 * an amount, reads the URL loaded into the web view, and leaves without paying. It then checks the
 * unfinished-payment message and the pay records, and confirms that a pull-to-refresh does not
 * duplicate a row. The other two tests open a screen as a given user and wait for known text.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selberix.bajx.AccountAppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.utils.NotRadiusSegmentedGroup;

import org.junit.Test;

public class PayWageJobsTest extends AccountAppTest {

	@Test
	public void parentPaysForDoubiButTheUnpaidTopUpLeavesTheBalanceAndSaysSo() throws Exception {
		logIn(PARENT, PASSWORD);
		final PayActivity pay = open(PayActivity.class, new Intent());
		assertTrue(screenText(pay).contains("通过支付宝购买"));
		((ListView) pay.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		final DouBiActivity doubi = Home.next(pay);
		assertTrue(screenText(doubi).contains("100豆币"));
		settle();
		((ListView) doubi.findViewById(R.id.doubi_list)).performItemClick(null, 2, 2);
		WebView page = (WebView) doubi.findViewById(R.id.doubi_pay_webview);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.contains("total_fee=10") && url.contains("userid=2001") && url.contains("/index.html?"));
		// Leaving through the left navigation button without completing payment makes the screen
		// report the unfinished top-up and the unchanged balance of 30.
		doubi.findViewById(R.id.navigation_left_btn).performClick();
		waitFor("the pay result", () -> screenText(doubi).contains("支付未完成，豆币余额仍为30"));
		((NotRadiusSegmentedGroup) pay.findViewById(R.id.sClassSegment)).check(R.id.segment1);
		waitFor("the pay records", () -> screenText(pay).contains("购买50豆币"));
		// Noted just before the pull and handed to serverQuiet, so the wait is tied to what the
		// reload sets off.
		long asked = System.currentTimeMillis();
		GiftJobsTest.find(pay.getWindow().getDecorView(), PullToRefreshListView.class).performPull(PullToRefreshBase.Mode.PULL_FROM_START);
		serverQuiet(asked);
		// Splitting on the record text gives one more piece than there are matches. A length of 2
		// means the text appears once; a duplicated row after the reload would give 3.
		assertEquals("a reload lists each record once", 2, screenText(pay).split("购买50豆币").length);
	}

	@Test
	public void parentSeesTheDonationRecords() throws Exception {
		logIn(PARENT, PASSWORD);
		final LoveDonateActivity donate = open(LoveDonateActivity.class,
				new Intent().putExtra("cid", "101").putExtra("cname", "一年级(1)班"));
		waitFor("the records", () -> screenText(donate).contains("捐助一年级(1)班10元"));
		assertTrue(screenText(donate).contains("捐助对象：一年级(1)班"));
	}

	@Test
	public void teacherSeesTheNewestMonthsWageSlipAndPicksAnother() throws Exception {
		final Activity wage = Home.tile(TEACHER, "pay");
		waitFor("the wage slip", () -> screenText(wage).contains("绩效"));
		assertTrue(screenText(wage), screenText(wage).contains("2026年11月") && screenText(wage).contains("1200")
				&& screenText(wage).contains("基本工资"));
		wage.findViewById(R.id.wage_load).performClick();
		// The month chooser opened by the load button is answered with entry 2, the month whose
		// slip is expected to show 800.
		Home.pick(2);
		waitFor("september's slip", () -> screenText(wage).contains("800"));
		assertTrue(screenText(wage).contains("2026年09月"));
	}
}
