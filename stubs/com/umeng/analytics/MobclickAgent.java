/*
 * Stand-in for Umeng analytics' MobclickAgent. Analytics is a remote service, so this one keeps
 * what the app reports in memory (and logs it): page and activity starts and ends, custom events,
 * and errors. getRecords() gives them back in order, e.g. "event:login:teacher".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static final List<String> sRecords = new ArrayList<String>();
	private static boolean sActivityDurationTrack = true;

	private static synchronized void record(String record) {
		sRecords.add(record);
		Log.d(TAG, record);
	}

	public static synchronized List<String> getRecords() {
		return new ArrayList<String>(sRecords);
	}

	public static void openActivityDurationTrack(boolean enable) {
		sActivityDurationTrack = enable;
	}

	public static void onResume(Context context) {
		record(sActivityDurationTrack ? "resume:" + context.getClass().getName() : "resume");
	}

	public static void onPause(Context context) {
		record(sActivityDurationTrack ? "pause:" + context.getClass().getName() : "pause");
	}

	public static void onPageStart(String page) {
		record("pageStart:" + page);
	}

	public static void onPageEnd(String page) {
		record("pageEnd:" + page);
	}

	public static void onEvent(Context context, String eventId) {
		record("event:" + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("event:" + eventId + ":" + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		record("event:" + eventId + ":" + map);
	}

	public static void reportError(Context context, String error) {
		record("error:" + error);
	}

	public static void reportError(Context context, Throwable error) {
		record("error:" + Log.getStackTraceString(error));
	}
}
