package com.selberix.chat.easemob;

import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.bajx.utils.ZBLog;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;

import java.util.List;
import java.util.UUID;

/**
 * 联 系 人 监 听 。 要 求 实 现 联 系 人 方 法
 */
class HXSDKManager$8 implements EMContactListener {
	final HXSDKManager manager;

	HXSDKManager$8(HXSDKManager manager) {
		this.manager = manager;
	}

	@Override
	public void onContactAdded(List<String> usernameList) {
		ZBLog.e("添加好友", "onContactAdded");
		// Appends the names in this callback to the cached list, without duplicating any already
		// present.
		manager.friendsList.removeAll(usernameList);
		manager.friendsList.addAll(usernameList);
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
		messages.setMsgId(UUID.randomUUID().toString());
		messages.setAttribute("nickname", reason);
		messages.setAttribute("status", 0);
		TextMessageBody txtBody = new TextMessageBody("我是"+reason+"请求加你为好友");
		messages.addBody(txtBody);
		EMChatManager.getInstance().saveMessage(messages);
		EventBusUtils.postEvent("Reciver_Message", messages);

	}

	@Override
	public void onContactAgreed(String username) {
		ZBLog.e("同意好友请求", "onContactAgreed");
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
