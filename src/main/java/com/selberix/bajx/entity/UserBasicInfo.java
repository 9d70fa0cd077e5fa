/*
 * A read-only profile made in one constructor call, with the nested ClassInfo entries for the
 * user's classes.
 */
package com.selberix.bajx.entity;

import java.util.List;

/**
 * The signed-in user's profile with every class the user belongs to.
 */
public class UserBasicInfo {

	private String username;
	private String sex;
	private String logincode;
	private String mobile;
	/**
	 * The user's type code, kept as the int it was given.
	 */
	private int usertype;
	private List<ClassInfo> classes;

	public UserBasicInfo(String username, String sex, String logincode, String mobile, int usertype, List<ClassInfo> classes) {
		this.username = username;
		this.sex = sex;
		this.logincode = logincode;
		this.mobile = mobile;
		this.usertype = usertype;
		// The class list is stored as given, not copied.
		this.classes = classes;
	}

	public String getUsername() {
		return username;
	}

	public String getSex() {
		return sex;
	}

	public String getLogincode() {
		return logincode;
	}

	public String getMobile() {
		return mobile;
	}

	public int getUsertype() {
		return usertype;
	}

	public List<ClassInfo> getClasses() {
		return classes;
	}

	/**
	 * One class of the user.
	 */
	public static class ClassInfo {

		private String classid;
		private String classname;

		public ClassInfo(String classid, String classname) {
			this.classid = classid;
			this.classname = classname;
		}

		public String getClassid() {
			return classid;
		}

		public String getClassname() {
			return classname;
		}
	}
}
