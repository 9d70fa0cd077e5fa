/*
 * Uses NMainActivity, reached through AccountAppTest's main, to cover three screens. The parent
 * reads the mailbox column, writes a letter that must pass two empty-field checks, and sees it
 * listed. The user tab's pay row must show the balance and start PayActivity, and its donate row
 * must start LoveDonateActivity. WageFragment, hosted through HostedModuleFragmentsTest.host, must
 * show the newest month's slip.
 */
package com.selberix.bajx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.selberix.bajx.AccountAppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.activity.LoveDonateActivity;
import com.selberix.bajx.activity.NMainActivity;
import com.selberix.bajx.activity.PayActivity;
import com.selberix.bajx.activity.SendPersidentMailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MailCentreWageTest extends AccountAppTest {

	@Test
	public void parentReadsTheMailboxWritesALetterAndSeesItListed() throws Exception {
		final NMainActivity main = main(PARENT);
		main.findViewById(R.id.main_tab_school).performClick();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_information_layout_bajx_info_pager);
		// The columns load asynchronously, so the pager is moved to the fourth column (index 3)
		// only once all 4 exist.
		waitFor("the columns", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		pager.setCurrentItem(3);
		waitFor("the letters", () -> screenText(main).contains("关于午餐的建议"));
		assertTrue(screenText(main).contains("有回复"));
		main.getSupportActionBar().getCustomView().findViewById(R.id.right_top_btn).performClick();
		final SendPersidentMailActivity write = Robolectric.buildActivity(SendPersidentMailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		write.findViewById(R.id.public_nav_right_btn).performClick();
		// An empty title is refused with a message before anything is sent.
		waitFor("the empty title caught", () -> screenText(write).contains("请输入主题！"));
		((EditText) write.findViewById(R.id.mail_title)).setText("操场的灯");
		// Clears the message bar so the next wait cannot pass on the earlier message.
		forgetMessageBar();
		write.findViewById(R.id.public_nav_right_btn).performClick();
		waitFor("the empty text caught", () -> screenText(write).contains("内容不能为空哦！"));
		((EditText) write.findViewById(R.id.mail_content)).setText("晚上操场太暗，能否加几盏灯？");
		forgetMessageBar();
		write.findViewById(R.id.public_nav_right_btn).performClick();
		waitFor("the letter sent", () -> screenText(write).contains("发送成功"));
		// After sending, the mailbox list in the main screen shows the new letter.
		waitFor("the letter listed", () -> screenText(main).contains("操场的灯"));
	}

	@Test
	public void thePayRowShowsTheBalanceAndOpensBuyAndTheDonateRowTheDonations() throws Exception {
		final NMainActivity main = main(PARENT);
		main.findViewById(R.id.main_tab_user).performClick();
		waitFor("the balance", () -> screenText(main).contains("账号余额：30豆币"));
		((ListView) main.findViewById(R.id.buy_listview)).performItemClick(null, 0, 0);
		assertEquals(PayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		ListView more = (ListView) main.findViewById(R.id.more_listview);
		// The two rows appear in this order, so position 1 is the donation row.
		assertTrue(screenText(more).contains("我的礼物\n爱心捐助"));
		more.performItemClick(null, 1, 1);
		assertEquals(LoveDonateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theWageFragmentShowsTheNewestMonthWhereSomethingHostsIt() throws Exception {
		NMainActivity main = main(TEACHER);
		// Lets the main screen finish its own loading before host replaces its content.
		settle();
		final WageFragment wage = new WageFragment();
		HostedModuleFragmentsTest.host(main, wage);
		// The slip has three detail rows. The third row's value is 1200, and the first month entry
		// is the newest month.
		waitFor("the slip", () -> wage.detailData.size() == 3);
		assertFalse(screenText(main).contains("正在加载数据"));
		assertEquals("1200", wage.detailData.get(2).get("value"));
		assertEquals("2026年11月", wage.montData.get(0).get("content"));
	}
}
