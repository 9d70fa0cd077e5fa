package com.selberix.chat.easemob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selberix.bajx.utils.ZBLog;

/**
 * 接受已送达的回执
 */
class HXSDKManager$6 extends BroadcastReceiver {
	final HXSDKManager manager;

	HXSDKManager$6(HXSDKManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context arg0, Intent intent) {
		// Stops the ordered broadcast here, so lower-priority receivers of the same delivery
		// notice never see it.
		abortBroadcast();
		String msgid = intent.getStringExtra("msgid");
		String from = intent.getStringExtra("from");
		ZBLog.e("消息已送达:", from.toString());
	}
}
