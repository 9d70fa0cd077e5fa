/*
 * Sends error and debug messages to android.util.Log under the given tag whenever the DEBUG
 * constant is true.
 */
package com.selberix.bajx.utils;

import android.util.Log;

/**
 * 日志工具类：统一输出应用日志，DEBUG 为 false 时不输出。
 */
public class ZBLog {

	private static final boolean DEBUG = true;

	public static void e(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text "null" before it is logged.
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
