/*
 * Teacher evaluation record: its id, the evaluated user's id, school code, the evaluator's and
 * evaluated person's names, the text, the evaluator's role and a date. getVotedID/setVotedID and
 * getVoteTitle/setVoteTitle are second names for userid and schoolcode, so each pair reads and
 * writes the same field as its counterpart.
 */
package com.selberix.bajx.entity;

public class Comment_Teacher {

	private String id; // 评教ID
	private String userid; // 被评教用户ID
	private String schoolcode; // 学校代码
	private String yname; // 评教用户姓名
	private String cname; // 被评价用户姓名
	private String content; // 评教内容
	private String sname; // 评教用户角色
	private String date;// 评教时间

	public Comment_Teacher() {

	}

	public Comment_Teacher(String id, String userid, String schoolcode,
			String yname, String cname, String content, String sname,
			String date) {
		super();
		this.id = id;
		this.userid = userid;
		this.schoolcode = schoolcode;
		this.yname = yname;
		this.cname = cname;
		this.content = content;
		this.sname = sname;
		this.date = date;
	}
	
	@Override
	public boolean equals(Object o) {
		
		// Equality depends only on id, read through getId on both objects; names, content and date
		// are ignored.
		return ((Comment_Teacher)o).getId().equals(this.getId());
	}
	
	public String getCname() {
		return cname;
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

	public String getSchoolcode() {
		return schoolcode;
	}

	public String getSname() {
		return sname;
	}

	public String getUserid() {
		return userid;
	}

	/**
	 * Returns schoolcode, the same value as getSchoolcode.
	 */
	public String getVoteTitle() {
		return schoolcode;
	}

	/**
	 * Returns userid, so a value set through setUserid or setVotedID shows up here.
	 */
	public String getVotedID() {
		return userid;
	}
	
	public String getYname() {
		return yname;
	}
	
	public void setCname(String cname) {
		this.cname = cname;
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
	
	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}
	
	public void setSname(String sname) {
		this.sname = sname;
	}
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	/**
	 * Writes schoolcode, overwriting whatever setSchoolcode stored.
	 */
	public void setVoteTitle(String schoolcode) {
		this.schoolcode = schoolcode;
	}
	
	public void setVotedID(String userid) {
		this.userid = userid;
	}
	
	public void setYname(String yname) {
		this.yname = yname;
	}
}
