/*
 * A message that is filled through setters and read back only through Parcel and Java
 * serialisation, since the class has no getters. writeToParcel and CREATOR share one field order:
 * title, content, type, extra, userid. The class declares no serialVersionUID, so Java derives one
 * from the class's shape, and changing the fields can make files cached earlier unreadable.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A push message (JPush) for a user: title, text, type and the extra payload. Parcelable for the
 * in-app broadcast ("Msg"), Serializable for the cache file kept while the app is not running.
 */
public class NoticeMsg implements Parcelable, Serializable {

	private String title;
	private String content;
	private String type;
	private String extra;
	private String userid;

	/**
	 * The public no-argument constructor lets createFromParcel and callers build an empty message
	 * and fill it afterwards; every field starts as null.
	 */
	public NoticeMsg() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(type);
		dest.writeString(extra);
		dest.writeString(userid);
	}

	public static final Parcelable.Creator<NoticeMsg> CREATOR = new Creator<NoticeMsg>() {

		@Override
		public NoticeMsg createFromParcel(Parcel in) {
			NoticeMsg msg = new NoticeMsg();
			// The fields are assigned directly because the class has no getters, in the same order
			// they were written.
			msg.title = in.readString();
			msg.content = in.readString();
			msg.type = in.readString();
			msg.extra = in.readString();
			msg.userid = in.readString();
			return msg;
		}

		@Override
		public NoticeMsg[] newArray(int size) {
			return new NoticeMsg[size];
		}
	};
}
