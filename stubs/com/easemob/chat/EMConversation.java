// Stand-in for the Easemob chat SDK 2.x: one user's conversation with a peer or a group, kept in
// memory, oldest message first.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String username;
	private final EMConversationType type;
	final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String username, EMConversationType type) {
		this.username = username;
		this.type = type;
	}

	public String getUserName() {
		return username;
	}

	public EMConversationType getType() {
		return type;
	}

	public boolean isGroup() {
		return type == EMConversationType.GroupChat;
	}

	synchronized void addMessage(EMMessage message) {
		int i = messages.size();
		while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
			i--;
		}
		messages.add(i, message);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	/** Received messages not yet read. */
	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.direct == EMMessage.Direct.RECEIVE && message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public synchronized void resetUnreadMsgCount() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}

	/** Up to pageSize messages just before startMsgId, oldest first. */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		// Reads only this in-memory list and adds nothing to it, unlike the SDK, which loads the
		// older messages from its local database and puts them into the conversation.
		int end = messages.size();
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(startMsgId)) {
				end = i;
				break;
			}
		}
		return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return loadMoreMsgFromDB(startMsgId, pageSize);
	}

	public synchronized void removeMessage(String msgId) {
		EMMessage message = getMessage(msgId);
		if (message != null) {
			messages.remove(message);
		}
	}

	public synchronized void clear() {
		messages.clear();
	}
}
