/*
 * Process-wide wrapper around the Easemob chat SDK. It handles login and logout, friends, groups,
 * conversations and messages, and turns SDK callbacks into event bus posts or broadcasts. The
 * first getInstance call starts the SDK on the application context and registers the connection,
 * event, contact and group listeners and three broadcast receivers, all once for the life of the
 * process. Shared state is friendsList, which is filled on login, changed by contact callbacks and
 * deleteFriends, and cleared on logout. Friend requests and their replies are stored as local
 * messages in the "S1012" and "S1013" conversations, with a "status" attribute of 0, 1 or 2. Group
 * members are mirrored in the chat_group_member table.
 */
package com.selberix.chat.easemob;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.datamanager.UserManager;
import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.easemob.Constant.ChatMsgType;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.simple.eventbus.Subscriber;
import com.easemob.EMConnectionListener;
import com.selberix.bajx.utils.JudgeServiceisRun;
import com.selberix.chat.utils.NotiManager;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import android.content.BroadcastReceiver;
import com.easemob.chat.EMContactListener;
import java.util.UUID;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;

/**
 * 环信管理：登录登出、好友、群组、会话与消息
 */
public class HXSDKManager {

	private static final String TAG = "HXSDKManager";
	/** 每页消息条数 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Created lazily by getInstance and never released.
	 */
	private static HXSDKManager instance;

	/**
	 * Application context; the receivers registered on it stay active as long as this singleton
	 * exists.
	 */
	Context context;
	/**
	 * Live cache of friend ids. getFriendsList hands out this very list, so readers see every
	 * later change made by login, logout and the contact callbacks.
	 */
	List<String> friendsList = new ArrayList<String>();

	/**
	 * synchronized, so at most one instance is built and the SDK is started and listeners
	 * registered only once.
	 */
	public static synchronized HXSDKManager getInstance() {
		if (instance == null) {
			instance = new HXSDKManager(ZBApplication.getGlobalContext());
		}
		return instance;
	}

	private HXSDKManager(Context context) {
		this.context = context;
		// The SDK is started before any listener or receiver is attached to it.
		EMChat.getInstance().init(context);
		EMChatManager.getInstance().addConnectionListener(new ConnectionListener(this));
		EMChatManager.getInstance().registerEventListener(new ChatEventListener(this));
		context.registerReceiver(new NewMessageReceiver(this),
				priorityFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
		context.registerReceiver(new DeliveryAckReceiver(this),
				priorityFilter(EMChatManager.getInstance().getDeliveryAckMessageBroadcastAction()));
		context.registerReceiver(new AckMessageReceiver(this),
				priorityFilter(EMChatManager.getInstance().getAckMessageBroadcastAction()));
		EMContactManager.getInstance().setContactListener(new ContactListener(this));
		EMGroupManager.getInstance().addGroupChangeListener(new GroupListener(this));
		// Subscribed so that saveMemberNames receives name events; it is never removed, matching
		// the singleton's lifetime.
		EventBusUtils.addSubscriber(this);
	}

	private static IntentFilter priorityFilter(String action) {
		IntentFilter filter = new IntentFilter(action);
		// Priority 3 makes these receivers run ahead of lower-priority ones for the same ordered
		// broadcasts, which matters because two of them abort the broadcast.
		filter.setPriority(3);
		return filter;
	}

	/**
	 * If the SDK throws, the cache stays empty and the error is logged; nothing else is posted.
	 */
	private void loadFriends() {
		friendsList.clear();
		try {
			friendsList.addAll(EMContactManager.getInstance().getContactUserNames());
		} catch (EaseMobException e) {
			ZBLog.e(TAG, "获取好友失败：" + e.getMessage());
		}
	}

	/**
	 * 登录环信，结果发出 hx_login_success / hx_login_fail
	 */
	public void login(String userid, String password) {
		EMChatManager.getInstance().login(userid, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				ZBLog.e(TAG, "环信登录成功");
				// The friend list is loaded before the success event is posted, so subscribers
				// find it already filled.
				loadFriends();
				EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_HX_Login_Success, "");
			}

			@Override
			public void onError(int code, String message) {
				ZBLog.e(TAG, "环信登录失败：" + message);
				EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_HX_Login_Fail, message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 登出环信，发出 hx_logout
	 */
	public void logout() {
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				ZBLog.e(TAG, "环信登出");
				// The cache is cleared only when logout succeeds; on error it keeps the old
				// friends.
				friendsList.clear();
				EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_HX_Logout, "");
			}

			@Override
			public void onError(int code, String message) {
				ZBLog.e(TAG, "环信登出失败：" + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	public boolean isConnected() {
		return EMChatManager.getInstance().isConnected();
	}

	public List<String> getFriendsList() {
		return friendsList;
	}

	public boolean isInFriendList(String userid) {
		return friendsList.contains(userid);
	}

	/**
	 * 申请添加好友，myName 作为申请理由（对方显示为昵称）
	 */
	public void addFriends(String toId, String myName) {
		try {
			EMContactManager.getInstance().addContact(toId, myName);
			// Success means the request was sent, not that it was accepted; friendsList changes
			// only later, in onContactAdded.
			EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_SEND_APPLY_SUCCESS, toId);
		} catch (EaseMobException e) {
			EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_SEND_APPLY_FAIL, toId);
		}
	}

	public void deleteFriends(String userid) {
		try {
			EMContactManager.getInstance().deleteContact(userid);
			// The local cache is changed only after the server call has succeeded.
			friendsList.remove(userid);
			EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_DELETE_FRIENDS_SUCCESS, userid);
		} catch (EaseMobException e) {
			EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_DELETE_FRIENDS_FAIL, userid);
		}
	}

	/**
	 * 接受好友申请：申请消息（S1012）状态置为 1
	 */
	public void acceptInvitation(String username) {
		try {
			EMContactManager.getInstance().acceptInvitation(username);
			// The request is marked only after the SDK accepts it; if the SDK throws, the request
			// stays pending at status 0 and can be tried again.
			setRequestStatus(username, 1);
			EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_ACCEPT_FRIENDS_SUCCESS, username);
		} catch (EaseMobException e) {
			EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_ACCEPT_FRIENDS_FAIL, username);
		}
	}

	/**
	 * 拒绝好友申请：申请消息（S1012）状态置为 2
	 */
	public void refuseInvitation(String username) {
		try {
			EMContactManager.getInstance().refuseInvitation(username);
			setRequestStatus(username, 2);
			EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_REJECT_FRIENDS_SUCCESS, username);
		} catch (EaseMobException e) {
			EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_REJECT_FRIENDS_FAIL, username);
		}
	}

	private void setRequestStatus(String username, int status) {
		// getTo holds the requester's id, because onContactInvited stores requests with To set to
		// the requester.
		for (EMMessage msg : EMChatManager.getInstance().getConversation("S1012").getAllMessages()) {
			// Only pending entries (status 0) change; handled ones keep their value. Two entries
			// for "u1" with status 2 and 0 end as 2 and the new status.
			if (msg.getTo().equals(username) && msg.getIntAttribute("status", 0) == 0) {
				msg.setAttribute("status", status);
			}
		}
	}

	/**
	 * 当前用户所在的群组，结果发出 LOAD_GROUP_SUCCESS（List&lt;EMGroup&gt;）/ LOAD_GROUP_FAIL
	 */
	public void loadGroups() {
		try {
			// Fetches the full list from the server in the calling thread; the whole list is
			// posted with the success tag.
			List<EMGroup> groups = EMGroupManager.getInstance().getGroupsFromServer();
			EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_LOAD_GROUP_SUCCESS, groups);
		} catch (EaseMobException e) {
			EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_LOAD_GROUP_FAIL, e.getMessage());
		}
	}

	/**
	 * 建群并邀请 memberJson（[{id, name}]）中的成员，成员记入 chat_group_member；
	 * 广播 CUSTOM_CREATE_ROOM_WAITING，再 CUSTOM_CREATE_ROOM_DONE / CUSTOM_CREATE_ROOM_ERROR
	 */
	public void createGroup(String groupName, String memberJson) {
		// WAITING is sent before any work, and exactly one of DONE or ERROR follows it.
		context.sendBroadcast(new Intent("com.selberix.bajx.CUSTOM_CREATE_ROOM_WAITING"));
		try {
			// A malformed member JSON throws JSONException, which the catch turns into the ERROR
			// broadcast, and no group is created.
			Map<String, String> members = members(memberJson);
			EMGroup group = EMGroupManager.getInstance().createPrivateGroup(groupName, "",
					members.keySet().toArray(new String[members.size()]), true);
			// The names parsed from the JSON become the members' stored names in the table.
			saveGroupMembers(group, members);
			context.sendBroadcast(new Intent("com.selberix.bajx.CUSTOM_CREATE_ROOM_DONE"));
		} catch (Exception e) {
			ZBLog.e(TAG, "建群失败：" + e.getMessage());
			context.sendBroadcast(new Intent("com.selberix.bajx.CUSTOM_CREATE_ROOM_ERROR"));
		}
	}

	/**
	 * 添加（add）或移除 memberJson（[{id, name}]）中的群成员，广播
	 * CUSTOM_ROOM_MEMBER_HANDLER_DONE / CUSTOM_ROOM_MEMBER_HANDLER_ERROR
	 */
	public void handleGroupMembers(String groupId, String memberJson, boolean add) {
		try {
			Map<String, String> members = members(memberJson);
			if (add) {
				EMGroupManager.getInstance().addUsersToGroup(groupId, members.keySet().toArray(new String[members.size()]));
			} else {
				// Members are removed one by one. If one removal fails, the earlier ones stay
				// done, ERROR is broadcast and the table is not refreshed.
				for (String id : members.keySet()) {
					EMGroupManager.getInstance().removeUserFromGroup(groupId, id);
				}
			}
			// The table is rebuilt from the group's locally held member list after the change;
			// names from the JSON take priority for the members they cover.
			saveGroupMembers(EMGroupManager.getInstance().getGroup(groupId), members);
			context.sendBroadcast(new Intent("com.selberix.bajx.CUSTOM_ROOM_MEMBER_HANDLER_DONE"));
		} catch (Exception e) {
			ZBLog.e(TAG, "群成员操作失败：" + e.getMessage());
			context.sendBroadcast(new Intent("com.selberix.bajx.CUSTOM_ROOM_MEMBER_HANDLER_ERROR"));
		}
	}

	private static Map<String, String> members(String memberJson) throws JSONException {
		// LinkedHashMap keeps the JSON order. A repeated id keeps its last name:
		// [{id:a,name:A},{id:a,name:B}] gives {a=B}. An entry missing "id" or "name" throws
		// JSONException.
		Map<String, String> members = new LinkedHashMap<String, String>();
		JSONArray array = new JSONArray(memberJson);
		for (int i = 0; i < array.length(); i++) {
			members.put(array.getJSONObject(i).getString("id"), array.getJSONObject(i).getString("name"));
		}
		return members;
	}

	/**
	 * 群成员表 chat_group_member 换成群组现在的成员（群主 role 2），名称取 names、表中已有的或已存的名称；
	 * 名称未知的先记 id，向 UserManager 取成员的名称，取到后换上（saveMemberNames）
	 */
	public void saveGroupMembers(EMGroup group, Map<String, String> names) {
		String user = EMChatManager.getInstance().getCurrentUser();
		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		// Names already in the table, then overlaid by the given names, so a caller's name always
		// wins over a stored one.
		Map<String, String> known = new HashMap<String, String>();
		Cursor cursor = helper.rawQueryquery("select memberID, membername from chat_group_member where user=? and groupID=?",
				new String[]{user, group.getGroupId()});
		while (cursor.moveToNext()) {
			known.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
		known.putAll(names);
		// All of this user's rows for the group are deleted first, so members who have left the
		// group vanish from the table.
		helper.delete("delete from chat_group_member where user=? and groupID=?", new String[]{user, group.getGroupId()});
		for (String id : group.getMembers()) {
			ContentValues values = new ContentValues();
			values.put("user", user);
			values.put("groupID", group.getGroupId());
			values.put("memberID", id);
			// The name comes from the given names or the table first, then from secure config, and
			// finally the id itself. A row whose name equals its id is the placeholder
			// saveMemberNames looks for.
			values.put("membername", known.containsKey(id) ? known.get(id) : ConfigFileUtils.readSecure(id, id));
			// The owner gets role 2 and every other member role 0.
			values.put("role", id.equals(group.getOwner()) ? 2 : 0);
			helper.insert("chat_group_member", values);
		}
		// Asks for names of all current members as one comma-joined list; the reply arrives as
		// "get_user_name_success" and is handled by saveMemberNames.
		UserManager.getUsernameByUserid(TextUtils.join(",", group.getMembers()));
	}

	/** UserManager 取到的名称换掉群成员表中记作名称的 id */
	@Subscriber(tag = "get_user_name_success")
	private void saveMemberNames(String event) {
		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		// A row is a placeholder when its name equals its id. The query covers every user and
		// group in the table, not just the group that was just saved.
		Cursor cursor = helper.rawQueryquery("select distinct memberID from chat_group_member where membername=memberID", null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			// Example: a row u7/u7 becomes u7/readSecure("u7","u7"). If no name is stored yet, the
			// value stays u7 and the row waits for the next event.
			helper.update("update chat_group_member set membername=? where memberID=? and membername=memberID",
					new String[]{ConfigFileUtils.readSecure(id, id), id});
		}
		cursor.close();
	}

	/** 退出群组（群主则解散），并删除该群会话与群成员 */
	public boolean exitGroup(String groupId) {
		try {
			// Fetches the group from the server to learn its owner; an owner dissolves the group,
			// anyone else leaves it.
			EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
			if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
				EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
			} else {
				EMGroupManager.getInstance().exitFromGroup(groupId);
			}
			// The local conversation and member rows are removed only after the server call
			// succeeds; any SDK exception returns false and keeps them.
			EMChatManager.getInstance().deleteConversation(groupId);
			DataBaseHelper.getInstance(context).delete("delete from chat_group_member where user=? and groupID=?",
					new String[]{EMChatManager.getInstance().getCurrentUser(), groupId});
			return true;
		} catch (EaseMobException e) {
			ZBLog.e(TAG, "退出群组失败：" + e.getMessage());
			return false;
		}
	}

	private EMConversation conversation(String userid) {
		return EMChatManager.getInstance().getConversation(userid);
	}

	/**
	 * 会话中最近的一页消息，按时间从旧到新
	 */
	public List<EMMessage> loadMessage(String userid) {
		List<EMMessage> all = conversation(userid).getAllMessages();
		// Takes the last PAGE_SIZE messages: with 45 stored it returns messages 26 to 45; with 8
		// it returns all 8. The copy keeps caller changes away from the SDK's own list.
		return new ArrayList<EMMessage>(all.subList(Math.max(0, all.size() - PAGE_SIZE), all.size()));
	}

	/**
	 * beforeMsgId 之前的一页消息
	 */
	public List<EMMessage> loadMoreMessage(ChatType chatType, String userid, String beforeMsgId) {
		if (chatType == ChatType.GroupChat) {
			// Group and one-to-one conversations need different SDK loaders; each returns at most
			// PAGE_SIZE messages before beforeMsgId.
			return conversation(userid).loadMoreGroupMsgFromDB(beforeMsgId, PAGE_SIZE);
		}
		return conversation(userid).loadMoreMsgFromDB(beforeMsgId, PAGE_SIZE);
	}

	public int getConversationsAllMessageCount(String userid) {
		return conversation(userid).getMsgCount();
	}

	public int chatUnreadMessageCount(String userid) {
		return conversation(userid).getUnreadMsgCount();
	}

	public void resetUnreadMessageCount(String userid) {
		conversation(userid).resetUnreadMsgCount();
	}

	public void deleteOneMessage(String userid, String msgId) {
		conversation(userid).removeMessage(msgId);
	}

	/**
	 * 有消息的会话，最近的在前
	 */
	public List<EMConversation> loadConversationsWithRecentChat() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Empty conversations are left out, which is why the comparator can call
			// getLastMessage without checking for null.
			if (conversation.getMsgCount() > 0) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage().getMsgTime();
				// Newest first. The three-way comparison gives the order directly, with no
				// subtraction of timestamps cast to int.
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		return list;
	}

	public void deleteConversation(String userid) {
		EMChatManager.getInstance().deleteConversation(userid);
	}

	/**
	 * 生成消息（未发送）。扩展属性：type 消息类别，additional 附加 JSON，nickname 发送者名称，chatusername 接收者名称
	 */
	public EMMessage createMessage(String toId, String myName, String toName, String text,
			ChatType chatType, ChatMsgType msgType, String additional) {
		// Always a text message; the chat type and the extra attributes decide how it is shown.
		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		message.setChatType(chatType);
		message.setReceipt(toId);
		message.addBody(new TextMessageBody(text));
		// msgType is stored by its getValue() under "type".
		message.setAttribute("type", msgType.getValue());
		message.setAttribute("additional", additional);
		message.setAttribute("nickname", myName);
		// ChatSessionAdapter reads "chatusername" to name a conversation whose last message was
		// sent by this user.
		message.setAttribute("chatusername", toName);
		return message;
	}

	public EMMessage sendMessage(String toId, String myName, String toName, String text,
			ChatType chatType, ChatMsgType msgType, String additional) {
		EMMessage message = createMessage(toId, myName, toName, text, chatType, msgType, additional);
		sendMessage(toId, message);
		return message;
	}

	/**
	 * 发送消息，状态变化发出 message_send_status（消息 id）
	 */
	public void sendMessage(String toId, EMMessage message) {
		// The receipt is set again here, so any message passed in is addressed to toId whatever it
		// held before.
		message.setReceipt(toId);
		EMChatManager.getInstance().sendMessage(message, new SendCallBack(message));
	}

	/**
	 * Success and failure both post the same tag carrying only the message id, so the event alone
	 * cannot tell them apart.
	 */
	static class SendCallBack implements EMCallBack {
		private final EMMessage message;

		SendCallBack(EMMessage message) {
			this.message = message;
		}

		@Override
		public void onSuccess() {
			EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_Message_Send_Status, message.getMsgId());
		}

		@Override
		public void onError(int code, String error) {
			ZBLog.e(TAG, "消息发送失败：" + error);
			EventBusUtils.postEvent(Constant.Event_Tag.Event_Tag_Message_Send_Status, message.getMsgId());
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	}

	/**
	 * 环 信 连 接 监 听 。 要 求 实 现 连 接 方 法
	 */
	static class ConnectionListener implements EMConnectionListener {
		final HXSDKManager manager;

		ConnectionListener(HXSDKManager manager) {
			this.manager = manager;
		}

		@Override
		public void onConnected() {
			ZBLog.e("----环信----", "环信连接成功");
			// Connection state is reported under plain string tags instead of Constant.Event_Tag
			// values.
			EventBusUtils.postEvent("hx_connection_success", "");
		}

		@Override
		public void onDisconnected(int errorCode) {
			// -1014: 账号在其他设备登录
			if (errorCode == -1014) {
				ZBLog.e("----环信----", "在其他设备登录");
				EventBusUtils.postEvent("hx_connection_conflict", "");
			} else {
				ZBLog.e("----环信----", "连接失败 erroecode = " + errorCode);
				EventBusUtils.postEvent("hx_connection_fail", "");
			}
		}
	}

	/**
	 * 环信事件监听，处理新消息、回执与离线消息
	 */
	static class ChatEventListener implements EMEventListener {
		final HXSDKManager manager;

		ChatEventListener(HXSDKManager manager) {
			this.manager = manager;
		}

		@Override
		public void onEvent(EMNotifierEvent event) {

			// Every SDK event is logged first, whatever its kind.
			ZBLog.e("接收到的消息:", event.getEvent().toString());
			switch (event.getEvent()) {
			case EventNewMessage:
				EMMessage message = (EMMessage) event.getData();
				ZBLog.e("接收到的消息:", message.toString());
				// The notification is shown only while the app is in the background; the event below
				// is posted either way.
				if (JudgeServiceisRun.isBackground(manager.context)) {
					ZBLog.e("应用在后台接收到的消息:", message.toString());
					NotiManager.showMessageNoti(manager.context, message);
				}
				// Posted for every new message, foreground or background, so the UI list updates even
				// when a notification was also shown.
				EventBusUtils.postEvent("Reciver_Message", message);
				break;
			// Command, offline, delivery and read events are only logged; nothing else in the app is
			// told about them.
			case EventNewCMDMessage:// 接收透传消息
				ZBLog.e("接收透传消息:",((EMMessage) event.getData()).toString());
				break;
			case EventOfflineMessage:// 接收离线消息
				// Offline events carry a list of messages rather than a single message, so the data is
				// cast to a list here.
				ZBLog.e("接收离线消息", "数量：" + ((List<EMMessage>) event.getData()).size());
				break;
			case EventDeliveryAck:// 接受已发送回执
				ZBLog.e("接收已发送回执:", ((EMMessage) event.getData()).toString());
				break;
			case EventReadAck: // 接收已读回执
				ZBLog.e("接收已读回执:",((EMMessage) event.getData()).toString());
				break;
			}

		}
	}

	/**
	 * 接 收 消 息 广 播
	 */
	static class NewMessageReceiver extends BroadcastReceiver {
		final HXSDKManager manager;

		NewMessageReceiver(HXSDKManager manager) {
			this.manager = manager;
		}

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String requestMessageid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			// Only logs the message; a message id the chat manager cannot find would make the toString
			// call fail.
			ZBLog.e("接收到的消息:", EMChatManager.getInstance().getMessage(requestMessageid).toString());
		}
	}

	/**
	 * 接受已送达的回执
	 */
	static class DeliveryAckReceiver extends BroadcastReceiver {
		final HXSDKManager manager;

		DeliveryAckReceiver(HXSDKManager manager) {
			this.manager = manager;
		}

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Stops the ordered broadcast here, so lower-priority receivers of the same delivery
			// notice never see it.
			abortBroadcast();
			// msgid is read but not used; only the sender is logged.
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			ZBLog.e("消息已送达:", from.toString());
		}
	}

	/**
	 * 接受回执广播
	 */
	static class AckMessageReceiver extends BroadcastReceiver {
		final HXSDKManager manager;

		AckMessageReceiver(HXSDKManager manager) {
			this.manager = manager;
		}

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Stops the ordered broadcast here, so receivers of the same notice registered with lower
			// priority never run.
			abortBroadcast();
			// Same as the delivery receiver: the broadcast is stopped and only the sender is
			// logged.
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			ZBLog.e("消息已送达:", from.toString());
		}
	}

	/**
	 * 联 系 人 监 听 。 要 求 实 现 联 系 人 方 法
	 */
	static class ContactListener implements EMContactListener {
		final HXSDKManager manager;

		ContactListener(HXSDKManager manager) {
			this.manager = manager;
		}

		@Override
		public void onContactAdded(List<String> usernameList) {
			ZBLog.e("添加好友", "onContactAdded");
			// Appends the names in this callback to the cached list, without duplicating any already
			// present.
			manager.friendsList.removeAll(usernameList);
			manager.friendsList.addAll(usernameList);
			// Subscribers get one "friends_change" event per callback, however many names it
			// carried.
			EventBusUtils.postEvent("friends_change", "");
		}

		@Override
		public void onContactDeleted(List<String> usernameList) {
			ZBLog.e("删除好友", "onContactDeleted");
			// Names that are not in the cached list are skipped; subscribers are told of a change even
			// if nothing was removed.
			for(String username : usernameList){
				if(manager.friendsList.contains(username)){
					manager.friendsList.remove(username);
				}
			}
			EventBusUtils.postEvent("friends_change", "");
		}

		@Override
		public void onContactInvited(String username, String reason) {
			ZBLog.e("好友申请", "onContactInvited");
			// A request with an empty reason makes no entry, because the reason is used as the
			// sender's nickname.
			if(reason.length() == 0){
				return;
			}
			// 已有同一用户未处理的申请时不再重复生成
			List<EMMessage> list = manager.loadMessage("S1012");
			// A pending request is one whose status attribute is 0 (also the default when it is
			// missing); accepted or refused ones do not block a new request.
			for(EMMessage msg : list){
				int status = msg.getIntAttribute("status", 0);
				if(msg.getTo().equals(username) && status == 0){
					return;
				}
			}
			// The request is stored locally as an incoming text message from "S1012" with status 0, so
			// it can be found here and handled later.
			EMMessage messages = EMMessage.createReceiveMessage(Type.TXT);
			messages.setChatType(ChatType.Chat);
			messages.setFrom("S1012");
			messages.setTo(username);
			// A random id keeps each stored request a separate message, even for the same
			// requester.
			messages.setMsgId(UUID.randomUUID().toString());
			// The reason is kept as the "nickname" attribute and placed in the body text.
			messages.setAttribute("nickname", reason);
			messages.setAttribute("status", 0);
			TextMessageBody txtBody = new TextMessageBody("我是"+reason+"请求加你为好友");
			messages.addBody(txtBody);
			EMChatManager.getInstance().saveMessage(messages);
			// Posted with the same tag as real incoming messages, so FriendRequestActivity reloads
			// when it sees sender "S1012".
			EventBusUtils.postEvent("Reciver_Message", messages);

		}

		@Override
		public void onContactAgreed(String username) {
			ZBLog.e("同意好友请求", "onContactAgreed");
			// Every reply makes a new message; replies are not checked for duplicates the way
			// requests are.
			EMMessage messages = EMMessage.createReceiveMessage(Type.TXT);
			messages.setChatType(ChatType.Chat);
			// Agree and refuse replies both use sender "S1013", set apart from pending requests under
			// "S1012".
			messages.setFrom("S1013");
			messages.setTo(username);
			messages.setMsgId(UUID.randomUUID().toString());
			TextMessageBody txtBody = new TextMessageBody("对方已接受你的好友请求");
			messages.addBody(txtBody);
			EMChatManager.getInstance().saveMessage(messages);
			// The reply is both saved and posted, so open screens update and the entry is still
			// there on the next load.
			EventBusUtils.postEvent("Reciver_Message", messages);
		}

		@Override
		public void onContactRefused(String username) {
			ZBLog.e("拒绝好友请求", "onContactRefused");
			EMMessage messages = EMMessage.createReceiveMessage(Type.TXT);
			messages.setChatType(ChatType.Chat);
			messages.setFrom("S1013");
			messages.setTo(username);
			messages.setMsgId(UUID.randomUUID().toString());
			TextMessageBody txtBody = new TextMessageBody("对方已拒绝你的好友请求");
			messages.addBody(txtBody);
			EMChatManager.getInstance().saveMessage(messages);
			EventBusUtils.postEvent("Reciver_Message", messages);
		}
	}

	/**
	 * 群 聊 变 化 监 听 。 要 求 实 现 群 聊 方 法
	 */
	static class GroupListener implements GroupChangeListener{
		final HXSDKManager manager;

		GroupListener(HXSDKManager manager) {
			this.manager = manager;
		}

		@Override
		public void onApplicationAccept(String groupId, String groupName, String accepter) {
			ZBLog.e("加群申请被同意", "onApplicationAccept");
			// Stored as an incoming group message addressed to the group, so the note appears in that
			// group's conversation.
			EMMessage messages = EMMessage.createReceiveMessage(Type.TXT);
			messages.setChatType(ChatType.GroupChat);
			messages.setFrom(accepter);
			messages.setTo(groupId);
			// A random id keeps each note a separate message.
			messages.setMsgId(UUID.randomUUID().toString());
			TextMessageBody txtBody = new TextMessageBody(accepter+"同意了你的群聊申请");
			messages.addBody(txtBody);
			EMChatManager.getInstance().saveMessage(messages);
			// Unlike friend events, group notes raise a local new-message notice instead of posting a
			// bus event.
			EMNotifier.getInstance(manager.context).notifyOnNewMsg();
		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName, String decliner,
				String reason) {
			// The declined, received, destroyed, invitation-reply and removed callbacks below only
			// log.
			ZBLog.e("加群申请被拒绝", "onApplicationDeclined");
		}

		@Override
		public void onApplicationReceived(String groupId, String groupName, String applyer,
				String reason) {
			ZBLog.e("用户申请加入群聊，收到加群申请", "onApplicationReceived");
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			ZBLog.e("群聊被创建者解散", "onGroupDestroy");

		}

		@Override
		public void onInvitationAccpted(String groupId, String invitee, String reason) {
			ZBLog.e("群聊邀请被接受", "onInvitationAccpted");

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee, String reason) {
			ZBLog.e("群聊邀请被拒绝", "onInvitationDeclined");

		}

		@Override
		public void onInvitationReceived(String groupId, String groupName, String inviter,
				String reason) {
			ZBLog.e("收到加入群聊的邀请", "onInvitationReceived");
			boolean hasGroup = false;
			// A note is written only if the group already shows up in the local group list; otherwise
			// the invitation leaves no message.
			for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
				// Only the groups the SDK already holds locally are checked; no server lookup is
				// made.
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					break;
				}
			}
			if (hasGroup) {
				// The sender is set to the inviter, so the note reads as if that user had posted it in
				// the group.
				EMMessage messages = EMMessage.createReceiveMessage(Type.TXT);
				messages.setChatType(ChatType.GroupChat);
				messages.setFrom(inviter);
				messages.setTo(groupId);
				// Each invitation note gets a new random id, so repeated invitations make separate
				// notes.
				messages.setMsgId(UUID.randomUUID().toString());
				TextMessageBody txtBody = new TextMessageBody(inviter+"邀请你加入了群聊");
				messages.addBody(txtBody);
				EMChatManager.getInstance().saveMessage(messages);
				// 提醒新消息
				EMNotifier.getInstance(manager.context).notifyOnNewMsg();
			}
		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			ZBLog.e("当前用户被管理员移除出群聊", "onUserRemoved");
		}
	}
}
