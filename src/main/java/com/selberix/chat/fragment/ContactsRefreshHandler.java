/*
 * Handler that redraws the contacts fragment's adapter when a message's what equals 1; other codes
 * are ignored.
 */
package com.selberix.chat.fragment;

import android.os.Handler;
import android.os.Message;

class ContactsRefreshHandler extends Handler{
	final ContactsFragment fragment;

	ContactsRefreshHandler(ContactsFragment fragment){
		this.fragment = fragment;
	}
	
	/**
	 * 刷新通讯录的消息Handler
	 */
	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		if(what == 1){
			fragment.adapter.notifyDataSetChanged();
		}
	}

}
