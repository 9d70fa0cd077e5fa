package com.selberix.chat.easemob;

import com.selberix.bajx.utils.ZBLog;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;

import java.util.UUID;

/**
 * 群 聊 变 化 监 听 。 要 求 实 现 群 聊 方 法
 */
class HXSDKManager$9 implements GroupChangeListener{
	final HXSDKManager manager;

	HXSDKManager$9(HXSDKManager manager) {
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
