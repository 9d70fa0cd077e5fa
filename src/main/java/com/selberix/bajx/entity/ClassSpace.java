/*
 * Post in a class space feed: id, author id and name, date, text, reply and support counts, and a
 * list of image URLs. It moves between Android components as a Parcelable. writeToParcel writes
 * the seven scalar fields and then the string list, and the Creator reads them back in the same
 * order into an instance built with the empty constructor. Equality and hashing use only id, and
 * two null ids count as equal.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ClassSpace implements Parcelable {

	private String id;
	
	private String uid;
	
	private String uname;
	
	private String date;
	
	private String content;
	
	private int reply;
	
	private int support;
	
	private List<String> imgUrl;
	
	/**
	 * Needed by the Creator, which fills every field through setters.
	 */
	public ClassSpace(){
		//空构造器
	}
	
	public ClassSpace(String id,String uid,String uname,String date,String content,int reply,int support,List<String> imgUrl){
		
		this.id  = id;
		this.uid = uid;
		this.uname = uname;
		this.date = date;
		this.content = content;
		this.reply = reply;
		this.support = support;
		this.imgUrl = imgUrl;
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	@Override
	public boolean equals(Object o) {
		
		// Returns true at once when both references point to the same object, before any id
		// comparison.
		if (this == o) {
			return true;
		}
		if (!(o instanceof ClassSpace)) {
			return false;
		}
		String otherId = ((ClassSpace)o).getId();
		// Null-safe: a null id equals only another null id.
		return this.id == null ? otherId == null : this.id.equals(otherId);
	}
	
	@Override
	public int hashCode() {
		return this.id == null ? 0 : this.id.hashCode();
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

	/**
	 * Returns the stored list itself, so changes made by a caller change this post's images.
	 */
	public List<String> getImgUrl() {
		return imgUrl;
	}
	
	public int getReply() {
		return reply;
	}

	public int getSupport() {
		return support;
	}

	public String getUid() {
		return uid;
	}
	
	public String getUname() {
		return uname;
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

	public void setImgUrl(List<String> imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public void setReply(int reply) {
		this.reply = reply;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public void setUname(String uname) {
		this.uname = uname;
	}

	public static final Parcelable.Creator<ClassSpace> CREATOR = new Creator<ClassSpace>() {
		
		@Override
		public ClassSpace[] newArray(int size) {
			
			return new ClassSpace[size];
		}
		
		@Override
		public ClassSpace createFromParcel(Parcel source) {
			ClassSpace classSpace = new ClassSpace();
			classSpace.setId(source.readString());
			classSpace.setUid(source.readString());
			classSpace.setUname(source.readString());
			classSpace.setDate(source.readString());
			classSpace.setContent(source.readString());
			classSpace.setReply(source.readInt());
			classSpace.setSupport(source.readInt());
			// readStringList fills an existing list, so a fresh one is created first. The rebuilt
			// post therefore gets its own new list.
			List<String> imgUrl = new ArrayList<String>();
			source.readStringList(imgUrl);
			classSpace.setImgUrl(imgUrl);
			
			return classSpace;
		}
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(this.id);
		dest.writeString(this.uid);
		dest.writeString(this.uname);
		dest.writeString(this.date);
		dest.writeString(this.content);
		dest.writeInt(this.reply);
		dest.writeInt(this.support);
		// Written last, and the Creator reads it after the two ints. A new field must be added at
		// the same position on both sides.
		dest.writeStringList(this.imgUrl);
		
	}

}
