/*
 * Dialog callback that asks HXSDKManager to delete the captured friend when item 0 is chosen; it
 * does not touch the displayed list.
 */
package com.selberix.chat.fragment;

import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.chat.ui.utils.DialogItemOnClicked;

class FriendDeleteListener implements DialogItemOnClicked {
	final GroupsFragment fragment;
	final String uid;
	
	FriendDeleteListener(GroupsFragment fragment,String uid){
		this.fragment = fragment;
		this.uid = uid;
	}
	
	@Override
	public void itemOnClicked(int which) {
		if(which == 0){
			HXSDKManager.getInstance().deleteFriends(uid);
		}
	}

	
}
