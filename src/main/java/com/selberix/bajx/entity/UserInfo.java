/*
 * Receives a user profile from JSON through Gson. Each field is tied to a JSON key by its
 * SerializedName, so the Java names can change freely while the keys must match the incoming JSON.
 */
package com.selberix.bajx.entity;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
	@SerializedName("mobile")
	private String phoneNumber;
	@SerializedName("username")
	private String realName;
	@SerializedName("logincode")
	private String loginCode;
	/**
	 * Gson reads usertype and sex as JSON numbers into ints; a missing key leaves them at 0.
	 */
	@SerializedName("usertype")
	private int userType;
	@SerializedName("sex")
	private int sex;


	public String getLoginCode() {
		return loginCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getRealName() {
		return realName;
	}

	public int getSex() {
		return sex;
	}

	public int getUserType() {
		return userType;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

}
