/*
 * Posts one system notification for a chat message and removes it again. showMessageNoti picks the
 * conversation peer, builds the intent a tap will start, then builds and posts the notification.
 * Every post reuses NOTI_ID, so a newer message replaces the one shown and cleanNotification
 * clears whichever is there.
 */
package com.selberix.chat.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selberix.bajx.R;
import com.selberix.chat.activity.ChatWindowActivity;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.TextMessageBody;

/**
 * 新消息通知栏提醒（通知 id 10234，进入聊天窗口时清除）
 */
public class NotiManager {

	public static final int NOTI_ID = 10234;

	public static void showMessageNoti(Context context, EMMessage message) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// In a one-to-one chat the peer is the sender; for any other chat type the message's
		// recipient id names the conversation.
		String peer = message.getChatType() == ChatType.Chat ? message.getFrom() : message.getTo();
		// Falls back to the sender id when the message carries no nickname attribute.
		String nickname = message.getStringAttribute("nickname", message.getFrom());
		// Only text bodies give content text; any other body type shows an empty line.
		String text = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";

		Intent intent;
		if (peer.startsWith("S10")) {
			// 服务号消息打开应用
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (intent == null) {
				intent = new Intent();
			}
		} else {
			intent = new Intent(context, ChatWindowActivity.class);
			intent.putExtra("chatuserid", peer);
			// The window title is the nickname only for a received one-to-one message; for sent or
			// non-Chat messages it is the peer id.
			intent.putExtra("username", message.getChatType() == ChatType.Chat && message.direct == Direct.RECEIVE
					? nickname : peer);
			intent.putExtra("chattype", message.getChatType().toString());
		}
		// NEW_TASK is needed because the context here need not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every post reuse one pending intent and
		// overwrite its extras, so a tap opens the latest message's chat; newer Android releases
		// require the mutability flag.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// From API 26 a channel is mandatory; creating one with an existing id does not add a
			// second, so doing it on every message is harmless.
			manager.createNotificationChannel(new NotificationChannel("chat", "豆信消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "chat");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(nickname).setContentText(text)
				.setTicker(nickname + ":" + text).setWhen(message.getMsgTime()).setAutoCancel(true)
				.setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND);
		manager.notify(NOTI_ID, builder.build());
	}

	public static void cleanNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTI_ID);
	}
}
