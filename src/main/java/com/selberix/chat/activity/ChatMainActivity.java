/*
 * Hosts the chat home screen: a tabbed pager of fragments plus a banner that reflects network and
 * chat-server connection state. Three broadcasts registered in onCreate drive the banner and a
 * forced-logout dialog, and they are unregistered in onDestroy. A separate new-message receiver is
 * registered in onResume and removed in onPause, so pop-up notices appear only while this screen
 * is in front. Tapping the banner opens system settings when offline. When online but
 * disconnected, it shows a reconnecting spinner and broadcasts a reconnect request. onResume
 * repeats these checks each time the screen returns.
 */
package com.selberix.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseActivity;
import com.selberix.bajx.activity.LoginActivity;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.customui.PagerSlidingTabStrip;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.chat.adapter.FramgentPagerAdapter;
import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.chat.entity.ChatEntity;
import com.selberix.chat.entity.MsgEntity;

/**
 * * 类说明 聊天主界面
 */
@SuppressLint("ResourceAsColor")
public class ChatMainActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager pager;
	private FramgentPagerAdapter infoPagerAdapter;
	private PagerSlidingTabStrip tabs;
	/**
	 * Banner views: network_layout is the clickable container, and the other three switch between
	 * a warning icon and a spinner with matching text.
	 */
	LinearLayout network_layout;
	ImageView warningImageView;
	ProgressBar progressBar;
	TextView warningText;
	
	@Override
	public void onClick(View arg0) {
		// Offline: send the user to the system settings screen to restore networking.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Intent intent = new Intent(Settings.ACTION_SETTINGS);		
			startActivity(intent);
		}else if (NetworkUtils.isNetworkAvailable(this)) {
			// Online but not connected to the chat server: swap the icon for an indeterminate
			// spinner and ask for a reconnect by broadcast.
			if (!HXSDKManager.getInstance().isConnected()) {
				warningText.setText(R.string.text_reconnecting);
				progressBar.setIndeterminate(true);
				progressBar.setVisibility(View.VISIBLE);
				warningImageView.setVisibility(View.GONE);
				sendBroadcast(new Intent(
						"com.selberix.bajx.RECONNECT_OPENFIRE"));
			}
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(10234);
		
		// All three actions share one receiver, which dispatches on the action string.
		RegisterBroadCastUtils.registerMyReceiver(this, "com.selberix.bajx.NETWORKJUDGEBROADCAST",myReceiver);
		
		RegisterBroadCastUtils.registerMyReceiver(this, "com.selberix.bajx.CRUSH_DOWN_LINE", myReceiver);
		
		RegisterBroadCastUtils.registerMyReceiver(this, "com.selberix.bajx.RECONNECT_RESULT", myReceiver);
		
		// Receivers are registered before views are bound. Broadcasts are delivered on the main
		// thread after onCreate returns, so the view fields are set by then.
		setContentView(R.layout.chat_main_home);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		network_layout=(LinearLayout)findViewById(R.id.network_layout);
		warningText=(TextView)findViewById(R.id.warning_text);
		warningImageView=(ImageView)findViewById(R.id.warning_imageView);
		progressBar=(ProgressBar)findViewById(R.id.warning_progress);
		network_layout.setOnClickListener(this);
		
		tabs.setTextSize(18);
		pager=(ViewPager) findViewById(R.id.pager);

		infoPagerAdapter=new FramgentPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(infoPagerAdapter);
		// The strip is linked only after the pager has its adapter, so it can build one tab per
		// page.
		tabs.setViewPager(pager);
		
		
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#4ac90c")));
		
		getSupportActionBar().setIcon(R.drawable.main_chat_logo);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setTitle("豆信");
		
		
	}
	
	/**
	 * 广播接收器（接收网络变化、重连结果、被挤下线的广播）
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.selberix.bajx.NETWORKJUDGEBROADCAST")) {
				// A true "network" extra shows the banner with the no-network text and icon.
				// False, or a missing extra, hides the banner.
				boolean status = intent.getBooleanExtra("network", false);
				if (status == true) { 	
					warningImageView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					warningText.setText(R.string.text_network);
					network_layout.setVisibility(View.VISIBLE);
				} else {
					network_layout.setVisibility(View.GONE);
				}
			}else if (action.equals("com.selberix.bajx.RECONNECT_RESULT")) {
				// getExtras() must be non-null here. A status matching neither constant leaves the
				// banner unchanged.
				int status=intent.getExtras().getInt("status");
				
				// Failure stops the spinner and keeps the banner up with the failed text. Success
				// hides the banner entirely.
				if (status==Constant.RESPONSE_STATUS_FAIL) {
					warningText.setText(R.string.text_reconnect_defeat);
					warningImageView.setVisibility(View.VISIBLE);
					progressBar.setIndeterminate(false);
					progressBar.setVisibility(View.GONE);	
				}else if (status==Constant.RESPONSE_STATUS_SUCESS) {
					network_layout.setVisibility(View.GONE);
					warningImageView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}else if (action.equals("com.selberix.bajx.CRUSH_DOWN_LINE")) {
				app.showDialog(ChatMainActivity.this, "系统提示", "你被挤下线了！！", "确定", null, false, new DialogButtonClicked() {
					
					@Override
					public void DialogButtonClicked(Dialog dialog, int whichClick) {
						// Only button index 1 acts. It clears the notification, finishes every
						// tracked activity, saves isLogout=true to the login config and opens the
						// login screen.
						if (whichClick==1) {
							NotificationManager notif = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							notif.cancel(10234);
							for (Activity activity : app.activityList) {
								activity.finish();
							}
							ConfigFileUtils.save(ChatMainActivity.this, app.loginConfigFileName, "isLogout", String.valueOf(true));
							Intent intent = new Intent(ChatMainActivity.this,LoginActivity.class);
							startActivity(intent);

						}
					}
				});

				}
			}
		};
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate, then sends the bind-refresh broadcast to
		// any listeners as this screen closes.
		unregisterReceiver(myReceiver);
		 sendBroadcast(new Intent("com.selberix.bajx.BINDREFRESHBROADCAST"));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			this.overridePendingTransition(R.anim.left_to_center,R.anim.center_to_right);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * 接收新消息
	 */
	private BroadcastReceiver messageBeceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The message arrives as a ChatEntity extra under "Msg". A group chat shows "user:
			// nickname:text"; every other type shows "user: text".
			ChatEntity msg=(ChatEntity) arg1.getExtras().get(	"Msg");
			String title = msg.getUserName()+": ";
			if (msg.getMsgType() == MsgEntity.MsgType.chat) {
				String params = title+msg.getMessage();
				AppMsgUtils.showInfo(ChatMainActivity.this, params);
			} else if (msg.getMsgType() == MsgEntity.MsgType.groupchat) {
				String params = title+msg.getNickname()+":"+msg.getMessage();
				AppMsgUtils.showInfo(ChatMainActivity.this, params);
			}else {
				String params = title+msg.getMessage();
				AppMsgUtils.showInfo(ChatMainActivity.this, params);			
				}
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		//  注销掉接受消息的广播
		unregisterReceiver(messageBeceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//接受消息的广播
		RegisterBroadCastUtils.registerMyReceiver(this, "com.selberix.bajx.RECIVER_MESSAGE", messageBeceiver);
		
		// Online: hide the banner first. The nested check below may show it again when the chat
		// server is disconnected.
		if (NetworkUtils.isNetworkAvailable(this)) {
			network_layout.setVisibility(View.GONE);					
		}
		if (NetworkUtils.isNetworkAvailable(this)){
			if (!HXSDKManager.getInstance().isConnected()) {
				// isConnectingOf true means a reconnect is already running, so only the spinner is
				// shown. Otherwise the failed text is shown and a new reconnect is requested.
				if (app.isConnectingOf == true) {
					network_layout.setVisibility(View.VISIBLE);
					warningText.setText(R.string.text_reconnecting);
					warningImageView.setVisibility(View.GONE);
					progressBar.setIndeterminate(true);
					progressBar.setVisibility(View.VISIBLE);
				} else {
					network_layout.setVisibility(View.VISIBLE);
					warningText.setText(R.string.text_reconnect_defeat);
					warningImageView.setVisibility(View.VISIBLE);	
					sendBroadcast(new Intent("com.selberix.bajx.RECONNECT_OPENFIRE"));
				}
			}
		}
		// Offline: keep the banner's current visibility but set the no-network text and hide any
		// spinner.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			warningText.setText(R.string.text_network);
			progressBar.setVisibility(View.GONE);
		}
		
	}  
}
