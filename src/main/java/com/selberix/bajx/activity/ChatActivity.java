/*
 * Shows a one-to-one chat with the contact passed in the launching intent, loading history from
 * the local chat table and sending new messages to the server. onCreate reads the contact's name,
 * id and user type, builds the views, then calls initData to fill chatData from the database and
 * attach a new adapter. Pressing send posts the text through NetworkDataEngine, and
 * onResponseResult receives the reply, appends the message, writes it to the chat and chatlist
 * tables and broadcasts that a send succeeded. While the screen is resumed, myReceiver reloads the
 * history whenever the chat list update broadcast arrives. The contact id used as the database key
 * drops its last two characters unless the user type is 3.
 */
package com.selberix.bajx.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.ChatMsgViewAdapter;
import com.selberix.bajx.entity.ChatMsgEntity;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ChatDateComparator;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 *
 */
public class ChatActivity extends BaseNewActivity implements View.OnClickListener,ResponseCompleted {

	private static final String TAG = "ChatActivity";

	private Intent intent;
	private ListView mListView;
	private ChatMsgViewAdapter mAdapter;
	EditText mEditTextContent;
	private Button mBtnSend;
	/**
	 * Shown as the screen title, and stored as the chatlist name when the first message to this
	 * contact is sent.
	 */
	private String chatObjectName ="";
	/**
	 * Read from the intent with a default of 1; only the value 3 keeps chatObjectId whole as the
	 * database key.
	 */
	private int usertype;
	/**
	 * The full contact id, sent to the server as "id"; the database key is derived from it.
	 */
	String chatObjectId = "";
	/**
	 * Holds the text of the last send attempt so the response handler can store and show exactly
	 * what was posted.
	 */
	private String contString = "";

	/**
	 * Backs the adapter: initData clears and refills it, and onResponseResult appends to it.
	 */
	private List<ChatMsgEntity> chatData = new ArrayList<ChatMsgEntity>();

	private void initActionBar() {
		
		navNewTitleText.setText(chatObjectName);
		navNewLeftBtn.setText("返回");
		navNewLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
		navNewRightBtn.setVisibility(View.GONE);
	}
	

	/**
	 * Hides the keyboard first, then ignores blank input; the send button stays disabled until
	 * onResponseResult re-enables it, so a second post cannot start while one is pending.
	 */
	private void send() {
		InputMethodManager imm = (InputMethodManager)getSystemService(  
			      Context.INPUT_METHOD_SERVICE);  
			           imm.hideSoftInputFromWindow(  
			      mEditTextContent.getWindowToken()  
			      , 0);  
		contString = mEditTextContent.getText().toString();
		// The pattern matches empty or whitespace-only text, so input such as "   " sends nothing.
		if (!contString.matches("^\\s*$")) {

			mBtnSend.setEnabled(false);
			LoadDialog.showPressbar(this, "发送消息");
			RequestParams rp = new RequestParams();
			// The request key is derived from the user's id by KeyUtils.
			rp.put("key",
					new KeyUtils().getKey(app.getUser_2().getUserid()));
			rp.put("code", app.getUser_2().getSchoolCode());
			rp.put("sid", app.getUser_2().getUserid());
			rp.put("name", app.getUser_2().getUsername());
			rp.put("content", contString);
			rp.put("id", chatObjectId);
			
			// Passing this as the callback routes the server reply to onResponseResult.
			NetworkDataEngine.postDataToServerS(this, "chat/exe?", rp, this);
			
			
			
		}
	}
	
	private long lastClick;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	lastClick = System.currentTimeMillis();
            if (System.currentTimeMillis() - lastClick > 1000) {
            	ChatActivity.this.finish();
        		ChatActivity.this.overridePendingTransition(0, R.anim.push_right_out);
        		if (myReceiver != null) {
					unregisterReceiver(myReceiver);
				}
            }
            }		
        
        // Every key, Back included, is still handed to the base class.
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Expects the database key, already trimmed. Rows with a non-empty name come from the contact
	 * and are shown as received with the contact's id and type; rows with an empty name are the
	 * user's own, as written by onResponseResult.
	 */
	public void initData(String id) {
		chatData.clear();
		Cursor cursor = app.helper.rawQueryquery("select * from chat where userid=? and chatobjectid=?", new String[]{app.getUser_2().getUserid(),id});
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setDate(date);
				entity.setMessage(content);
				if (name.length() != 0) {
					entity.setChatID(id);
					entity.setUserType(usertype);
					entity.setMsgType(true);
				}else{
					entity.setChatID(app.getUser_2().getUserid());
					entity.setUserType(app.getUser_2().getUserType());
					entity.setMsgType(false);
				}
				chatData.add(entity);
				cursor.moveToNext();
			}
			
		}
		// The query has no ordering, so messages are sorted by date here.
		Collections.sort(chatData, new ChatDateComparator());
		// A new adapter is created on every call, so onCreate and the receiver both rely on this
		// to rebind the list.
		mAdapter = new ChatMsgViewAdapter(app, this, chatData,id);
		mListView.setAdapter(mAdapter);
		// Scrolls to the newest message.
		mListView.setSelection(mListView.getCount() - 1);

		

	}

	/**
	 * Must run before initData, which uses mListView.
	 */
	public void initView() {
		mListView = (ListView) findViewById(R.id.chat_listview);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			send();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		intent = getIntent();
		chatObjectName = intent.getStringExtra("chatObjectName");
		chatObjectId = intent.getStringExtra("chatObjectId");
		usertype = intent.getIntExtra("usertype", 1);
		ZBLog.e(TAG, "chatObjectName = "+chatObjectName);
		ZBLog.e(TAG, "chatObjectId = "+chatObjectId);
		ZBLog.e(TAG, "usertype = "+usertype);
		initActionBar();
		initView();
		String chatId = chatObjectId;
		// For example an id "A1001xy" with user type 1 becomes "A1001"; user type 3 keeps
		// "A1001xy". The receiver and response handler apply the same rule.
		if(usertype != 3)
		chatId = chatId.substring(0, chatId.length() - 2);
		initData(chatId);
		mListView.setSelection(mAdapter.getCount() - 1);
		// Touching the list hides the keyboard; returning false lets the list still scroll and
		// handle the touch.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(  
					      Context.INPUT_METHOD_SERVICE);  
					           imm.hideSoftInputFromWindow(  
					      mEditTextContent.getWindowToken()  
					      , 0);  
				return false;
			}
		});
	}
	
	/**
	 * Reloads history from the database and sets the contact's unread count in chatlist to 0,
	 * since the conversation is on screen.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.selberix.bajx.CHATLISTSUCCEEDBROADCAST")) {
				String chatId = usertype != 3 ? chatObjectId.substring(0, chatObjectId.length() - 2) : chatObjectId;
				initData(chatId);
				ZBLog.e(TAG, "接收到"
						+ "com.selberix.bajx.CHATLISTSUCCEEDBROADCAST"
						+ "广播");
				ContentValues values = new ContentValues();
				values.put("count", 0);
				app.helper.update("chatlist", values, "userid=? and chatobjectid=?", new String[]{app.getUser_2().getUserid(),chatId});				
				
				
			}
		}

	};


	@Override
	public void onResume() {
		// The receiver is registered on every resume and unregistered in onDestroy.
		super.onResume();
		// 监听接收家校聊天列表是更新广播
		RegisterBroadCastUtils
				.registerMyReceiver(
						this,
						"com.selberix.bajx.CHATLISTSUCCEEDBROADCAST",
						myReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}


	@Override
	public void onResponseResult(JSONObject result) {
		// A null result means the request failed; the button is re-enabled so the user can retry.
		if (result == null) {
			ZBLog.e(TAG, "Network Error");
			mBtnSend.setEnabled(true);
			AppMsgUtils.showAlert(this,
					this.getString(R.string.operation_fail));
		} else {
			ZBLog.e(TAG, result.toString());
			try {
				// Only msg equal to 1 is treated as success; any other value shows the failure
				// alert.
				if (result.getInt("msg") == 1) {
					
					String chatId = chatObjectId; 
					if (usertype != 3) {
						chatId = chatObjectId.substring(0, chatObjectId.length()-2);
					}
					ChatMsgEntity entity = new ChatMsgEntity();
					// An empty name marks the message as the user's own, matching the row written
					// below so initData classes it the same way later.
					entity.setName("");
					// The date comes from the server reply, so the shown and stored times match
					// the server's.
					String date = result.getString("date");
					entity.setDate(date);
					entity.setMessage(contString);
					entity.setMsgType(false);
					entity.setChatID(app.getUser_2().getUserid());
					entity.setUserType(app.getUser_2().getUserType());
					chatData.add(entity);
					mAdapter.notifyDataSetChanged();
					mEditTextContent.setText("");
					mListView.setSelection(mListView.getCount() - 1);
					
					ContentValues values = new ContentValues();
					values.put("userid", app.getUser_2().getUserid());
					values.put("chatobjectid", chatId);
					values.put("content", contString);
					values.put("name", "");
					values.put("date", date);
					app.helper.insert("chat", values);
					// Inserts a chatlist row for the first message to this contact, otherwise
					// updates its last content and date; both paths set the unread count to 0.
					Cursor cursor = app.helper.rawQueryquery("select * from chatlist where userid=? and chatobjectid=?", new String[]{app.getUser_2().getUserid(),chatId});
					if (cursor.getCount() == 0) {
						ContentValues values2 = new ContentValues();
						values2.put("userid", app.getUser_2().getUserid());
						values2.put("chatobjectid", chatId);
						values2.put("aftercontent", contString);
						values2.put("afterdate", date);
						values2.put("name", chatObjectName);
						values2.put("usertype", usertype);
						values2.put("count", 0);
						app.helper.insert("chatlist", values2);
					}else{
						ContentValues values2 = new ContentValues();
						values2.put("count", 0);
						values2.put("aftercontent", contString);
						values2.put("afterdate", date);
						app.helper.update("chatlist", values2, "userid=? and chatobjectid=?", new String[]{app.getUser_2().getUserid(),chatId});
					}
					
					// Tells other screens a message was sent so they can refresh.
					RegisterBroadCastUtils.sendMyBroadCast(this, "com.selberix.bajx.CHATSENDSUCCEEDBROADCAST");
					
				} else {
					AppMsgUtils.showAlert(this,
							this.getString(R.string.operation_fail));
				}
			} catch (JSONException e) {
				mBtnSend.setEnabled(true);
				e.printStackTrace();
			}
			// After any non-null reply the button is re-enabled and the progress dialog dismissed.
			mBtnSend.setEnabled(true);
			LoadDialog.dissPressbar();

		}
		
	}


}
