/*
 * Runs as a started service that listens for connectivity changes and rebroadcasts them inside the
 * app. The receiver is registered in onCreate and unregistered in onDestroy. On each change it
 * sends the judge broadcast with "network" set to true when offline; when back online it also runs
 * CancelUtils.networkUtils.
 */
package com.selberix.bajx.network.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.selberix.bajx.utils.CancelUtils;
import com.selberix.bajx.utils.ZBLog;

/**
 * 监听手机网络状态的服务：网络变化时发送 com.selberix.bajx.NETWORKJUDGEBROADCAST 广播，
 * extra "network" 为 true 表示没有网络（各页面显示断网提示），false 表示网络已恢复；
 * 网络恢复时补发断网时记下的注销（CancelUtils）。
 */
public class NetworkStateService extends Service {

	private static final String NETWORK_JUDGE_BROADCAST = "com.selberix.bajx.NETWORKJUDGEBROADCAST";
	private static final String TAG = "NetworkStateService";

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				// Example: losing the connection sends network=true, and reconnecting sends
				// network=false followed by the CancelUtils call.
				boolean offline = !NetworkUtils.isNetworkAvailable(context);
				ZBLog.e(TAG, "网络状态变化，当前" + (offline ? "没有网络" : "网络可用：" + NetworkUtils.networkType(context)));
				Intent judge = new Intent(NETWORK_JUDGE_BROADCAST);
				judge.putExtra("network", offline);
				sendBroadcast(judge);
				if (!offline) {
					// 网络恢复：补发断网时没发出去的注销
					new CancelUtils(context).networkUtils();
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service can only be started.
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
