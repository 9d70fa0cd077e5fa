/*
 * A read-only value built in one constructor call.
 */
package com.selberix.bajx.entity;

/**
 * A reply to a share or a class-space post: who wrote it (uid, uname), its text and date.
 */
public class Reply {

	private String id;
	private String uid;
	private String content;
	private String date;
	private String uname;

	/**
	 * In this constructor, uname comes last, after date, even though it is the author's name;
	 * passing it second would put the name into content.
	 */
	public Reply(String id, String uid, String content, String date, String uname) {
		this.id = id;
		this.uid = uid;
		this.content = content;
		this.date = date;
		this.uname = uname;
	}

	public String getUid() {
		return uid;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getUname() {
		return uname;
	}
}
