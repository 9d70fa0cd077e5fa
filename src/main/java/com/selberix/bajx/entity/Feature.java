/*
 * A value for one featured article that can travel in an Intent as a Parcelable. Its identity is
 * the id alone, so equals and hashCode ignore the counts, and a reloaded copy with new counts
 * still matches the old entry. Only pcount has a setter, which lets a like change the shown count
 * on the object in place. The parcel holds six strings followed by three ints, and CREATOR reads
 * them back in that same order.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A featured article (also a school news item): page url, icon, summary, title, date, whether
 * replies are reviewed, and its like (pcount) and reply (rcount) counts.
 */
public class Feature implements Parcelable {

	private String id;
	private String url;
	private String icon;
	private String summary;
	private String title;
	private String date;
	private int isreview;
	private int pcount;
	private int rcount;

	public Feature(String id, String url, String icon, String summary, String title, String date, int isreview, int pcount, int rcount) {
		this.id = id;
		this.url = url;
		this.icon = icon;
		this.summary = summary;
		this.title = title;
		this.date = date;
		this.isreview = isreview;
		this.pcount = pcount;
		this.rcount = rcount;
	}

	public String getId() {
		return id;
	}

	/** The same feature is the same id (the lists merge a reloaded page in place). */
	@Override
	public boolean equals(Object o) {
		// This calls equals on this object's id, so the id here must not be null; a null id on the
		// other object only gives false.
		return o instanceof Feature && ((Feature) o).id.equals(id);
	}

	@Override
	public int hashCode() {
		// Derived from the id alone, like equals, so equal features always land in the same hash
		// bucket.
		return id.hashCode();
	}

	public String getUrl() {
		return url;
	}

	public String getIcon() {
		return icon;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public int getIsreview() {
		return isreview;
	}

	public int getPcount() {
		return pcount;
	}

	public void setPcount(int pcount) {
		this.pcount = pcount;
	}

	public int getRcount() {
		return rcount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here, six strings and then isreview, pcount and rcount, must match the reads
		// in createFromParcel.
		dest.writeString(id);
		dest.writeString(url);
		dest.writeString(icon);
		dest.writeString(summary);
		dest.writeString(title);
		dest.writeString(date);
		dest.writeInt(isreview);
		dest.writeInt(pcount);
		dest.writeInt(rcount);
	}

	public static final Parcelable.Creator<Feature> CREATOR = new Creator<Feature>() {

		@Override
		public Feature createFromParcel(Parcel in) {
			// The arguments are evaluated left to right, so each read lines up with the write
			// order and the constructor's parameter order.
			return new Feature(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt());
		}

		@Override
		public Feature[] newArray(int size) {
			return new Feature[size];
		}
	};
}
