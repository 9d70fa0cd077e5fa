/*
 * Tests the settings list and the screens it opens for alerts, feedback and the update check. row
 * clicks a settings entry and opens the activity it starts. If nothing is started, as with the
 * update check, it gives back the settings screen itself. The alert test reads the stored flags
 * through ConfigFileUtils, to show that switch changes are saved and shown again when the screen
 * reopens.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selberix.bajx.AccountAppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.utils.ConfigFileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

public class SettingActivityTest extends AccountAppTest {

	static Activity row(SettingActivity settings, int position) throws Exception {
		ListView list = (ListView) settings.findViewById(R.id.setting_listview);
		list.performItemClick(null, position, position);
		Intent next = shadowOf(settings).getNextStartedActivity();
		// Class.forName loads the class named by the intent's component so it can be opened with
		// that same intent.
		return next == null ? settings : open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
	}

	@Test
	public void alertSettingsAreKept() throws Exception {
		main(TEACHER);
		SettingActivity settings = open(SettingActivity.class, new Intent());
		Activity alerts = row(settings, 0);
		alerts.findViewById(R.id.msg_slideSwitch).performClick();
		// After one click each, sound_tag must read false and group_tag true.
		alerts.findViewById(R.id.sound_slideSwitch).performClick();
		alerts.findViewById(R.id.group_sound_slideSwitch).performClick();
		alerts.findViewById(R.id.open_status_text).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the open-status dialog is the night-only choice, which must show again when
		// the alert screen is reopened.
		shadowOf(dialog).clickOnItem(1);
		assertFalse(ConfigFileUtils.readSecureBoolean(app(), "sound_tag", true));
		assertTrue(ConfigFileUtils.readSecureBoolean(app(), "group_tag", false));

		Activity reopened = row(settings, 0);
		assertTrue(screenText(reopened).contains("只在夜间开启"));
		// A second click flips the message and sound switches back. Both must then read true, and
		// the default is passed as false so that a missing value fails.
		reopened.findViewById(R.id.msg_slideSwitch).performClick();
		reopened.findViewById(R.id.sound_slideSwitch).performClick();
		assertTrue(ConfigFileUtils.readSecureBoolean(app(), "msg_tag", false));
		assertTrue(ConfigFileUtils.readSecureBoolean(app(), "sound_tag", false));
	}

	@Test
	public void feedbackIsSentAndTheUpdateCheckAnswers() throws Exception {
		main(PARENT);
		SettingActivity settings = open(SettingActivity.class, new Intent());
		final Activity feedback = row(settings, 1);
		((EditText) feedback.findViewById(R.id.feedback_contact_et)).setText("13900000001");
		((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("希望能在首页显示作业提醒");
		feedback.findViewById(R.id.feedback_submit_btn).performClick();
		waitFor("the feedback stored", () -> screenText(feedback).contains("提交成功"));
		// The first stored feedback must carry the typed content and the parent's uid, 2001.
		assertEquals("希望能在首页显示作业提醒", SchoolServer.str(server.list("feedback").get(0).getAsJsonObject(), "content"));
		assertEquals("2001", SchoolServer.str(server.list("feedback").get(0).getAsJsonObject(), "uid"));

		// The success message must be gone before the update check is tried.
		waitFor("the message gone", () -> !screenText(feedback).contains("提交成功"));
		row(settings, 2);
		// Row 2 starts no activity, so row returns the settings screen, which must show the
		// up-to-date message.
		waitFor("no update", () -> screenText(settings).contains("当前为最新版本"));
		JsonObject version = server.state.getAsJsonObject("school").getAsJsonObject("version");
		// Raising vcode to 2 in the server's version record makes the next check offer an update.
		// Its dialog must show the content text.
		version.addProperty("vcode", "2");
		version.addProperty("url", "http://files.example/apk/bajx-2.apk");
		version.addProperty("content", "修复若干问题");
		row(settings, 2);
		waitFor("a newer version offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修复若干问题"));
	}
}
