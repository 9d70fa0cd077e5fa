package com.selberix.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Builds a MsgEntity from a Parcel in the same field order that writeToParcel uses.
 */
final class MsgEntityCreator implements Parcelable.Creator<MsgEntity> {

	@Override
	public MsgEntity createFromParcel(Parcel source) {
		MsgEntity msg = new MsgEntity();
		
		msg.setIconURL(source.readString());
		msg.setUserID(source.readString());
		msg.setUserName(source.readString());
		msg.setNickname(source.readString());
		msg.setContent(source.readString());
		msg.setBadgeCount(source.readInt());
		// A "null" type string reads back as no type. This uses valueOf and not fromString, so an
		// unknown type string throws here instead of falling back to chat.
		String msgType = source.readString();
		msg.setMsgType("null".equals(msgType) ? null : MsgEntity.MsgType.valueOf(msgType));
		msg.setDate(source.readString());
    	
    	// A fresh list is always set, so a message read back never carries a null child list.
    	ArrayList<MsgEntity> msgEntities = new ArrayList<MsgEntity>();
    	source.readTypedList(msgEntities, MsgEntity.CREATOR);
    	msg.setMsgEntities(msgEntities);
		
		return msg;
	}

	@Override
	public MsgEntity[] newArray(int size) {
		return new MsgEntity[size];
	}
	
	
}
