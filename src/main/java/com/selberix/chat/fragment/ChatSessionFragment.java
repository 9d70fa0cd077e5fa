/*
 * Lists the recent conversations and sends each tap to the matching screen. The adapter reads
 * conversationList, and loadRecentChatMessage refills that list in place from HXSDKManager. Every
 * refresh path (resume, the login and message events, and deletion) reloads the list and then
 * calls notifyDataSetChanged. A long press opens a delete dialog, and its listener reloads this
 * same list. The list and adapter are built in onActivityCreated and exist only after it.
 */
package com.selberix.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.AttenActivity;
import com.selberix.bajx.activity.JXBServiceActivity;
import com.selberix.bajx.activity.NWorkActivity;
import com.selberix.bajx.activity.NewFeatureActivity;
import com.selberix.bajx.activity.NoticActivity;
import com.selberix.bajx.activity.ReceiveGiftActivity;
import com.selberix.bajx.activity.StudentCommentActivity;
import com.selberix.bajx.activity.StudentPerfActivity;
import com.selberix.bajx.activity.StudentScoreActivity;
import com.selberix.bajx.activity.SystemMsgActivity;
import com.selberix.bajx.activity.VoteActivity;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.activity.ChatWindowActivity;
import com.selberix.chat.activity.FriendRequestActivity;
import com.selberix.chat.adapter.ChatSessionAdapter;
import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.chat.ui.utils.DialogManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class ChatSessionFragment extends ChatBaseFragment implements OnItemClickListener, OnItemLongClickListener{
	
	private static final String TAG = ChatSessionFragment.class.getName();

	private View rootView;
	private ListView msgListView;
	private List<EMConversation> conversationList;

	/**
	 * Package-visible so ConversationDeleteListener can redraw the list after a delete; it is null
	 * until onActivityCreated.
	 */
	ChatSessionAdapter listAdapter;
	
	//加载最近聊天消息列表
	final void loadRecentChatMessage(){
		// Refills the same list object instead of assigning a new one, because the adapter holds
		// this reference and would otherwise keep showing stale rows. Callers still have to call
		// notifyDataSetChanged.
		conversationList.clear();
		List<EMConversation> list  = HXSDKManager.getInstance().loadConversationsWithRecentChat();
		
	
		conversationList.addAll(list);
		
	}
	@Subscriber(tag="hx_login_success")
	public void hxLoginSuccess(String obj){
		// An event can arrive before onActivityCreated has built the list and adapter. Returning
		// here avoids touching them, and onActivityCreated loads the conversations itself.
		if (listAdapter == null) {
			return;
		}
		loadRecentChatMessage();
		listAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ZBLog.e(TAG, "onActivityCreated");
		EventBusUtils.addSubscriber(this);
		// The list must exist before the first load, which clears it, and before the adapter is
		// given this exact reference.
		conversationList = new ArrayList<EMConversation>();
		loadRecentChatMessage();

		msgListView = (ListView)rootView.findViewById(R.id.session_msg_list);
		listAdapter = new ChatSessionAdapter(getActivity(), conversationList);
		msgListView.setAdapter(listAdapter);

		// The view with id android.R.id.empty in the inflated layout is shown instead of the list
		// when there are no conversations.
		msgListView.setEmptyView(rootView.findViewById(android.R.id.empty));
		msgListView.setOnItemClickListener(this);
		msgListView.setOnItemLongClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(2130903215, container, false);
		EventBusUtils.addSubscriber(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes conversationList directly because the adapter was built on that list.
		// The nickname attribute of the last message falls back to the conversation's user name
		// when it is absent.
		EMConversation conversation = conversationList.get(position);
		EMMessage lastMessage = conversation.getLastMessage();
		String username = conversation.getUserName();
		String nickname = lastMessage.getStringAttribute("nickname", username);
		
		// The unread count is reset before routing, for system accounts as well as real chats.
		// notifyDataSetChanged at the end of the method redraws the row.
		HXSDKManager.getInstance().resetUnreadMessageCount(username);
		
		// Each fixed account name in this chain opens its own screen, and S1011 opens nothing. Any
		// other name is treated as a real chat and opens the chat window.
		if(username.equals("S1012")){//好友请求
			Intent intent = new Intent(getActivity(), FriendRequestActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		} else if(username.equals("S1001")){//通知
			Intent intent = new Intent(getActivity(), NoticActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		} else if(username.equals("S1002")){//作业
			Intent intent = new Intent(getActivity(), NWorkActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		} else if(username.equals("S1003")){//成绩
			Intent intent = new Intent(getActivity(), StudentScoreActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		} else if(username.equals("S1004")){//关注
			Intent intent = new Intent(getActivity(), AttenActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		} else if(username.equals("S1006")){//点评
			Intent intent = new Intent(getActivity(), StudentCommentActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		} else if(username.equals("S1007")){//投票
			Intent intent = new Intent(getActivity(), VoteActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		} else if(username.equals("S1008")){//服务
			Intent intent = new Intent(getActivity(), JXBServiceActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		} else if(username.equals("S1009")){//新功能
			Intent intent = new Intent(getActivity(), NewFeatureActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		} else if(username.equals("S1010")){//奖品兑换
			Intent intent = new Intent(getActivity(), ReceiveGiftActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		} else if(username.equals("S1011")){//不做跳转
		} else if(username.equals("S1005")){//考评
			Intent intent = new Intent(getActivity(), StudentPerfActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		} else if(username.equals("S1013")){//系统消息
			Intent intent = new Intent(getActivity(), SystemMsgActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		} else{
			// 进入聊天页面
			Intent intent = new Intent(getActivity(), ChatWindowActivity.class);
			intent.putExtra("chatuserid", username);
			// The group chat title is the group name, looked up with the conversation's user name.
			if (conversation.getType() == EMConversationType.GroupChat) {
				// it is group chat
				intent.putExtra("username", EMGroupManager.getInstance().getGroup(username).getGroupName());
			} else {
				// If this user sent the last message, its chatusername attribute names the other
				// party; otherwise the nickname worked out above is used. For example, a last
				// message received with nickname "Li" gives "Li".
				intent.putExtra("username", lastMessage.direct == Direct.SEND ? lastMessage.getStringAttribute("chatusername", username) : nickname);
			}
			// The chat window also receives the last message's ID and the conversation type as a
			// string, such as Chat or GroupChat.
			intent.putExtra("msgid",lastMessage.getMsgId());
			intent.putExtra("chattype", conversation.getType().toString());
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		}
		
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// The user ID is captured now because the dialog answers later, after reloads may have
		// shifted positions.
		final String userid = conversationList.get(position).getUserName();
		DialogManager.showDialog(getActivity(), "删除会话", new String[]{"删除","取消"}, new ConversationDeleteListener(this, userid));
		// Returning true consumes the long press.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading on each resume picks up conversation changes made while this fragment was not
		// visible.
		loadRecentChatMessage();
		listAdapter.notifyDataSetChanged();
	}

	
	@Subscriber(tag="Reciver_Message")
	public void reciverMessage(EMMessage msg){
		// The received message itself is not used; the whole list is reloaded so that order and
		// unread counts come from HXSDKManager.
		loadRecentChatMessage();
		listAdapter.notifyDataSetChanged();
	}
	
}
