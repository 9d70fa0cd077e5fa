/*
 * Stores one chat message. Its fields go into the message table through insertMessage, and the
 * same values, adjusted, then go into the latest-chat table with an unread badge count.
 */
package com.selberix.chat.utils;

import android.content.ContentValues;
import android.content.Context;

import com.selberix.bajx.database.utils.DBManager;
import com.selberix.chat.entity.ChatEntity;
import com.selberix.chat.entity.MsgEntity.MsgType;

public class MsgPresistener {
	/**
	 * 保存消息到数据库
	 */
	public static void savedMessageToDB(Context context,String localId, ChatEntity entity,String read) {
		// Chat message table
		ContentValues values = new ContentValues();
		values.put("userid",localId);
		values.put("nickname",entity.getNickname());
		values.put("targetID", entity.getUser());
		values.put("username", entity.getUserName());
		values.put("memberid", entity.getMemberId());
		values.put("content", entity.getMessage());
		values.put("date", entity.getDate());
		values.put("chattype", String.valueOf(entity.getMsgType()));
		values.put("type", entity.getType());
		values.put("msgtype", entity.getContentType());
		values.put("name", entity.getFileName());
		values.put("size", entity.getFileSize());
		values.put("path", entity.getFilePath());
		values.put("preview", entity.getPreview());
		values.put("read", read);
		values.put("status",String.valueOf(entity.getStatus()));
		DBManager.getInstance(context).insertMessage(values);


		// lastest chat table
		if (entity.getMsgType() == MsgType.check) {
			values.put("targetID", "friend_apply_meg_id");
			entity.setUser("friend_apply_meg_id");
		}

		// An incoming message adds one to the stored unread count for its conversation, so 3
		// becomes 4; any other type keeps the count.
		if (entity.getType().equals("IN")) {
			values.put("badgecount",DBManager.getInstance(context).msgUnreadCount(localId, entity.getUser()) + 1);// 未读消息
		} else {
			values.put("badgecount",DBManager.getInstance(context).msgUnreadCount(localId, entity.getUser()));
		}

		DBManager.getInstance(context).insertLastestChat(values);
	}
}
