/*
 * Carries one chat message summary (sender icon, ID, names, content, badge count, type, date) with
 * a list of child messages, and can be written to and rebuilt from an Android Parcel.
 * writeToParcel writes the fields in a fixed order, and MsgEntityCreator reads them back in that
 * same order, recursing into the children through CREATOR. Equality depends on userID alone.
 */
package com.selberix.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MsgEntity implements Parcelable{
	//消息发送人头像
	private String iconURL;
	//消息发送用户ID
	private String userID;
	//消息发送人用户名
	private String userName;
	//默认昵称
	private String nickname;
	//消息内容
	private String content;
	//角标数目
	private int badgeCount;
	//消息类型
    private MsgType msgType;
    //消息时间
    private String date;
    //子消息
    private ArrayList<MsgEntity> msgEntities = new ArrayList<MsgEntity>();

	public MsgEntity() {
		super();
	}

	public MsgEntity(String iconURL, String userID, String userName,
			String content, int badgeCount, MsgType msgType, String date) {
		super();
		this.iconURL = iconURL;
		this.userID = userID;
		this.userName = userName;
		this.content = content;
		this.badgeCount = badgeCount;
		this.msgType = msgType;
		this.date = date;
		// Nickname is not a constructor parameter, so it starts empty rather than null and changes
		// only through setNickname.
		this.nickname = "";
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getIconURL() {
		return iconURL;
	}

	public MsgType getMsgType() {
		return msgType;
	}

	public String getUserID() {
		return userID;
	}

	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public void setMsgType(MsgType msgType) {
		this.msgType = msgType;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public ArrayList<MsgEntity> getMsgEntities() {
		return msgEntities;
	}

	public void setMsgEntities(ArrayList<MsgEntity> msgEntities) {
		this.msgEntities = msgEntities;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * The write order (iconURL, userID, userName, nickname, content, badgeCount, msgType, date,
	 * children) must match the creator's read order exactly; adding or moving a field on one side
	 * only shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(iconURL);
		dest.writeString(userID);
		dest.writeString(userName);
		dest.writeString(nickname);
		dest.writeString(content);
		dest.writeInt(badgeCount);
		// String.valueOf turns a null msgType into "null", which the creator reads back as null.
		dest.writeString(String.valueOf(msgType));
		dest.writeString(date);
		// Each child goes through this same method, so nested children are written recursively.
		dest.writeTypedList(msgEntities);
	}

	/**
	 * Android finds the creator through this static field by name when it rebuilds an instance.
	 */
	public static final Parcelable.Creator<MsgEntity> CREATOR = new MsgEntityCreator();

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Two messages count as equal when their userIDs match, whatever their content or date, so
	 * list lookups treat messages from one sender as the same entry.
	 */
	@Override
	public boolean equals(Object o) {
		MsgEntity msg = (MsgEntity)o;
		return msg.userID.equals(this.userID);
	}

	@Override
	public String toString() {
		return "MsgEntity [iconURL=" + iconURL + ", userID=" + userID
				+ ", userName=" + userName + ", nickname=" + nickname
				+ ", content=" + content + ", badgeCount=" + badgeCount
				+ ", msgType=" + msgType + ", date=" + date + ", msgEntities="
				+ msgEntities + "]";
	}

	//消息类型
	public enum MsgType {
		chat,
		groupchat,
		check,
		reserver;
		
		/**
		 * Unlike valueOf, this never throws: a null or non-matching name gives chat. The match is
		 * case-sensitive, so "groupchat" gives groupchat but "GroupChat" gives chat.
		 */
		public static MsgType fromString(String s) {
			MsgType res;
			try {
				res = MsgType.valueOf(s);
			} catch (Exception e) {
				res = chat;
			}
			
			return res;
		}
	}
}
