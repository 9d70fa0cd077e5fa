/*
 * An immutable holder for one attachment that can be passed between Android components as a
 * Parcelable. writeToParcel and CREATOR must keep the same field order: url, size, name.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to a homework or a share: its download url, size text and file name.
 */
public class Annex implements Parcelable {

	private String url;
	private String size;
	private String name;

	public Annex(String url, String size, String name) {
		this.url = url;
		this.size = size;
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public String getSize() {
		return size;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in createFromParcel; swapping two writes
		// would swap those fields on the receiving side.
		dest.writeString(url);
		dest.writeString(size);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<Annex> CREATOR = new Creator<Annex>() {

		@Override
		public Annex createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the three reads fill url, size and name
			// in the order they were written.
			return new Annex(source.readString(), source.readString(), source.readString());
		}

		@Override
		public Annex[] newArray(int size) {
			return new Annex[size];
		}
	};
}
