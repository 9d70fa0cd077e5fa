/*
 * Lists the friend requests stored locally in the "S1012" conversation, newest first, and lets the
 * user accept or refuse each one through adapter callbacks. Accept and refuse go to HXSDKManager,
 * which changes the "status" attribute on the stored request messages and then posts a success or
 * failure event. Because those are the same EMMessage objects this list holds, a success only
 * needs a redraw, not a reload. A "Reciver_Message" event from "S1012" reloads the list. Each load
 * also resets that conversation's unread count.
 */
package com.selberix.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseSunshineActivity;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.chat.adapter.FriendRequstAdapter;
import com.selberix.chat.easemob.HXSDKManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 好友请求：会话 S1012 中的申请，可接受或拒绝
 */
public class FriendRequestActivity extends BaseSunshineActivity implements FriendRequstAdapter.AdapterOnClickListener {

	private ListView listView;
	private List<EMMessage> listMessages;
	private FriendRequstAdapter adapter;

	private void initActionBar() {
		navTitleText.setText("好友请求");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(0, R.anim.sunshine_view_out);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_friend_request);
		EventBusUtils.addSubscriber(this);
		listView = (ListView) findViewById(R.id.friend_request_list);
		listMessages = new ArrayList<EMMessage>();
		// Fills the list before the adapter exists; loadRequests touches only the list, so this
		// order is fine.
		loadRequests();
		adapter = new FriendRequstAdapter(this, listMessages, imageLoader, options, this);
		listView.setAdapter(adapter);
	}

	// 最新的申请在前
	private void loadRequests() {
		listMessages.clear();
		// loadMessage returns at most the latest page of 20, oldest first. With 25 stored requests
		// the list holds the 6th to the 25th, and after reversing it shows the 25th first.
		listMessages.addAll(HXSDKManager.getInstance().loadMessage("S1012"));
		Collections.reverse(listMessages);
		// Opening or refreshing the screen counts as reading the requests, which clears any unread
		// badge for this conversation.
		HXSDKManager.getInstance().resetUnreadMessageCount("S1012");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtils.removeSubscriber(this);
	}

	@Override
	public void agreeBtnOnClick(String name) {
		HXSDKManager.getInstance().acceptInvitation(name);
	}

	@Override
	public void rejectBtnOnClick(String name) {
		HXSDKManager.getInstance().refuseInvitation(name);
	}

	@Subscriber(tag = "accept_friends_success")
	public void acceptSuccess(String name) {
		// The adapter re-reads each message's status attribute, which HXSDKManager has already
		// changed, so a redraw is enough.
		adapter.notifyDataSetChanged();
		AppMsgUtils.showConfirm(this, "已添加为好友");
	}

	@Subscriber(tag = "accept_friends_fail")
	public void acceptFail(String name) {
		AppMsgUtils.showAlert(this, "网络异常，请稍后再试");
	}

	@Subscriber(tag = "reject_friends_success")
	public void rejectSuccess(String name) {
		adapter.notifyDataSetChanged();
	}

	@Subscriber(tag = "reject_friends_fail")
	public void rejectFail(String name) {
		AppMsgUtils.showAlert(this, "网络异常，请稍后再试");
	}

	@Subscriber(tag = "Reciver_Message")
	public void reciverMessage(EMMessage message) {
		// Only new requests trigger a reload; events for any other conversation are ignored.
		if ("S1012".equals(message.getFrom())) {
			// loadRequests clears the list and refills it in place, so the adapter keeps showing
			// the same list object.
			loadRequests();
			adapter.notifyDataSetChanged();
		}
	}
}
