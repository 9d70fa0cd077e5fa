/*
 * Row for a chat list: unread count, sender name, message text, an id, a time string and the
 * sender's user type. All fields are set through one constructor and can be changed by setters.
 * toString prints every field.
 */
package com.selberix.bajx.entity;

public class Chat {

	// "NEWCOUNT": 未读信息数,
	// "NAME": 姓名,
	// "CONTENT":内容，
	// "DATE": 信息时间
	
	private int newCount;
	
	private String name;
	
	private String content;
	
	private String id;
	
	private String date;
	
	private int usertype; // 0老师 1家长 2公共信息，保存发送消息的用户类型
	
	/**
	 * The id is passed fourth and the date fifth. Both are strings, so swapping them compiles
	 * without error and only shows up in the data.
	 */
	public Chat(int newCount,String name,String content,String id,String date,int usertype){
		
		this.newCount = newCount;
		this.name = name;
		this.content = content;
		this.id = id;
		this.date = date;
		this.usertype = usertype;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}
	

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	

	public int getNewCount() {
		return newCount;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and ints are not, so a null name prints as
		// 'null'.
		return "Chat{" +
				"newCount=" + newCount +
				", name='" + name + '\'' +
				", content='" + content + '\'' +
				", id='" + id + '\'' +
				", date='" + date + '\'' +
				", usertype=" + usertype +
				'}';
	}
}
