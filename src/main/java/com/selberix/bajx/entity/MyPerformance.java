/*
 * Performance record with an id, subject, date, content text and the issuer's name, held in plain
 * fields with getters and setters.
 */
package com.selberix.bajx.entity;

public class MyPerformance {

	private String perfid; // 绩效ID
	private String subject; // 绩效主题
	private String date;// 绩效日期
	private String content; // 绩效内容
	private String tname;// 出具者姓名

	public MyPerformance() {
		super();
	}

	/**
	 * Subject is not a parameter and stays null until setSubject is called.
	 */
	public MyPerformance(String perfid, String date, String content, String tname) {
		super();
		this.perfid = perfid;
		this.date = date;
		this.content = content;
		this.tname = tname;
	}


	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getPerfid() {
		return perfid;
	}

	public String getSubject() {
		return subject;
	}

	public String getTname() {
		return tname;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPerfid(String perfid) {
		this.perfid = perfid;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

}
