/*
 * Keeps a user's identity: login name, user id, school code and name, display name, user type and
 * a raw class map. It implements Parcelable for passing between Android components and
 * Serializable for Java serialization; the parcel path writes and reads the fields in one shared
 * order.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class User implements Parcelable,Serializable{

	/**
	 * Fixes the serialized form's version so stored User objects still deserialize after
	 * recompiling; changing it makes earlier serialized users fail to read.
	 */
	private static final long serialVersionUID = -7440448376193403129L;

	/**
	 * 登录唯一标识
	 */
	private String loginName;
	/**
	 * 用户id
	 */
	private String userid;
	/**
	 * 学校编号
	 */
	private String schoolCode;
	/**
	 * 用户名
	 */
	private String username;
	/**
	 * 学校名字
	 */
	private String schoolname;

	/**
	 * 用户类型
	 */
	private int userType;

	/**
	 * Raw HashMap written with Parcel.writeMap, so its keys and values must be types a Parcel can
	 * write, or writeToParcel throws.
	 */
	private HashMap classMap;

	public HashMap getClassMap() {
		return classMap;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public int getUserType() {
		return userType;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public void setClassMap(HashMap classMap) {
		this.classMap = classMap;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * createFromParcel reads in this exact order: the five strings, then the int type, then the
	 * map. A change on one side alone misaligns every later field.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(loginName);
		parcel.writeString(userid);
		parcel.writeString(schoolCode);
		parcel.writeString(username);
		parcel.writeString(schoolname);
		parcel.writeInt(userType);

		parcel.writeMap(classMap);

	}

	public static final Parcelable.Creator<User> CREATOR = new Creator<User>() {

		@Override
		public User[] newArray(int i) {
			return new User[i];
		}

		// Builds through the empty constructor and the setters, reading each value in the order it
		// was written.
		@Override
		public User createFromParcel(Parcel parcel) {
			User user = new User();
			user.setLoginName(parcel.readString());
			user.setUserid(parcel.readString());
			user.setSchoolCode(parcel.readString());
			user.setUsername(parcel.readString());
			user.setSchoolname(parcel.readString());
			user.setUserType(parcel.readInt());

			user.setClassMap(parcel.readHashMap(HashMap.class.getClassLoader()));

			return user;
		}
	};


}
