/*
 * Describes one member of a group chat: group id, member id, display name, avatar and role code.
 * It is parcelled as five fields that writeToParcel writes and the creator reads in the same
 * order. Equality depends only on memberID, so the same person appearing in two different groups
 * compares equal.
 */
package com.selberix.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>群聊成员</p>
 */
public class GroupMember implements Parcelable {
	//群id
	private String groupID;
	//成员id
	private String memberID;
	//成员名称
	private String memberName;
	//成员头像
	private String memberImage;
	//成员身份--角色 0.普通成员  1.老师 2.家长 3.群主
	private int role;
	public String getGroupID() {
		return groupID;
	}
	public String getMemberID() {
		return memberID;
	}
	public String getMemberName() {
		return memberName;
	}
	public String getMemberImage() {
		return memberImage;
	}
	public int getRole() {
		return role;
	}
	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}
	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public void setMemberImage(String memberImage) {
		this.memberImage = memberImage;
	}
	public void setRole(int role) {
		this.role = role;
	}
	
	public static final Parcelable.Creator<GroupMember> CREATOR = new Parcelable.Creator<GroupMember>() {
        public GroupMember createFromParcel(Parcel source) {
        	// The setters run in the same order as the writes in writeToParcel. Keep the two in
        	// step when adding a field.
        	GroupMember groupMember=new GroupMember();
        	groupMember.setGroupID(source.readString());
        	groupMember.setMemberID(source.readString());
        	groupMember.setMemberName(source.readString());
        	groupMember.setMemberImage(source.readString());
        	groupMember.setRole(source.readInt());
        	
            return groupMember;
        }
 
        public GroupMember[] newArray(int size) {
            return null;
        }
    };
    @Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupID);
		dest.writeString(memberID);
		dest.writeString(memberName);
		dest.writeString(memberImage);
		dest.writeInt(role);
	}
	
	@Override
	public boolean equals(Object o) {
		// Only memberID is compared; groupID, name and role are ignored.
		return ((GroupMember) o).memberID.equals(memberID);
	}

}
