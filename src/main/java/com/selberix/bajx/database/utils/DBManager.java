/*
 * Reads and writes the chat tables through one shared database helper. insertMessage renames the
 * caller's keys to chat_msg columns. insertLastestChat keeps one row in lastest_chat_msg for each
 * user and target, updating it when it exists and inserting it otherwise. The badge methods read
 * and set that row's badgecount. queryGroupMembers reads chat_group_member rows into GroupMember
 * objects. Every lookup matches on the current user's id together with a target or group.
 */
package com.selberix.bajx.database.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selberix.chat.entity.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天数据表的读写：消息表 chat_msg、最近会话表 lastest_chat_msg（含角标数）、群成员表 chat_group_member。
 */
public class DBManager {

	/**
	 * Created by the first getInstance call and kept for the whole process.
	 */
	private static DBManager instance;
	private DataBaseHelper helper;

	/** lastest_chat_msg 的字段 */
	private static final String[] LASTEST_COLUMNS = { "userid", "username", "nickname", "targetID", "content", "chattype", "date", "badgecount" };

	/** MsgPresistener 给出的键 -> chat_msg 的字段；键与字段同名的直接放在后面 */
	private static final String[][] MSG_COLUMNS = { { "userid", "user" }, { "targetID", "reciver" }, { "name", "filename" },
			{ "size", "filesize" }, { "path", "filepath" }, { "username", "username" }, { "nickname", "nickname" },
			{ "memberid", "memberid" }, { "content", "content" }, { "chattype", "chattype" }, { "date", "date" },
			{ "type", "type" }, { "msgtype", "msgtype" }, { "preview", "preview" }, { "status", "status" }, { "read", "read" } };

	private DBManager(Context context) {
		helper = DataBaseHelper.getInstance(context);
	}

	/**
	 * Synchronized, so two threads cannot create two managers at the same time; once one exists,
	 * the context of later calls is ignored.
	 */
	public static synchronized DBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DBManager(context);
		}
		return instance;
	}

	/** 保存一条聊天消息 */
	public void insertMessage(ContentValues values) {
		// Only keys listed in MSG_COLUMNS are copied, and keys missing from the input stay out of
		// the row.
		ContentValues row = new ContentValues();
		for (String[] column : MSG_COLUMNS) {
			if (values.containsKey(column[0])) {
				// The caller's key becomes the table column: "userid" goes to user and "targetID"
				// goes to reciver. Every value is stored as a string.
				row.put(column[1], values.getAsString(column[0]));
			}
		}
		helper.getWritableDatabase().insert("chat_msg", null, row);
	}

	/** 保存会话的最后一条消息（每个用户与每个会话对象一行，已有则更新） */
	public void insertLastestChat(ContentValues values) {
		ContentValues row = new ContentValues();
		// Keys in values that are not in LASTEST_COLUMNS are dropped.
		for (String column : LASTEST_COLUMNS) {
			if (values.containsKey(column)) {
				row.put(column, values.getAsString(column));
			}
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] args = { values.getAsString("userid"), values.getAsString("targetID") };
		// Update first, and insert only when no row matched this user and target, so each pair
		// keeps a single row.
		if (db.update("lastest_chat_msg", row, "userid=? and targetID=?", args) == 0) {
			db.insert("lastest_chat_msg", null, row);
		}
	}

	/** 与 targetId 会话的未读消息数（角标数） */
	public int msgUnreadCount(String userid, String targetId) {
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select badgecount from lastest_chat_msg where userid=? and targetID=?", new String[] { userid, targetId });
		int count = 0;
		// A pair with no row counts as 0 unread.
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/** 清除与 targetId 会话的角标 */
	public void updateBadgeCount(String userid, String targetId) {
		// Clearing means setting badgecount to "0".
		updateBadgeCount(userid, targetId, "0");
	}

	/** 设置与 targetId 会话的角标数 */
	public void updateBadgeCount(String userid, String targetId, String count) {
		ContentValues values = new ContentValues();
		values.put("badgecount", count);
		// Only an existing row is changed; a pair with no row gets none here.
		helper.getWritableDatabase().update("lastest_chat_msg", values, "userid=? and targetID=?", new String[] { userid, targetId });
	}

	/** 群 room 的成员 */
	public List<GroupMember> queryGroupMembers(String userid, String room) {
		List<GroupMember> members = new ArrayList<GroupMember>();
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select groupID,memberID,membername,memberimage,role from chat_group_member where user=? and groupID=?",
				new String[] { userid, room });
		// moveToNext starts before the first row, so an empty result gives an empty list.
		while (cursor.moveToNext()) {
			GroupMember member = new GroupMember();
			member.setGroupID(cursor.getString(0));
			member.setMemberID(cursor.getString(1));
			member.setMemberName(cursor.getString(2));
			member.setMemberImage(cursor.getString(3));
			// role is read as an int, unlike the other columns, which are read as strings.
			member.setRole(cursor.getInt(4));
			members.add(member);
		}
		cursor.close();
		return members;
	}
}
