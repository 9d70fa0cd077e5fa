/*
 * A value for one given gift that can travel as a Parcelable. Its identity is the id alone. The
 * parcel order is id, pid, pname, date, content, tid, tname, gid, name, url, and CREATOR reads the
 * fields back in that same order through the ten-argument constructor. The empty constructor
 * leaves every field null. Only the giver fields, pid and pname, can be changed afterwards.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift given from one user to another: the giver (pid, pname), date and message, the receiver
 * (tid, tname) and the gift itself (gid, name, url).
 */
public class ReceiveGift implements Parcelable {

	private String id;
	private String pid;
	private String pname;
	private String date;
	private String content;
	private String tid;
	private String tname;
	private String gid;
	private String name;
	private String url;

	/**
	 * Every field stays null here; only setPid and setPname can fill anything afterwards, so getId
	 * and the other getters return null on such an object.
	 */
	public ReceiveGift() {
	}

	public ReceiveGift(String id, String pid, String pname, String date, String content, String tid, String tname, String gid, String name, String url) {
		this.id = id;
		this.pid = pid;
		this.pname = pname;
		this.date = date;
		this.content = content;
		this.tid = tid;
		this.tname = tname;
		this.gid = gid;
		this.name = name;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

	public String getTid() {
		return tid;
	}

	public String getTname() {
		return tname;
	}

	public String getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public boolean equals(Object o) {
		// Matches by id alone. The id of this object must not be null, or the call fails; a null
		// id on the other object only gives false.
		return o instanceof ReceiveGift && ((ReceiveGift) o).id.equals(id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must stay the same as the constructor's parameter order, because
		// createFromParcel passes the reads straight into that constructor.
		dest.writeString(id);
		dest.writeString(pid);
		dest.writeString(pname);
		dest.writeString(date);
		dest.writeString(content);
		dest.writeString(tid);
		dest.writeString(tname);
		dest.writeString(gid);
		dest.writeString(name);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<ReceiveGift> CREATOR = new Creator<ReceiveGift>() {

		@Override
		public ReceiveGift createFromParcel(Parcel in) {
			// The ten reads are evaluated left to right, so they line up with the write order and
			// with the constructor's parameters.
			return new ReceiveGift(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public ReceiveGift[] newArray(int size) {
			return new ReceiveGift[size];
		}
	};
}
