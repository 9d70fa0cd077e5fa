/*
 * Hosts MessageFragment and NoticeFragment for the parent via HostedModuleFragmentsTest.host. It
 * checks that each lists the parent's items and leaves out an item the parent's lists must not
 * contain.
 */
package com.selberix.bajx.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBarActivity;

import com.selberix.bajx.AppTest;

import org.junit.Test;

/** The notice fragments that nothing in the app hosts, hosted in the main screen as a host would. */
public class NoticeFragmentsTest extends AppTest {

	@Test
	public void messageFragmentListsTheParentsMessages() throws Exception {
		final ActionBarActivity main = HostedModuleFragmentsTest.host(PARENT, new MessageFragment());
		waitFor("the messages", () -> screenText(main).contains("寒假安全提醒：寒假将至"));
		assertTrue(screenText(main).contains("数学竞赛报名") && !screenText(main).contains("教研活动安排"));
		// No network-failure message may be shown once the messages have loaded.
		assertFalse(screenText(main).contains("网络连接失败"));
	}

	@Test
	public void noticeFragmentListsTheParentsNotices() throws Exception {
		final ActionBarActivity main = HostedModuleFragmentsTest.host(PARENT, new NoticeFragment());
		waitFor("the notices", () -> screenText(main).contains("寒假安全提醒"));
		assertTrue(screenText(main).contains("家长会通知") && !screenText(main).contains("教研活动安排"));
	}
}
