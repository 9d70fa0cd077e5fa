package com.selberix.chat.easemob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selberix.bajx.utils.ZBLog;

/**
 * 接受回执广播
 */
class HXSDKManager$7 extends BroadcastReceiver {
	final HXSDKManager manager;

	HXSDKManager$7(HXSDKManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context arg0, Intent intent) {
		// Stops the ordered broadcast here, so receivers of the same notice registered with lower
		// priority never run.
		abortBroadcast();
		String msgid = intent.getStringExtra("msgid");
		String from = intent.getStringExtra("from");
		ZBLog.e("消息已送达:", from.toString());
	}
}
