// Stand-in for the Easemob chat SDK 2.x: the chat of every user of the app, kept in memory inside
// the JVM. A message sent to a user is stored in both users' conversations (received and unread on
// the other side); the logged-in user's listeners are told of new messages and acks, and messages
// that arrived while a user was logged out are handed over as offline messages at login. Login
// accepts any user of the app (the app's own server authenticates). deliver is the service's own
// send, which the school server's stand-in calls to message its users from service accounts.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMConversation.EMConversationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	/** user id -> (peer or group id -> conversation) */
	private final Map<String, Map<String, EMConversation>> store = new HashMap<String, Map<String, EMConversation>>();
	/** user id -> messages received while logged out */
	private final Map<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();
	private String currentUser;
	Context context;

	public static EMChatManager getInstance() {
		return instance;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public boolean isConnected() {
		// True whenever a user is logged in. There is no connection to lose, so onDisconnected is
		// never called.
		return currentUser != null;
	}

	/**
	 * Any non-empty name logs in and the password is never checked. Easemob's own login
	 * authenticates with its server and calls back asynchronously.
	 */
	public synchronized void login(String username, String password, EMCallBack callBack) {
		if (username == null || username.length() == 0) {
			callBack.onError(-1005, "invalid user name");
			return;
		}
		currentUser = username;
		callBack.onSuccess();
		for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
			listener.onConnected();
		}
		List<EMMessage> missed = offline.remove(username);
		if (missed != null && !missed.isEmpty()) {
			fireEvent(EMNotifierEvent.Event.EventOfflineMessage, missed);
		}
		EMContactManager.getInstance().flushPending(username);
		EMGroupManager.getInstance().flushPending(username);
	}

	public void logout() {
		currentUser = null;
	}

	public void logout(EMCallBack callBack) {
		logout();
		callBack.onSuccess();
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public void registerEventListener(EMEventListener listener) {
		eventListeners.add(listener);
	}

	public void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + packageName();
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg." + packageName();
	}

	public String getDeliveryAckMessageBroadcastAction() {
		return "easemob.deliverymsg." + packageName();
	}

	private String packageName() {
		return context == null ? "app" : context.getPackageName();
	}

	private void fireEvent(EMNotifierEvent.Event event, Object data) {
		EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
		for (EMEventListener listener : new ArrayList<EMEventListener>(eventListeners)) {
			listener.onEvent(notifierEvent);
		}
	}

	private void broadcast(String action, String msgId, String from) {
		if (context != null) {
			Intent intent = new Intent(action);
			intent.putExtra("msgid", msgId);
			intent.putExtra("from", from);
			context.sendOrderedBroadcast(intent, null);
		}
	}

	private synchronized Map<String, EMConversation> conversationsOf(String user) {
		Map<String, EMConversation> map = store.get(user);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			store.put(user, map);
		}
		return map;
	}

	private synchronized EMConversation conversationOf(String user, String peer, EMConversationType type) {
		Map<String, EMConversation> map = conversationsOf(user);
		EMConversation conversation = map.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer, type);
			map.put(peer, conversation);
		}
		return conversation;
	}

	private static String peerOf(EMMessage message) {
		if (message.getChatType() != EMMessage.ChatType.Chat) {
			return message.getTo();
		}
		return message.direct == EMMessage.Direct.RECEIVE ? message.getFrom() : message.getTo();
	}

	private static EMConversationType typeOf(EMMessage message) {
		return message.getChatType() == EMMessage.ChatType.Chat ? EMConversationType.Chat
				: EMConversationType.GroupChat;
	}

	/** Stores a message in the logged-in user's conversations without sending it. */
	public void saveMessage(EMMessage message) {
		if (currentUser != null) {
			conversationOf(currentUser, peerOf(message), typeOf(message)).addMessage(message);
		}
	}

	/** Sends a message: kept in the sender's conversation, and a received copy in each receiver's. */
	public void sendMessage(EMMessage message, EMCallBack callBack) {
		// Delivery happens here before returning, and onSuccess runs on the calling thread.
		// Easemob instead sends through its server and reports on a callback thread.
		if (currentUser == null) {
			message.status = EMMessage.Status.FAIL;
			callBack.onError(-1001, "not logged in");
			return;
		}
		message.setFrom(currentUser);
		message.direct = EMMessage.Direct.SEND;
		message.status = EMMessage.Status.INPROGRESS;
		EMConversation own = conversationOf(currentUser, peerOf(message), typeOf(message));
		if (own.getMessage(message.getMsgId()) == null) {
			own.addMessage(message);
		}
		List<String> receivers = new ArrayList<String>();
		if (message.getChatType() == EMMessage.ChatType.Chat) {
			receivers.add(message.getTo());
		} else {
			EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
			if (group == null) {
				message.status = EMMessage.Status.FAIL;
				callBack.onError(-1006, "group not found");
				return;
			}
			receivers.addAll(group.getMembers());
			receivers.remove(currentUser);
		}
		for (String receiver : receivers) {
			deliver(receiver, message.copyForReceiver());
		}
		message.status = EMMessage.Status.SUCCESS;
		message.isDelivered = true;
		callBack.onSuccess();
		fireEvent(EMNotifierEvent.Event.EventDeliveryAck, message);
		broadcast(getDeliveryAckMessageBroadcastAction(), message.getMsgId(), message.getTo());
	}

	/** Puts a received message into the user's conversation and tells the user if logged in. */
	public void deliver(String user, EMMessage message) {
		conversationOf(user, peerOf(message), typeOf(message)).addMessage(message);
		if (user.equals(currentUser)) {
			fireEvent(EMNotifierEvent.Event.EventNewMessage, message);
			broadcast(getNewMessageBroadcastAction(), message.getMsgId(), message.getFrom());
		} else {
			synchronized (this) {
				List<EMMessage> list = offline.get(user);
				if (list == null) {
					list = new ArrayList<EMMessage>();
					offline.put(user, list);
				}
				list.add(message);
			}
		}
	}

	/** Marks a received message read and marks the sender's copy acked. */
	public void ackMessageRead(String to, String msgId) {
		// Flags both copies directly and fires no EventReadAck or broadcast. Easemob sends the
		// read ack to the sender through its server.
		if (currentUser == null) {
			return;
		}
		EMConversation own = conversationsOf(currentUser).get(to);
		if (own != null && own.getMessage(msgId) != null) {
			own.getMessage(msgId).setUnread(false);
		}
		EMConversation theirs = conversationsOf(to).get(currentUser);
		EMMessage sent = theirs == null ? null : theirs.getMessage(msgId);
		if (sent != null) {
			sent.isAcked = true;
		}
	}

	public EMMessage getMessage(String msgId) {
		if (currentUser == null) {
			return null;
		}
		for (EMConversation conversation : getAllConversations().values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public EMConversation getConversation(String username) {
		EMGroup group = EMGroupManager.getInstance().getGroup(username);
		return getConversationByType(username, group != null ? EMConversationType.GroupChat : EMConversationType.Chat);
	}

	public EMConversation getConversationByType(String username, EMConversationType type) {
		return conversationOf(currentUser, username, type);
	}

	/** The logged-in user's conversations, by peer or group id. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> table = new Hashtable<String, EMConversation>();
		if (currentUser != null) {
			table.putAll(conversationsOf(currentUser));
		}
		return table;
	}

	public synchronized boolean deleteConversation(String username) {
		return currentUser != null && conversationsOf(currentUser).remove(username) != null;
	}

	public synchronized boolean clearConversation(String username) {
		EMConversation conversation = currentUser == null ? null : conversationsOf(currentUser).get(username);
		if (conversation == null) {
			return false;
		}
		conversation.clear();
		return true;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}
}
