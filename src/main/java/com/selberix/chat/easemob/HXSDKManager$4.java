package com.selberix.chat.easemob;

import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.bajx.utils.JudgeServiceisRun;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.utils.NotiManager;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * 环信事件监听，处理新消息、回执与离线消息
 */
class HXSDKManager$4 implements EMEventListener {
	final HXSDKManager manager;

	HXSDKManager$4(HXSDKManager manager) {
		this.manager = manager;
	}

	@Override
	public void onEvent(EMNotifierEvent event) {

		ZBLog.e("接收到的消息:", event.getEvent().toString());
		switch (event.getEvent()) {
		case EventNewMessage:
			EMMessage message = (EMMessage) event.getData();
			ZBLog.e("接收到的消息:", message.toString());
			// The notification is shown only while the app is in the background; the event below
			// is posted either way.
			if (JudgeServiceisRun.isBackground(manager.context)) {
				ZBLog.e("应用在后台接收到的消息:", message.toString());
				NotiManager.showMessageNoti(manager.context, message);
			}
			// Posted for every new message, foreground or background, so the UI list updates even
			// when a notification was also shown.
			EventBusUtils.postEvent("Reciver_Message", message);
			break;
		// Command, offline, delivery and read events are only logged; nothing else in the app is
		// told about them.
		case EventNewCMDMessage:// 接收透传消息
			ZBLog.e("接收透传消息:",((EMMessage) event.getData()).toString());
			break;
		case EventOfflineMessage:// 接收离线消息
			// Offline events carry a list of messages rather than a single message, so the data is
			// cast to a list here.
			ZBLog.e("接收离线消息", "数量：" + ((List<EMMessage>) event.getData()).size());
			break;
		case EventDeliveryAck:// 接受已发送回执
			ZBLog.e("接收已发送回执:", ((EMMessage) event.getData()).toString());
			break;
		case EventReadAck: // 接收已读回执
			ZBLog.e("接收已读回执:",((EMMessage) event.getData()).toString());
			break;
		}

	}
}
