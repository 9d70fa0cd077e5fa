/*
 * Shows the messages received by accounts bound to the current user and lets the user switch into
 * one of them. onCreate loads the stored messages for the logged-in user into the adapter and
 * registers a receiver for the switch-success broadcast, which closes the screen. onDestroy
 * unregisters that receiver. Choosing an item through switchToAccount lowers the chat badge by
 * that item's unread count, zeroes the item's stored count, and then starts the switch with the
 * bound user's saved login.
 */
package com.selberix.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseSunshineActivity;
import com.selberix.bajx.database.utils.DBManager;
import com.selberix.bajx.dbmanager.BindUserPersistence;
import com.selberix.bajx.dbmanager.BindingAccountMessagePersistence;
import com.selberix.bajx.entity.BindUser;
import com.selberix.bajx.listener.SwitchAccountListener;
import com.selberix.bajx.listener.SwitchAccountResult;
import com.selberix.bajx.utils.SwitchAccountManager;
import com.selberix.chat.adapter.BindingAccountMessageAdapter;
import com.selberix.chat.entity.BindingUserMessageEntity;

import java.util.ArrayList;

/**
 * 绑定账号消息界面
 */
public class BindingAccountMessageActivity extends BaseSunshineActivity implements SwitchAccountListener,SwitchAccountResult{
	private ListView listView;
	private ArrayList<BindingUserMessageEntity> listMessages;
	private BindingAccountMessageAdapter adapter;	
	private SwitchAccountBroadcastReciver saReciver;
	/**
	 * Closes the owning screen with the bottom-exit animation when a switch-success broadcast
	 * arrives.
	 */
	public class SwitchAccountBroadcastReciver extends BroadcastReceiver{
		
		private final BindingAccountMessageActivity activity;
		
		public SwitchAccountBroadcastReciver(BindingAccountMessageActivity activity){
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			 this.activity.finish();
			 this.activity.overridePendingTransition(0,R.anim.bottom_exit);
		}		
	}

	private void initActionBar() {
		navTitleText.setText("绑定账号");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				BindingAccountMessageActivity.this.overridePendingTransition(0,R.anim.bottom_exit);
			}
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindingaccountmessageactivity);
		initActionBar();
		listView=(ListView) findViewById(R.id.message_list);
		listMessages = new ArrayList<BindingUserMessageEntity>();
		// Messages are loaded for the current user id and copied into the list that the adapter
		// owns.
		ArrayList<BindingUserMessageEntity> list = BindingAccountMessagePersistence.loadBindingAccountMessage(this, app.getUser_2().getUserid());
		listMessages.addAll(list);
		// The activity is passed twice: as the context and as the SwitchAccountListener that list
		// items call into.
		adapter=new BindingAccountMessageAdapter(this, this, listMessages,imageLoader,options);
		listView.setAdapter(adapter);
		saReciver = new SwitchAccountBroadcastReciver(this);
		IntentFilter mFilter = new IntentFilter("com.selberix.bajx.SWITCH_ACCOUNT_SUCCESS");
		registerReceiver(saReciver,mFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(saReciver != null)
			unregisterReceiver(saReciver);
	}
	/**
	 * Both result callbacks do nothing; the screen reacts only to the success broadcast.
	 */
	@Override
	public void switchSuccess() {
		
	}
	@Override
	public void switchFail() {
		
	}

	@Override
	public void switchToAccount(BindingUserMessageEntity item) {
		// Example: 10 unread in that conversation and an item holding 3 gives a new badge of 7;
		// the item's count must parse as an int.
		int unreadmsgCount=DBManager.getInstance(app).msgUnreadCount(app.getUser_2().getUserid(),"40004041@127.0.0.1");
		DBManager.getInstance(app).updateBadgeCount(app.getUser_2().getUserid(),"40004041@127.0.0.1",""+(unreadmsgCount-Integer.parseInt(item.getMessageCount())));
		
		// The last argument resets the item's stored message count to "0" before the switch
		// starts.
		BindingAccountMessagePersistence.updateBindingAccountMessage(app, app.getUser_2().getUserid(), item.getBindingUserid(), item.getBindingUserName(),"0");
		// The login name and password come from the stored bind record. The switch gets the old
		// and new user ids, with this activity as the result listener.
		BindUser user = BindUserPersistence.selectSingleBindUser(app, app.getUser_2().getUserid(), item.getBindingUserid());
		SwitchAccountManager.getInstance().switchOperation(app, user.getLoginName(), user.getPwd(), app.getUser_2().getUserid(), item.getBindingUserid(), this);		
	}
}
