// Stand-in for the Easemob chat SDK 2.x: a chat message kept in memory (sender, receiver, time,
// body, extension attributes, read/delivery state).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked = false;
	public boolean isDelivered = false;

	private Type type;
	private ChatType chatType = ChatType.Chat;
	private String msgId = UUID.randomUUID().toString();
	private String from;
	private String to;
	private long msgTime = System.currentTimeMillis();
	private boolean unread = true;
	private MessageBody body;
	final Map<String, Object> attributes = new HashMap<String, Object>();

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.unread = false;
		return message;
	}

	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.to = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** The copy the other side keeps: same id, time, body and attributes, received and unread. */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.chatType = chatType;
		copy.msgId = msgId;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.body = body;
		copy.status = Status.SUCCESS;
		copy.attributes.putAll(attributes);
		return copy;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	/** The other side of the chat: the sender of a received message, the receiver of a sent one. */
	public String getUserName() {
		return direct == Direct.RECEIVE ? from : to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public boolean isDelivered() {
		return isDelivered;
	}

	public void setDelivered(boolean delivered) {
		this.isDelivered = delivered;
	}

	public boolean isAcked() {
		return isAcked;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, boolean value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		Object value = attributes.get(key);
		if (value == null) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return value.toString();
	}

	public String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.get(key);
		return value == null ? defaultValue : value.toString();
	}

	public int getIntAttribute(String key) throws EaseMobException {
		Object value = attributes.get(key);
		if (!(value instanceof Integer)) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return (Integer) value;
	}

	public int getIntAttribute(String key, int defaultValue) {
		Object value = attributes.get(key);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = attributes.get(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", id:" + msgId + ", time:" + msgTime + ", " + chatType
				+ ", " + direct + ", " + status + ", body:" + body + ", attrs:" + attributes + "}";
	}
}
