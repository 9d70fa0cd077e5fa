/*
 * A friend entry holding a name, a contact state and a user id, parcelled as the three fields
 * name, contact and user. equals compares only the user id, so two entries for the same user with
 * different names count as equal.
 */
package com.selberix.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 好友
 * 
 * @ClassName: Friends
 */
public class Friends implements Parcelable {
	private String name;
	// 0：未确认；1：好友
	private int contact;
	private String user;

	public Friends() {
		super();
	}

	public Friends(String name, int contact, String user) {
		super();
		this.name = name;
		this.contact = contact;
		this.user = user;
	}

	public int getContact() {
		return contact;
	}

	public String getName() {
		return name;
	}

	public String getUser() {
		return user;
	}

	public void setContact(int contact) {
		this.contact = contact;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUser(String user) {
		this.user = user;
	}

	@Override
	public boolean equals(Object o) {
		return ((Friends) o).user.equals(user);
	}

	@Override
	public String toString() {
		return "Friends [name=" + name + ", contact=" + contact + ", user="
				+ user + "]";
	}

	public static final Parcelable.Creator<Friends> CREATOR = new Parcelable.Creator<Friends>() {
		@Override
		public Friends[] newArray(int size) {
			return null;
		}

		@Override
		public Friends createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the three reads happen in the order name,
			// contact, user. That matches the write order in writeToParcel.
			return new Friends(source.readString(), source.readInt(),
					source.readString());
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(contact);
		dest.writeString(user);
	}
}
