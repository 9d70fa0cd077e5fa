/*
 * Text chat with the account named by Constant.SERVICE_USERNAME through HXSDKManager. onCreate
 * loads stored messages into listMessages and clears their unread count; sending appends the
 * returned message to that list, while EventBus subscriptions append incoming messages from that
 * account and redraw on send status changes. The subscription taken in onCreate is dropped in
 * onDestroy.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.JXBServiceChatAdapter;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.chat.easemob.Constant.ChatMsgType;
import com.selberix.chat.easemob.HXSDKManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 家校平台客服：与服务号（S1008）的文字聊天
 */
public class JXBServiceActivity extends BaseSunshineActivity implements View.OnClickListener {

	private ListView listView;
	private EditText inputText;
	private List<EMMessage> listMessages;
	private JXBServiceChatAdapter adapter;

	private void initActionBar() {
		navTitleText.setText("家校平台客服");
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
		setContentView(R.layout.activity_jxb_service);
		EventBusUtils.addSubscriber(this);
		listView = (ListView) findViewById(R.id.jxb_service_list);
		inputText = (EditText) findViewById(R.id.jxb_service_input);
		((Button) findViewById(R.id.jxb_service_send_btn)).setOnClickListener(this);
		listMessages = new ArrayList<EMMessage>();
		listMessages.addAll(HXSDKManager.getInstance().loadMessage(Constant.SERVICE_USERNAME));
		// Reset once here; messages arriving while the screen is open are marked read one by one
		// in reciverMessage.
		HXSDKManager.getInstance().resetUnreadMessageCount(Constant.SERVICE_USERNAME);
		adapter = new JXBServiceChatAdapter(this, app.getUser_2().getUserid(), listMessages, imageLoader);
		listView.setAdapter(adapter);
		listView.setSelection(listMessages.size() - 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtils.removeSubscriber(this);
	}

	@Override
	public void onClick(View v) {
		String content = inputText.getText().toString();
		// Whitespace-only input is ignored silently, but other text is sent untrimmed.
		if (content.trim().length() == 0) {
			return;
		}
		// Without a connection nothing is sent and the input is kept for a retry.
		if (!HXSDKManager.getInstance().isConnected()) {
			Toast.makeText(this, "未连接到服务器，请连接后再试", Toast.LENGTH_LONG).show();
			return;
		}
		EMMessage message = HXSDKManager.getInstance().sendMessage(Constant.SERVICE_USERNAME,
				app.getUser_2().getUsername(), "家校平台客服", content, EMMessage.ChatType.Chat,
				ChatMsgType.CHAT_MSG_TYPE_TEXT, "");
		// Shown at once; its delivery state changes later and shows up when messageSendStatus
		// redraws the list.
		listMessages.add(message);
		adapter.notifyDataSetChanged();
		listView.setSelection(listMessages.size() - 1);
		inputText.setText("");
	}

	@Subscriber(tag = "Reciver_Message")
	public void reciverMessage(EMMessage message) {
		// Messages from any other sender are ignored here and stay unread.
		if (Constant.SERVICE_USERNAME.equals(message.getFrom())) {
			message.setUnread(false);
			listMessages.add(message);
			adapter.notifyDataSetChanged();
			listView.setSelection(listMessages.size() - 1);
		}
	}

	@Subscriber(tag = "message_send_status")
	public void messageSendStatus(String msgId) {
		// The id is unused; redrawing the whole list is enough for the adapter to show the new
		// status.
		adapter.notifyDataSetChanged();
	}
}
