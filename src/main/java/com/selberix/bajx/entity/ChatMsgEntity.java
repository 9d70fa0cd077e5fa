/*
 * A mutable bean for one chat line, filled through setters. With no constructor arguments, every
 * field starts as null, 0 or false until it is set.
 */
package com.selberix.bajx.entity;

/**
 * One message of the old HTTP chat. msgType true: received from the other party; false: sent by
 * the current user. chatID and userType pick the avatar.
 */
public class ChatMsgEntity {

	private String name;
	private String date;
	private String message;
	private String chatID;
	private int userType;
	/**
	 * The default is false, so a message counts as sent by the current user until setMsgType(true)
	 * is called.
	 */
	private boolean msgType;

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getChatID() {
		return chatID;
	}

	public void setChatID(String chatID) {
		this.chatID = chatID;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
}
