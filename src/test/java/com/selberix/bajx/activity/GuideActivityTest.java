/*
 * Checks the guide shown on a first login. Paging through it and tapping jump leads to the binding
 * explanation, whose skip button opens the main tabs. Opened again from About, the guide closes
 * without starting another screen.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.selberix.bajx.AccountAppTest;
import com.selberix.bajx.R;

import org.junit.Test;

public class GuideActivityTest extends AccountAppTest {

	/**
	 * Moves the pager from page 1 to the last page, count - 1, and settles after each move so that
	 * the page change finishes before the next one. Jump is tapped only once the last page is
	 * shown.
	 */
	static void pageToTheEndAndJump(Activity guide) throws Exception {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			settle();
		}
		guide.findViewById(R.id.jump).performClick();
	}

	@Test
	public void theFirstLoginPagesThroughTheGuideToTheBindingExplanationAndTheTabs() throws Exception {
		// logIn returns the screen reached, which on this first login must be the guide.
		Activity guide = logIn(PARENT, PASSWORD);
		assertEquals(GuideActivity.class, guide.getClass());
		pageToTheEndAndJump(guide);
		Intent explain = shadowOf(guide).getNextStartedActivity();
		assertEquals(BindUserExplainActivity.class.getName(), explain.getComponent().getClassName());
		Activity explanation = open(BindUserExplainActivity.class, explain);
		explanation.findViewById(R.id.bind_explain_skip_btn).performClick();
		assertEquals(NMainActivity.class.getName(), shadowOf(explanation).getNextStartedActivity().getComponent().getClassName());

		// from About the guide goes back where it came from
		AboutActivity about = open(AboutActivity.class, new Intent());
		assertTrue(screenText(about).contains("版本:V1.0"));
		about.findViewById(R.id.about_enter_guide_btn).performClick();
		Activity again = open(GuideActivity.class, shadowOf(about).getNextStartedActivity());
		pageToTheEndAndJump(again);
		// This time jump must finish the guide and start nothing, sending the user back to About.
		assertTrue(again.isFinishing());
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}
}
