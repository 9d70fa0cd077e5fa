/*
 * Stand-in for ShareSDK's ShareSDK entry class. Sharing goes to remote platforms (WeChat, QQ,
 * Weibo...) that are not reached here; initSDK keeps the application context for OnekeyShare.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context sContext;

	/**
	 * Only keeps the context, unlike ShareSDK, which also loads the platform configuration.
	 */
	public static void initSDK(Context context) {
		sContext = context.getApplicationContext();
	}

	public static boolean isInited() {
		return sContext != null;
	}
}
