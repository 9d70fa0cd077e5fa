/*
 * Drives one JPush notification through the app's receiver three times, and each step builds on
 * the state left by the one before. With no notice screen running, the push is only kept in the
 * alert cache file. With the notice screen faked as the running task and a user logged in, the
 * alert must show on that screen and go out again as a feature broadcast carrying a NoticeMsg. As
 * an opened notification, the push must start the splash screen with a PushBundle built from its
 * extra JSON.
 */
package com.selberix.bajx.msgalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.activity.NoticActivity;
import com.selberix.bajx.activity.NoticActivityTest;
import com.selberix.bajx.activity.SplashActivity;
import com.selberix.bajx.entity.NoticeMsg;
import com.selberix.bajx.entity.PushBundle;
import com.selberix.bajx.utils.ConfigFileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

public class NoticeBroadcastRecvierTest extends AppTest {

	/** A notification as JPush hands it to the app's receiver. */
	static Intent push(String action) {
		// The extra JSON carries type, extra and userid. The last step expects the extra value 3
		// to come back as the attachment {"id":"3"}.
		return new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "通知公告")
				.putExtra(JPushInterface.EXTRA_ALERT, "您有一条新通知：运动会通知")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"0\",\"extra\":\"3\",\"userid\":\"2001\"}");
	}

	@Test
	public void aPushIsShownBroadcastOrKeptAndOpensTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		settle();
		// No running task is faked yet, so the receiver is expected to keep the push rather than
		// show it: exactly one entry in the cache file.
		assertEquals(1, ConfigFileUtils.readArrayFromFile(app, "notice_alert_cache_file.bat").size());

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, NoticActivity.class);
		// The notice screen is made both the top and the base activity of the only task, which is
		// what the second push needs in order to be shown instead of cached.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		logIn(PARENT, PASSWORD);
		NoticActivity screen = open(NoticActivity.class, new Intent());
		forgetMessageBar();
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		settle();
		assertTrue(screenText(screen).contains("您有一条新通知：运动会通知"));
		// Every broadcast the application sent is searched, because the test's own JPush
		// broadcasts are in the same list.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.selberix.bajx.ACTION_REVICER_MSG_FEATURE"
				.equals(i.getAction()) && i.getParcelableExtra("Msg") instanceof NoticeMsg));

		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED));
		settle();
		Intent started = shadowOf(app).getNextStartedActivity();
		// Other activities may be started before the splash screen, so they are skipped. If the
		// splash screen is never started, the queue runs dry and getComponent throws on null.
		while (!SplashActivity.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(app).getNextStartedActivity();
		}
		PushBundle bundle = started.getParcelableExtra("pushBundle");
		assertEquals("40001001@127.0.0.1", bundle.getUid());
		// The attachment keeps its trailing comma, so the JSON is expected exactly as the receiver
		// builds it.
		assertEquals("{\"id\":\"3\"},", bundle.getAtt());
	}
}
