/*
 * Orders chat entities ascending by the long value of their dates, smallest first.
 */
package com.selberix.bajx.utils;

import com.selberix.chat.entity.ChatEntity;

import java.util.Comparator;

public class ChatEntityComparator implements Comparator<ChatEntity> {

	@Override
	public int compare(ChatEntity o1, ChatEntity o2) {
		return Long.valueOf(o1.getDate()).compareTo(Long.valueOf(o2.getDate()));
	}

}
