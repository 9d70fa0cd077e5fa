/*
 * Holds a multi-user chat room's ids and the local nickname and account. It trims any "@" suffix
 * when a nickname is set and when the room number is read.
 */
package com.selberix.chat.entity;

public class MUCInfo {
	/**
	 * 群id(完整名称)
	 */
	private String roomname;
	/**
	 * 群id(不带组件名)
	 */
	private String room;
	private String nickname;
	private String account;

	/**
	 * 获取群号(不包含域名部分)
	 * 
	 * @return
	 */
	public String getRoomName() {
		// Trims room, not roomname; for example, "abc@conference" gives "abc".
		return room.contains("@") ? room.substring(0, room.indexOf("@")) : room;
	}

	@Override
	public boolean equals(Object o) {
		// Rooms are equal when their room strings match exactly, including any "@" part.
		return ((MUCInfo) o).room.equals(room);
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		// Only the part before "@" is kept; for example, "tom@host" is stored as "tom". A null
		// argument throws NullPointerException.
		this.nickname = nickname.contains("@") ? nickname.substring(0,
				nickname.indexOf("@")) : nickname;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Override
	public String toString() {
		return "MUCInfo [account=" + account + ", room=" + room + ", nickname="
				+ nickname + "]";
	}
}
