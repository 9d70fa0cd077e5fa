/*
 * A read-only homework value. It is Serializable so it can travel as an Intent extra.
 */
package com.selberix.bajx.entity;

import java.io.Serializable;

/**
 * A homework entry of the old homework module, passed to WorkDetailsActivity as the "work" extra.
 * classname is what a parent or student sees as the teacher line.
 */
public class Work implements Serializable {

	private String workid;
	private String date;
	private String subject;
	private String classname;
	private String workContent;
	private String teachername;
	private String teacherId;

	public Work(String workid, String date, String subject, String classname, String workContent, String teachername, String teacherId) {
		this.workid = workid;
		this.date = date;
		this.subject = subject;
		this.classname = classname;
		this.workContent = workContent;
		this.teachername = teachername;
		// teachername is stored but has no getter here, so only teacherId can be read back.
		this.teacherId = teacherId;
	}

	public String getWorkid() {
		return workid;
	}

	public String getDate() {
		return date;
	}

	public String getSubject() {
		return subject;
	}

	public String getClassname() {
		return classname;
	}

	public String getWorkContent() {
		return workContent;
	}

	public String getTeacherId() {
		return teacherId;
	}
}
