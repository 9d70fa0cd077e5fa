/*
 * Stand-in for the JPush SDK's JPushInterface. Push is a remote service that is not reached here:
 * this one keeps its settings in memory (init, debug mode, quiet hours), clears the app's
 * notifications through the NotificationManager, and names the broadcast actions and extras that
 * a push arrives with (a test delivers a push by sending such a broadcast).
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	private static final String TAG = "JPush";
	private static boolean sDebugMode;
	private static Context sContext;
	/** Quiet hours as start hour, start minute, end hour, end minute; null while none is set. */
	private static int[] sSilenceTime;

	public static void setDebugMode(boolean debug) {
		sDebugMode = debug;
	}

	/**
	 * Only keeps the application context and logs. The JPush SDK's init also starts its push
	 * service and registers the device.
	 */
	public static void init(Context context) {
		sContext = context.getApplicationContext();
		if (sDebugMode) {
			Log.d(TAG, "init " + sContext.getPackageName());
		}
	}

	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		sSilenceTime = new int[] { startHour, startMinute, endHour, endMinute };
		if (sDebugMode) {
			Log.d(TAG, String.format("silence %02d:%02d-%02d:%02d", startHour, startMinute, endHour, endMinute));
		}
	}

	public static int[] getSilenceTime() {
		return sSilenceTime;
	}

	public static void clearNotificationById(Context context, int notificationId) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
	}

	public static void clearAllNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
