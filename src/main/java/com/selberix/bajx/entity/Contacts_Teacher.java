/*
 * Teacher contact entry that extends Contacts with id, name, avatar URL, role, phone, email and
 * department. It is passed between components as a Parcelable: writeToParcel writes those seven
 * strings in a fixed order, and the Creator reads them back into an instance made by the
 * no-argument constructor. The type and Index inherited from Contacts are not written to the
 * parcel.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Contacts_Teacher extends Contacts implements Parcelable {

	private String id; // 老师ID
	private String Name; // 老师姓名
	private String headerImageUrl; // 头像URL
	private String role;// 老师角色
	private String phone; // 个人联系方式
	private String email; // 邮箱信息
	private String department; // 科室/部门信息

	public Contacts_Teacher() {
	}
	
	/**
	 * The avatar URL comes first, before id and name. Department is not a parameter and stays null
	 * until setDepartment is called.
	 */
	public Contacts_Teacher(String headerImageUrl, String id, String name,
			String role, String phone, String email) {
		super();
		this.headerImageUrl = headerImageUrl;
		this.id = id;
		Name = name;
		this.role = role;
		this.phone = phone;
		this.email = email;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public boolean equals(Object o) {
		
		// Equality rests on id alone, read through getId on the other object.
		return ((Contacts_Teacher)o).getId().equals(this.id);
	}
	
	public String getDepartment() {
		return department;
	}
	
	public String getEmail() {
		return email;
	}
	
	public String getHeaderImageUrl() {
		return headerImageUrl;
	}
	
	

	public String getId() {
		return id;
	}

	public String getName() {
		return Name;
	}

	public String getPhone() {
		return phone;
	}

	public String getRole() {
		return role;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHeaderImageUrl(String headerImageUrl) {
		this.headerImageUrl = headerImageUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public static final Parcelable.Creator<Contacts_Teacher> CREATOR = new Creator<Contacts_Teacher>() {

		@Override
		public Contacts_Teacher[] newArray(int size) {
			return new Contacts_Teacher[size];
		}

		@Override
		public Contacts_Teacher createFromParcel(Parcel source) {
			Contacts_Teacher teacher = new Contacts_Teacher();
			// The read order (avatar, id, name, role, phone, email, department) must mirror
			// writeToParcel exactly. All seven are strings, so a mismatch swaps values without any
			// error.
			teacher.setHeaderImageUrl(source.readString());
			teacher.setId(source.readString());
			teacher.setName(source.readString());
			teacher.setRole(source.readString());
			teacher.setPhone(source.readString());
			teacher.setEmail(source.readString());
			teacher.setDepartment(source.readString());
			return teacher;
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract that createFromParcel reads against.
		dest.writeString(headerImageUrl);
		dest.writeString(id);
		dest.writeString(Name);
		dest.writeString(role);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(department);
	}

}
