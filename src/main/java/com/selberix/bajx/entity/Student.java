/*
 * A student entry that also works as a sortable contact through the fields it inherits from
 * Contacts. It has a mutable selection flag and an attendance status. Its identity is the id, and
 * a null id never matches anything. Custom writeObject and readObject add the inherited Index and
 * type after the default fields, so a cached Student brings back its sorting data too.
 */
package com.selberix.bajx.entity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A student of a class; sorted with the other contacts by the inherited Index. Serializable for
 * the recipient caches, which also keep the inherited Index and type.
 */
public class Student extends Contacts implements Serializable {

	private String id;
	private String name;
	private String code;
	private int status;
	/**
	 * A selection flag whose name is used as it stands; it is false until setCheak(true) is
	 * called.
	 */
	private boolean cheak;

	public Student() {
	}

	public Student(String id, String name, String code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Attendance status: 0 present, 1 late, 2 left early, 3 leave, 4 absent, 5 sick leave.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isCheak() {
		return cheak;
	}

	public void setCheak(boolean cheak) {
		this.cheak = cheak;
	}

	/**
	 * Two students are the same when their ids are.
	 */
	@Override
	public boolean equals(Object o) {
		// With a null id, this returns false even against the same object, and hashCode gives 0 to
		// keep the two methods consistent.
		return o instanceof Student && id != null && id.equals(((Student) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * defaultWriteObject writes only the fields that Java serialisation covers for this class.
	 * Index and type are read through the Contacts accessors and written after them, Index as an
	 * object and type as an int.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(getIndex());
		out.writeInt(getType());
	}

	/**
	 * The reads must follow the write order exactly: the default fields, then Index as a String,
	 * then type as an int. Changing either method alone breaks the caches written before the
	 * change.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setIndex((String) in.readObject());
		setType(in.readInt());
	}
}
