/*
 * A read-only value built in one constructor call; only the fields that have getters can be read
 * back.
 */
package com.selberix.bajx.entity;

/**
 * A letter to the principal: sender name, text, time, title, whether it was answered (1) and
 * whether it was read (1).
 */
public class Email {

	private String id;
	private String name;
	private String content;
	private String time;
	private String title;
	/**
	 * 1 marks an answered letter; any other value counts as not answered.
	 */
	private int isreply;
	private int isread;

	public Email(String id, String name, String content, String time, String title, int isreply, int isread) {
		this.id = id;
		this.name = name;
		this.content = content;
		this.time = time;
		this.title = title;
		this.isreply = isreply;
		this.isread = isread;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public int getIsreply() {
		return isreply;
	}
}
