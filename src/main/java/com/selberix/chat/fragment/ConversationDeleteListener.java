/*
 * Dialog callback for the conversation list. Choosing item 0 deletes the captured user's
 * conversation, then reloads and redraws the session list; any other index does nothing.
 */
package com.selberix.chat.fragment;

import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.chat.ui.utils.DialogItemOnClicked;

class ConversationDeleteListener implements DialogItemOnClicked {
	final ChatSessionFragment fragment;
	final String userid;

	ConversationDeleteListener(ChatSessionFragment fragment,String userid){
		this.fragment = fragment;
		this.userid = userid;
	}
	@Override
	public void itemOnClicked(int which) {
		if(which == 0){
			HXSDKManager.getInstance().deleteConversation(userid);
			fragment.loadRecentChatMessage();
			fragment.listAdapter.notifyDataSetChanged();
		}
	}


}
