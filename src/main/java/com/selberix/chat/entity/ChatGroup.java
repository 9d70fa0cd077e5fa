/*
 * Mutable record for a chat group: id, name, image and member count.
 */
package com.selberix.chat.entity;

public class ChatGroup {
	//完整名称xxx@xxx
	private String groupID;
	private String groupName;
	private String groupImage;
	private int groupNumber;

	public String getGroupID() {
		return groupID;
	}

	public String groupIDNotResource() {
		String value = groupID;
		if (value.contains("@")) {
			value = value.substring(0, value.indexOf("@"));
		}
		return value;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupImage() {
		return groupImage;
	}

	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}

	public int getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(int groupNumber) {
		this.groupNumber = groupNumber;
	}
}
