/*
 * Static helpers that read the active network from ConnectivityManager through activeNetwork and
 * report whether it is connected, its type constant or its type name. All three treat a missing
 * manager, no active network or an unconnected network alike, returning false, -1 or an empty
 * string.
 */
package com.selberix.bajx.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类：是否联网、当前网络类型。
 */
public class NetworkUtils {

	/**
	 * Returns null when the connectivity service is unavailable, so every caller null-checks the
	 * result.
	 */
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** 当前是否有可用的网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** 当前网络类型：ConnectivityManager.TYPE_MOBILE(0)、TYPE_WIFI(1)…，没有网络时为 -1 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	/** 当前网络类型名称："WIFI"、"MOBILE"…，没有网络时为 "" */
	public static String networkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getTypeName() != null ? info.getTypeName() : "";
	}
}
