/*
 * Adapter for the recent-conversation list, one row per EMConversation. The name and avatar come
 * from one of three sources. Service ids S1001 to S1013 get a fixed label and a service icon.
 * Group conversations get the group's name and a group icon. Other conversations get a name from
 * the last message's attributes and an avatar loaded by the user id. Each row also shows the last
 * message's text with expressions rendered, its time and an unread badge capped at 99+.
 */
package com.selberix.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.chat.utils.FaceConversionUtil;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近会话列表：头像、名称、最后一条消息、时间、未读数。服务号 S1001-S1013 显示模块名称
 */
public class ChatSessionAdapter extends BaseAdapter {

	/**
	 * Fixed labels for the service conversations; any id found here is shown with its label, never
	 * as a person or a group.
	 */
	private static final Map<String, String> SERVICE_NAMES = new HashMap<String, String>();
	static {
		SERVICE_NAMES.put("S1001", "通知");
		SERVICE_NAMES.put("S1002", "作业");
		SERVICE_NAMES.put("S1003", "成绩");
		SERVICE_NAMES.put("S1004", "关注");
		SERVICE_NAMES.put("S1005", "考评");
		SERVICE_NAMES.put("S1006", "点评");
		SERVICE_NAMES.put("S1007", "投票");
		SERVICE_NAMES.put("S1008", "服务");
		SERVICE_NAMES.put("S1009", "新功能");
		SERVICE_NAMES.put("S1010", "奖品兑换");
		SERVICE_NAMES.put("S1011", "版本更新");
		SERVICE_NAMES.put("S1012", "好友请求");
		SERVICE_NAMES.put("S1013", "系统消息");
	}

	private Context context;
	private List<EMConversation> conversations;
	/**
	 * One shared ImageLoader instance, used for every person avatar.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ChatSessionAdapter(Context context, List<EMConversation> conversations) {
		this.context = context;
		this.conversations = conversations;
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public Object getItem(int position) {
		return conversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView headImg;
		TextView nameText;
		TextView contentText;
		TextView timeText;
		TextView unreadText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_session, parent, false);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.session_head_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.session_name_text);
			holder.contentText = (TextView) convertView.findViewById(R.id.session_content_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.session_time_text);
			holder.unreadText = (TextView) convertView.findViewById(R.id.session_unread_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EMConversation conversation = conversations.get(position);
		String username = conversation.getUserName();
		EMMessage lastMessage = conversation.getLastMessage();

		String name;
		// The service check comes first, so a service id is never treated as a group or a person,
		// whatever its conversation type.
		if (SERVICE_NAMES.containsKey(username)) {
			name = SERVICE_NAMES.get(username);
			holder.headImg.setImageResource(R.drawable.ico_kefu_big);
		} else if (conversation.getType() == EMConversationType.GroupChat) {
			EMGroup group = EMGroupManager.getInstance().getGroup(username);
			// Falls back to the group id when the SDK holds no local copy of the group.
			name = group != null ? group.getGroupName() : username;
			holder.headImg.setImageResource(R.drawable.ico_qunzu_big);
		} else {
			// The name is read from attributes that HXSDKManager.createMessage sets. If the user
			// sent the last message, "chatusername" (the receiver) is used, otherwise "nickname"
			// (the sender). Either way it defaults to the conversation id.
			name = lastMessage.direct == Direct.SEND ? lastMessage.getStringAttribute("chatusername", username)
					: lastMessage.getStringAttribute("nickname", username);
			imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, username), holder.headImg);
		}
		holder.nameText.setText(name);

		// getLastMessage is used without a null check, so every conversation here must hold at
		// least one message, as loadConversationsWithRecentChat ensures.
		if (lastMessage.getBody() instanceof TextMessageBody) {
			holder.contentText.setText(FaceConversionUtil.getInstace().getExpressionString(context,
					((TextMessageBody) lastMessage.getBody()).getMessage()));
		} else {
			// A non-text last message clears the text, so a recycled row does not keep the
			// previous conversation's content.
			holder.contentText.setText("");
		}
		holder.timeText.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));

		int unread = conversation.getUnreadMsgCount();
		if (unread > 0) {
			holder.unreadText.setVisibility(View.VISIBLE);
			// Counts over 99 are capped: 150 shows "99+" and 7 shows "7". Zero or less hides the
			// badge.
			holder.unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
		} else {
			holder.unreadText.setVisibility(View.GONE);
		}
		return convertView;
	}
}
