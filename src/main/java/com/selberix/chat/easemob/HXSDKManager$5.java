package com.selberix.chat.easemob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selberix.bajx.utils.ZBLog;
import com.easemob.chat.EMChatManager;

/**
 * 接 收 消 息 广 播
 */
class HXSDKManager$5 extends BroadcastReceiver {
	final HXSDKManager manager;

	HXSDKManager$5(HXSDKManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context arg0, Intent intent) {
		String requestMessageid = intent.getStringExtra("msgid");
		String from = intent.getStringExtra("from");
		// Only logs the message; a message id the chat manager cannot find would make the toString
		// call fail.
		ZBLog.e("接收到的消息:", EMChatManager.getInstance().getMessage(requestMessageid).toString());
	}
}
