/*
 * Shows system messages loaded from one fixed chat conversation, newest first. onCreate registers
 * with the event bus, sorts the loaded messages and binds them to the list. It then asks
 * UserManager for the recipients' names; when the "get_user_name_success" event arrives, the
 * adapter redraws. The subscriber is removed in onDestroy.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.SysMsgListAdapter;
import com.selberix.bajx.datamanager.UserManager;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.chat.easemob.HXSDKManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 系统消息
 */
public class SystemMsgActivity extends BaseSunshineActivity {
	
	private SysMsgListAdapter msgAdapter;
	private ListView listView;
	private boolean isLoadMsgDone = false;
	private List<EMMessage> msgData;
	private int msgPage = 1;
	
	
	private void initActionBar(){
		navTitleText.setText("系统消息");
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
		EventBusUtils.addSubscriber(this);
		setContentView(R.layout.activity_sysmsg);
		listView = (ListView) findViewById(R.id.chat_listView);
		
		msgData = new ArrayList<>();
		List<EMMessage> msglist = HXSDKManager.getInstance().loadMessage("S1013");
		
		// newest message first
		Collections.sort(msglist, new Comparator<EMMessage>() {
            @Override
            public int compare(EMMessage emMessage, EMMessage emMessage2) {
                long time = emMessage.getMsgTime();
                long time2 = emMessage2.getMsgTime();
                // For times 200 and 100, time2 < time gives -1, so the message at 200 sorts before
                // the one at 100.
                return time2 < time ? -1 : (time2 == time ? 0 : 1);
            }
        });
		
		msgData.addAll(msglist);
		
		msgAdapter = new SysMsgListAdapter(this, msgData );
		listView.setAdapter(msgAdapter);
		// After the descending sort, the last index holds the oldest message.
		listView.setSelection(msgData.size()-1);
		loadUserName();
		}
	

	
	private void loadUserName(){
		// Recipient ids are joined with commas and the trailing comma is dropped, so "a,b,"
		// becomes "a,b"; repeated ids stay repeated, and with no messages no request is sent.
		String ids = "";
		for (EMMessage msg : msgData) {
			ids+=msg.getTo();
			ids+=",";
		}
		if(ids.length()>0) UserManager.getUsernameByUserid(ids.substring(0, ids.length()-1));
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Only the home item is handled here; every other item goes to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.sunshine_view_out);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	// 名称由 loadUserName 取回后刷新
	@Subscriber(tag = "get_user_name_success")
	public void loadUserNameSuccess(String obj) {
		msgAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops get_user_name_success events from reaching this activity after it is
		// destroyed.
		EventBusUtils.removeSubscriber(this);
	}
	
	
	
}
