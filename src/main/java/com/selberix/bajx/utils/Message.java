/*
 * Plain data holder for a message: nickname, time string, content, id and an integer status, set
 * through the constructors or setters.
 */
package com.selberix.bajx.utils;

public class Message {
	private String mesName; // 昵称
	private String time; // 时间
	private String content; // 内容

	/**
	 * Leaves every string null and status 0.
	 */
	public Message() {
		super();
	}

	private String id; // id

	private int status; // 状态
	

	public Message(String mesName, String time, String content, String id,
			int status) {
		this.mesName = mesName;
		this.time = time;
		this.content = content;
		this.id = id;
		this.status = status;
	}

	/**
	 * Leaves id null until setId is called.
	 */
	public Message(String mesName, String time, String content, int status) {
		this.mesName = mesName;
		this.time = time;
		this.content = content;
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getMesName() {
		return mesName;
	}

	public int getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMesName(String mesName) {
		this.mesName = mesName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
