/*
 * A read-only answer to a homework, made in one constructor call.
 */
package com.selberix.bajx.entity;

import java.util.List;

/**
 * A student's answer to a homework, with the files handed in. Two answers are the same when their
 * ids are.
 */
public class SubmitNwork {

	private String id;
	private String content;
	private String date;
	private String uid;
	private String uname;
	private List<NworkFile> files;

	public SubmitNwork(String id, String content, String date, String uid, String uname, List<NworkFile> files) {
		this.id = id;
		this.content = content;
		this.date = date;
		this.uid = uid;
		this.uname = uname;
		// The list is kept as given, not copied, so changes the caller makes to it later show
		// through getFiles.
		this.files = files;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public List<NworkFile> getFiles() {
		return files;
	}

	@Override
	public boolean equals(Object o) {
		// An answer with a null id equals nothing, not even itself; hashCode returns 0 for it to
		// stay consistent.
		return o instanceof SubmitNwork && id != null && id.equals(((SubmitNwork) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
