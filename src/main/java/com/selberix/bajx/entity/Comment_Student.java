/*
 * A read-only value built in one constructor call. Its id is its identity in lists and sets.
 */
package com.selberix.bajx.entity;

/**
 * A teacher's comment as the student sees it: date ("yyyy-MM-dd"), text, the teacher's name and
 * the school year's name. Two comments are the same when their ids are.
 */
public class Comment_Student {

	private String id;
	private String date;
	private String content;
	private String tanme;
	private String yname;

	public Comment_Student(String id, String date, String content, String tanme, String yname) {
		this.id = id;
		this.date = date;
		this.content = content;
		this.tanme = tanme;
		this.yname = yname;
	}

	public String getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

	public String getTanme() {
		return tanme;
	}

	public String getYname() {
		return yname;
	}

	@Override
	public boolean equals(Object o) {
		// A comment with a null id never equals anything, not even itself, so several such
		// comments can stand side by side in a list. hashCode returns 0 for them, which stays
		// consistent with this.
		return o instanceof Comment_Student && id != null && id.equals(((Comment_Student) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
