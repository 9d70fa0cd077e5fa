/*
 * Runs one chat screen for a single peer or a group. Stored messages are loaded through
 * HXSDKManager into a list that ChatWindowAdapter renders, and the screen appends to that same
 * list whenever the user sends text, voice, images or files, or an event-bus message arrives for
 * this peer. Voice notes come from touch handling at the activity level: a Timer counts down the
 * remaining seconds through a Handler, and a polling Runnable animates the volume level. Images
 * and files pass through chains of startActivityForResult that end in sendFileMessage, which
 * uploads the file before the message goes out. Broadcast receivers and the event-bus subscription
 * are registered in onCreate and released in onDestroy, and the proximity sensor is listened to
 * only between onResume and onPause.
 */
package com.selberix.chat.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseSunshineActivity;
import com.selberix.bajx.activity.PickerFileActivity;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.bajx.utils.SoundMeter;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.adapter.ChatWindowAdapter;
import com.selberix.chat.adapter.MenuAdapter;
import com.selberix.chat.easemob.Constant.ChatMsgType;
import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.chat.network.utils.FileServerManager;
import com.selberix.chat.ui.utils.DialogItemOnClicked;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.chat.utils.Base64Utils;
import com.selberix.chat.utils.FileExploer;
import com.selberix.chat.utils.FileOpenUtils;
import com.selberix.chat.utils.FileUtils;
import com.selberix.chat.utils.MediaManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * The activity is its own listener in three roles: SensorEventListener for proximity readings,
 * OnClickListener for the send, panel and voice buttons, and OnItemClickListener for the
 * function-key grid.
 */
public class ChatWindowActivity extends BaseSunshineActivity implements
		SensorEventListener, OnClickListener, OnItemClickListener {

	ListView chatListView;
	ChatWindowAdapter chatAdapter;
	/**
	 * Backing list shared with chatAdapter. Every append or prepend is followed by
	 * notifyDataSetChanged so the ListView matches the list contents.
	 */
	List<EMMessage> listMessages;

	String userName; // 聊天对象名称
	String chatUserid; // 聊天对象ID
	EMMessage.ChatType chatType;// 聊天类型

	View rcChat_popup; // 语音留言布局
	LinearLayout voice_rcd_hint_loading, voice_rcd_hint_rcding,
			voice_rcd_hint_tooshort;
	private ImageView img1, sc_img1;
	private ImageView volume;// 录制音量显示ImageView
	EditText contentText; // 文字消息编辑控件
	TextView pressToRecordBtn; // 按住说话发送

	ImageView audioBtn;// 麦克风图片按钮
	private LinearLayout canelRecLayout; // 取消发送语音按钮
	Button sendBtn; // 发送按钮
	ImageView btn_face; // 表情按钮
	View faceView; // 表情布局
	LinearLayout menuLayout; // 功能键布局
	private GridView menuGridView;
	private MenuAdapter menuAdapter; // 功能键适配器
	private ImageView addPanelView; // 打开功能键ImageView

	SoundMeter mSensor; // 音量测试用
	/**
	 * Milliseconds between amplitude reads in mPollTask. start() also waits this long before the
	 * first read.
	 */
	private static final int POLL_INTERVAL = 300; // 采样频率

	private static final String TAG = "ChatWindowActivity";
	private static final int TIME_LIMIT = 60;
	/**
	 * Main-thread handler that carries mPollTask and the short delayed runnables that switch the
	 * recording hints. stop() removes the polling callbacks from it.
	 */
	Handler mHandler = new Handler();

	/**
	 * True while the text input is shown and false in press-to-record mode. onTouchEvent records
	 * only when this is false. The voice button flips it, and IsShowEditViewBroadcastReciver can
	 * overwrite it.
	 */
	boolean isShowEditText; // 是否显示输入框

	private LinearLayout linearLayout; // 未读消息提示层
	private TextView hint_textview; // 未读信息提示:查看更多未读信息文字控件

	private IsShowEditViewBroadcastReciver showReciver; // 是否显示输入框广播接收器
	private GroupBackReceiver gbReceiver; // 群组后退广播接收器

	// sensor

	private SensorManager _sensorManager = null;
	private Sensor mProximiny = null;
	private float f_proximiny;
	AudioManager audioManager = null;

	// 模式按钮,点击可以切换模式
	LinearLayout playModeLayout;
	ImageView playModeIcon;
	TextView playModeText;
	/**
	 * Set while the "too short" hint is on screen for 500 ms. It stops the 300 ms runnable posted
	 * on ACTION_DOWN from replacing that hint with the recording hint.
	 */
	boolean isShosrt = false;

	// 广播接收
	private AudioPlayStatusReciver apsReciver; // 音频播放状态收听

	/**
	 * Recording state gate: 1 means idle and 2 means recording. ACTION_DOWN starts a recording
	 * only when this is 1, and ACTION_UP finishes one only when it is 2. endRecord and the cancel
	 * path both reset it to 1.
	 */
	private int flag = 1;
	/**
	 * Each request code selects one branch of onActivityResult. The camera and gallery codes lead
	 * on to the two editing codes below.
	 */
	private final int CAMERA_WITH_DATA = 1001; // 打开系统摄像头
	private final int PHOTO_PICKED_WITH_DATA = 1002; // 打开系统相册
	private final int GET_FILE_TAG = 1004; // 获取用户选取文件

	private final int PHOTO_EXCESSIVE_TAG = 1005; // 相册图片处理裁剪
	private final int CAMRA_EXCESSIVE_TAG = 1006; // 相机图片处理裁剪

	/**
	 * Uses reflection to read AbsListView's private top and bottom edge-glow objects and set their
	 * mGlow and mEdge drawables to a transparent ColorDrawable. This hides the overscroll glow. If
	 * any class or field lookup fails, the error is reported through MobclickAgent.reportError and
	 * the list keeps its default glow.
	 */
	@TargetApi(9)
	private void cancelListviewFade(ListView listview) {
		try {
			Class<?> absList = Class.forName(AbsListView.class.getName());
			Field fTop = absList.getDeclaredField("mEdgeGlowTop");
			Field fDom = absList.getDeclaredField("mEdgeGlowBottom");
			fTop.setAccessible(true);
			fDom.setAccessible(true);
			Object mEdgeGlowTop = fTop.get(listview);
			Object mEdgeGlowBottom = fDom.get(listview);
			// The glow class is taken from the runtime object rather than named directly, so the
			// field lookups run against whatever class the list actually holds.
			Class<?> edgeGlow = Class.forName(mEdgeGlowTop.getClass()
					.getName());
			Field fGlow = edgeGlow.getDeclaredField("mGlow");
			fGlow.setAccessible(true);
			fGlow.set(mEdgeGlowTop, new ColorDrawable(0));
			fGlow.set(mEdgeGlowBottom, new ColorDrawable(0));

			Field fEdge = edgeGlow.getDeclaredField("mEdge");
			fEdge.setAccessible(true);
			fEdge.set(mEdgeGlowTop, new ColorDrawable(0));
			fEdge.set(mEdgeGlowBottom, new ColorDrawable(0));
		} catch (ClassNotFoundException e) {
			MobclickAgent.reportError(ChatWindowActivity.this,
					"ClassNotFoundException" + e.toString());
		} catch (IllegalAccessException e) {
			MobclickAgent.reportError(ChatWindowActivity.this,
					"IllegalAccessException" + e.toString());
		} catch (NoSuchFieldException e) {
			MobclickAgent.reportError(ChatWindowActivity.this,
					"NoSuchFieldException" + e.toString());
		} catch (Exception e) {
			MobclickAgent.reportError(ChatWindowActivity.this,
					"Exception" + e.toString());
		}
	}


	/** 录制音量更新 */
	Runnable mPollTask = new Runnable() {
		public void run() {
			// Reads the recorder's current amplitude and maps it to one of the volume images
			// through updateDisplay.
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			// Reposting itself keeps the poll running every 300 ms until stop() removes it from
			// mHandler.
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};

	/**
	 * Both values come from SystemClock.elapsedRealtime in milliseconds, so their difference
	 * measures recording length even if the wall clock changes.
	 */
	private long startVoiceT, endVoiceT;

	/**
	 * Requires the extras "chatuserid", "username" and "chattype". The last must be the name of a
	 * ChatType constant, or ChatType.valueOf throws.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(10234);
		Bundle extras = getIntent().getExtras();
		chatUserid = extras.getString("chatuserid");
		userName = extras.getString("username");
		chatType = ChatType.valueOf(extras.getString("chattype"));
		setContentView(R.layout.activity_chat_window);
		EventBusUtils.addSubscriber(this);

		// When the device has a network but the chat SDK reports it is not connected, a reconnect
		// broadcast is sent before any messages are loaded.
		if (NetworkUtils.isNetworkAvailable(ChatWindowActivity.this)
				&& !HXSDKManager.getInstance().isConnected()) {
			sendBroadcast(new Intent("com.selberix.bajx.RECONNECT_OPENFIRE"));
		}
		listMessages = new ArrayList<EMMessage>();
		listMessages.addAll(HXSDKManager.getInstance()
				.loadMessage(chatUserid));
		// The unread count is read before anything in this screen resets it. It drives the hint
		// shown near the end of onCreate.
		unReadCount = unReadCount();

		/**
		 * 聊天内容ListView
		 */
		chatListView = (ListView) findViewById(R.id.lv_chat_content);
		// Run once on the list, before the adapter is attached.
		cancelListviewFade(chatListView);
		chatAdapter = new ChatWindowAdapter(ChatWindowActivity.this,
				listMessages, imageLoader, chatUserid);
		chatListView.setAdapter(chatAdapter);
		// Scrolls to the newest message, which is the last item loaded.
		chatListView.setSelection(listMessages.size() - 1);

		// Touching the list hides the keyboard, the face panel and the menu. Returning false lets
		// the ListView still handle the touch and scroll.
		chatListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeybroad();
				faceView.setVisibility(View.GONE);
				menuLayout.setVisibility(View.GONE);
				return false;
			}
		});

		chatListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (chatListView.getLastVisiblePosition() == (chatListView
							.getCount() - 1)) {

					}
					// 判断滚动到顶部
					if (chatListView.getFirstVisiblePosition() == 0
							&& !isLoadMsgDone) {
						
						ZBLog.e("log", "滑到顶部");
						int totalMessage = HXSDKManager.getInstance()
								.getConversationsAllMessageCount(chatUserid);
						int currentMessageCount = listMessages.size();
						// Example: with 50 stored messages and 20 loaded, the messages before the
						// current first message id are fetched and prepended. A conversation with
						// 20 or fewer messages in total never loads more here.
						if (currentMessageCount < totalMessage
								&& totalMessage > 20) {
							EMMessage message = listMessages.get(0);
							List<EMMessage> messages = HXSDKManager
									.getInstance()
									.loadMoreMessage(chatType, chatUserid,
											message.getMsgId());
							listMessages.addAll(0, messages);
							chatAdapter.notifyDataSetChanged();

						}

					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0 && !isLoadMsgDone) {
					
				}
				if (visibleItemCount + firstVisibleItem == totalItemCount) {
					ZBLog.e("log", "滑到底部");
				}
			}
		});

		addPanelView = (ImageView) findViewById(R.id.btn_panel);
		/**
		 * 设置语音按钮
		 */
		audioBtn = (ImageView) findViewById(R.id.ib_voice);
		/**
		 * 设置表情按钮
		 */
		btn_face = (ImageView) findViewById(R.id.btn_face);
		/**
		 * 输入内容EditText
		 */
		contentText = (EditText) findViewById(R.id.et_chat_input);
		/**
		 * 设置发送按钮
		 */
		sendBtn = (Button) findViewById(R.id.btn_send_message);
		/**
		 * 设置按下说话按钮
		 */
		pressToRecordBtn = (TextView) findViewById(R.id.btn_pressToRecord_message);
		/**
		 * 语录音消息取消提示布局
		 */
		canelRecLayout = (LinearLayout) findViewById(R.id.del_re);

		rcChat_popup = this.findViewById(R.id.rcChat_popup);

		volume = (ImageView) findViewById(R.id.volume);
		img1 = (ImageView) findViewById(R.id.img1);
		sc_img1 = (ImageView) findViewById(R.id.sc_img1);

		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		timeAlertText = (TextView) findViewById(R.id.timeAlertText);
		/**
		 * 功能键布局容器
		 */
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		
		/***
		 * 未读消息提示布局
		 */
		linearLayout = (LinearLayout) findViewById(R.id.ll_tip);
		hint_textview = (TextView) findViewById(R.id.tv_tip);
		/**
		 * 功能键Grid容器
		 */
		menuGridView = (GridView) findViewById(R.id.menuGridView);
		menuAdapter = new MenuAdapter(ChatWindowActivity.this);
		menuGridView.setAdapter(menuAdapter);

		menuGridView.setOnItemClickListener(this);

		// Playback starts in normal mode with the speaker. The proximity sensor is fetched here
		// but only listened to from onResume.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		_sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		playModeLayout = (LinearLayout) findViewById(R.id.playMode);
		playModeIcon = (ImageView) findViewById(R.id.modeIcon);
		playModeText = (TextView) findViewById(R.id.modeText);
		faceView = findViewById(R.id.facePanel);

		// Must run after linearLayout and hint_textview are found, because initActionBar sets
		// their visibility and text.
		initActionBar();
		playModeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between earpiece playback (in-call mode on the voice-call stream) and
				// speaker playback (normal mode). The icon and label are updated to match the new
				// mode.
				if (audioManager.getMode() == AudioManager.MODE_NORMAL) {
					audioManager.setSpeakerphoneOn(false);
					setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					playModeIcon
							.setImageResource(R.drawable.chat_ear_in_normal);
					playModeText.setText(R.string.call_mode);

				} else if (audioManager.getMode() == AudioManager.MODE_IN_CALL) {
					audioManager.setSpeakerphoneOn(true);
					audioManager.setMode(AudioManager.MODE_NORMAL);
					playModeIcon
							.setImageResource(R.drawable.chat_speaker_in_normal);
					playModeText.setText(R.string.speak_mode);
				}
			}
		});
		mSensor = new SoundMeter();
		// Returning false leaves the touch unconsumed by this listener. Recording itself is
		// handled in the activity's onTouchEvent.
		pressToRecordBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});
		// 发送按钮监听
		(findViewById(R.id.btn_send_message)).setOnClickListener(this);
		// 编辑文字监听
		contentText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Any focus change closes an open face panel and resets its icon. Gaining
						// focus also hides the menu panel.
						if (faceView
								.getVisibility() == View.VISIBLE) {
							faceView
									.setVisibility(View.GONE);
							btn_face.setImageResource(R.drawable.face_normal);
						}
						if (hasFocus) {
							menuLayout.setVisibility(View.GONE);
						}
					}
				});
		contentText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

				// A non-empty input shows the send button and hides the mic button; an empty input
				// does the reverse. Clearing the text after sending therefore brings the mic
				// button back.
				if (contentText.getText().toString().length() != 0) {
					sendBtn.setVisibility(View.VISIBLE);
					audioBtn.setVisibility(View.GONE);

				} else {
					audioBtn.setVisibility(View.VISIBLE);
					sendBtn.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		isShowEditText = true;

		// This runs after initActionBar, so it can override the friend hint. Example: 35 unread
		// messages shows the tip with 35 - 20 = 15.
		if (unReadCount > 20) {
			linearLayout.setVisibility(View.VISIBLE);
			hint_textview.setText("还有" + (unReadCount - 20) + "条未读消息，下拉查看");
		}
		// These three receivers are paired with the three unregisterReceiver calls in onDestroy.
		// Adding a receiver here needs a matching removal there.
		apsReciver = new AudioPlayStatusReciver();
		IntentFilter apsReciverFlter = new IntentFilter(
				"com.selberix.bajx.AUDIO_PLAY_STATUS_CHANGE");
		registerReceiver(apsReciver, apsReciverFlter);
		showReciver = new IsShowEditViewBroadcastReciver();
		IntentFilter showFilter = new IntentFilter("com.selberix.bajx.IS_SHOW_EDITEVIEW");
		registerReceiver(showReciver, showFilter);
		gbReceiver = new GroupBackReceiver();
		IntentFilter gbFilter = new IntentFilter(
				"com.selberix.bajx.ROOM_DESTORY_OR_DELETED");
		gbFilter.addAction("com.selberix.bajx.LEAVE_ROOM_HANDLER_DONE");
		registerReceiver(gbReceiver, gbFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the event-bus subscription added in onCreate so that no further message events
		// reach this finished screen.
		EventBusUtils.removeSubscriber(this);
		unregisterReceiver(apsReciver);
		unregisterReceiver(showReciver); // 注销广播
		unregisterReceiver(gbReceiver); // 注销广播
	}

	/**
	 * Sets the title to the peer name and makes the back button finish with a slide animation. The
	 * right button is configured according to the chat type.
	 */
	private void initActionBar() {
		navTitleText.setText(userName);
		navLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.no_alpha);
			}
		});
		// Group chats show the members icon. A single chat with someone not in the friend list
		// shows the not-a-friend tip and an add-friend icon. For a friend in a single chat, only
		// the tip is hidden and the right button is left as the layout defines it.
		if (chatType == ChatType.GroupChat) {
			navRightBtn.setVisibility(View.VISIBLE);
			navRightBtn.setImageResource(R.drawable.people);
		} else if (chatType == ChatType.Chat) {
			if (HXSDKManager.getInstance().isInFriendList(chatUserid)) {
				linearLayout.setVisibility(View.GONE);
			} else {
				linearLayout.setVisibility(View.VISIBLE);
				hint_textview.setText(getString(R.string.notIsFriend));
				linearLayout.setVisibility(View.VISIBLE);
				navRightBtn.setVisibility(View.VISIBLE);
				navRightBtn.setImageResource(R.drawable.mm_title_btn_add_normal);
			}
		}
		navRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In a group the right button opens the group details with the group id and name.
				// Otherwise it offers a two-item dialog to send a friend request.
				if (chatType == ChatType.GroupChat) {
					Intent groupIntent = new Intent(ChatWindowActivity.this,
							GroupDetalisActivity.class);
					groupIntent.putExtra("groupid", chatUserid);
					groupIntent.putExtra("groupName", userName);
					startActivity(groupIntent);
				} else {
					String[] items = { "申请添加好友", "取消" };
					DialogManager.showDialog(ChatWindowActivity.this, "添加好友",
							items, new DialogItemOnClicked() {
								@Override
								public void itemOnClicked(int position) {
									// Only item 0 (apply) acts, and only when connected. Item 1
									// (cancel) does nothing.
									if (position == 0) {
										if (!HXSDKManager.getInstance()
												.isConnected()) {
											Toast.makeText(
													ChatWindowActivity.this,
													"未连接到服务器，请连接后再试",
													Toast.LENGTH_LONG).show();
										} else {
											HXSDKManager.getInstance()
													.addFriends(
															chatUserid,
															app.getUser_2()
																	.getUsername());
										}
									}
								}
							});
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case CAMERA_WITH_DATA: // 照相返回
			if (resultCode == Activity.RESULT_OK) {
				Intent getCamraIng = new Intent(this,
						PhotoExcessiveActivity.class);
				// imageName is set by doTakePhoto before the camera starts. If it is null, the
				// user sees a toast and nothing is sent.
				if (imageName == null) {
					Toast.makeText(this, "获取相片错误，请重新选择", Toast.LENGTH_LONG)
							.show();
					return;
				} else {
					getCamraIng.putExtra("imageName", imageName);
					// The camera path passes an empty filePath along with the name of the file the
					// camera wrote. The gallery path passes the resolved file path instead.
					getCamraIng.putExtra("filePath", "");

					startActivityForResult(getCamraIng, CAMRA_EXCESSIVE_TAG);
				}
			}
			break;
		case PHOTO_PICKED_WITH_DATA: // 相册返回
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri uri = data.getData();
					ZBLog.e("我到这晨", "文件名为" + getPath(uri));
					// Any failure resolving the picked Uri, including inside getPath, is caught
					// below and only logged.
					String filepath = getPath(uri);
					// The gallery image gets a new time-based name, replacing any name left over
					// from an earlier camera shot.
					imageName = getDate() + ".jpg";
					Intent getCamer = new Intent(this,
							PhotoExcessiveActivity.class);
					getCamer.putExtra("imageName", imageName);
					getCamer.putExtra("filePath", filepath);
					startActivityForResult(getCamer, PHOTO_EXCESSIVE_TAG);

				} catch (Exception e) {
					ZBLog.e("我到这里没有", e.toString());
				}
			}
			break;
		case CAMRA_EXCESSIVE_TAG: // 拍摄照片文件
			if (resultCode == Activity.RESULT_OK) {
				String filePath = data.getStringExtra("cacehPath"); // 缓存文件路径
				String base64 = data.getStringExtra("base64");
				// Both editing results are sent as type 1 (image), using the returned cache path,
				// the base64 text and the current imageName.
				sendFileMessage(filePath, imageName, "[图片]", 1, "Image", base64, "");
			}
			break;
		case PHOTO_EXCESSIVE_TAG: // 图片处理回调
			if (resultCode == Activity.RESULT_OK) {
				String filePath = data.getStringExtra("cacehPath"); // 缓存文件路径
				String base64 = data.getStringExtra("base64");
				sendFileMessage(filePath, imageName, "[图片]", 1, "Image", base64, "");
			}
			break;
		case GET_FILE_TAG: // 用户选择选择文件回调
			if (resultCode == Activity.RESULT_OK) {
				String Path = data.getExtras().getString("Path");
				String Name = data.getExtras().getString("Name");
				ZBLog.e("文件选取：", "Path:" + Path + " name:" + Name);
				String sizeDes = FileExploer.getAutoFileOrFilesSize(Path);
				try {
					long size = FileExploer.getFileSize(new File(Path));
					// The limit is 10 * 1024 * 1024 = 10,485,760 bytes. If measuring the size
					// throws, the catch only logs, and the file is still sent.
					if (size > (10 * 1024 * 1024)) {
						Toast.makeText(ChatWindowActivity.this, "目前应用只支持发送小于10M文件发送",
								Toast.LENGTH_LONG).show();
						return;
					}
				} catch (Exception e) {
					ZBLog.e("获取文件大小出错：", e.toString());
				}
				sendFileMessage(Path, Name, "[文件]", 4, "File", "", sizeDes);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Name of the image being sent. It is set when the camera starts or a gallery image is picked,
	 * and read again when the editing screen returns.
	 */
	private String imageName;

	private void doSelectImageFromLoacal() {
		// Asks the system to pick one image from external media storage. The result comes back as
		// PHOTO_PICKED_WITH_DATA.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * 照相获取照片
	 * 
	 */
	private void doTakePhoto() {

		// The same name is used for the camera's output file here and passed to the editing screen
		// when the camera returns.
		imageName = getDate() + ".jpg";
		FileExploer.createPath(Constant.Image_Path);
		File out = new File(Constant.Image_Path + imageName);
		Intent intent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full-size image to Constant.Image_Path plus imageName through the
		// Uri from FileOpenUtils. Because of that, the result handler relies on imageName rather
		// than on returned data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileOpenUtils.uriForFile(this, out));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * 从本地选取文件
	 */
	private void selectFileFromLocal() {
		// PickerFileActivity returns the chosen file in the "Path" and "Name" extras, which the
		// GET_FILE_TAG branch reads.
		Intent msgIntent = new Intent(this, PickerFileActivity.class);
		startActivityForResult(msgIntent, GET_FILE_TAG);
	}

	/**
	 * 发送文件消息
	 */
	private void sendFileMessage(String filePath, String fileName,
			String message, int fileType, String url, String base64, String size) {
		if (!HXSDKManager.getInstance().isConnected()) {
			Toast.makeText(this, "未连接到服务器，请连接后再试", Toast.LENGTH_LONG).show();
		} else {
			// Audio is sent at once with its duration and base64 data in the JSON attribute
			// string, with no separate upload.
			if (fileType == 2) { // 发送语音

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("duration", size);
				map.put("data", base64);
				JSONObject json = new JSONObject(map);
				EMMessage userMessage = HXSDKManager.getInstance()
						.sendMessage(chatUserid,
								app.getUser_2().getUsername(), userName,
								message, chatType,
								ChatMsgType.CHAT_MSG_TYPE_AUDIO,
								json.toString());
				listMessages.add(userMessage);
				chatAdapter.notifyDataSetChanged();
				chatListView.setSelection(listMessages.size() - 1);

			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				// Images carry their path and base64 data. Other files carry only the size
				// description and file name.
				if (fileType == 1) {
					map.put("path", filePath);
					map.put("data", base64);
				} else {
					map.put("filesize", size);
					map.put("filename", fileName);
				}
				JSONObject json = new JSONObject(map);
				ChatMsgType msgType;
				if (fileType == 1) {
					msgType = ChatMsgType.CHAT_MSG_TYPE_IMAGE;
				} else {
					msgType = ChatMsgType.CHAT_MSG_TYPE_FILE;
				}
				// The message is only created here, not sent. It goes into the list at once so it
				// shows as pending, and is sent after the upload returns a url.
				final EMMessage fileMessage = HXSDKManager.getInstance()
						.createMessage(chatUserid,
								app.getUser_2().getUsername(), userName,
								message, chatType, msgType, json.toString());
				listMessages.add(fileMessage);
				FileServerManager.uploadFile(filePath,
						new RequestResponseComplete() {
							@Override
							public void response(int code, Object obj) {
								// On code 1 the response JSON's "params.url" is copied into the
								// message's "url" attribute before sending. If parsing fails, the
								// message is marked undelivered instead.
								if (code == 1) {
									try {
										JSONObject jsonObj = new JSONObject(obj
												.toString());
										JSONObject json = jsonObj
												.getJSONObject("params");
										fileMessage.setAttribute("url",
												json.getString("url"));
										HXSDKManager.getInstance().sendMessage(
												chatUserid, fileMessage);
									} catch (JSONException e) {
										e.printStackTrace();
										fileMessage.setDelivered(false);
									}
									chatAdapter.notifyDataSetChanged();
									chatListView.setSelection(listMessages
											.size() - 1);
								} else {
									// On any other code the message stays in the list unsent, and
									// the adapter is only refreshed.
									chatAdapter.notifyDataSetChanged();
								}
							}
						});
				// Refreshes right away so the pending message appears before the upload finishes.
				chatAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Queries the content resolver for the MediaStore DATA column of the given Uri and returns
	 * that column from the first row, which is a file path string.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	/**
	 * Joins year, month (Calendar months are 0-based, hence +1), day, hour, minute and second with
	 * no zero padding. For example, month 3 adds "3", not "03", so the length of the result
	 * varies.
	 */
	private String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		String sc = String.valueOf(c.get(Calendar.SECOND));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + month + day + hour + mins + sc);

		return sbBuffer.toString();
	}

	/**
	 * Decodes a bitmap from the whole byte array, passing options only when they are given. Null
	 * bytes return null without decoding.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		if (bytes != null) {
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		}
		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. It then closes both streams,
	 * including the caller's input stream, and returns the collected bytes.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int len;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view id. Only the send button is registered to this listener
		// in onCreate.
		switch (v.getId()) {
		case R.id.btn_send_message:
			menuLayout.setVisibility(View.GONE);

			sendBtnClicked();
			break;
		case R.id.btn_panel:
			// Toggles the function-key panel between shown and hidden.
			menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.ib_voice:
			menuLayout.setVisibility(View.GONE);
			faceView.setVisibility(View.GONE);
			// In text mode this switches to press-to-record: it hides the keyboard and the input
			// and shows the record button. In record mode it shows the input again with the
			// keyboard.
			if (isShowEditText) {
				hideKeybroad();
				contentText.setVisibility(View.GONE);
				pressToRecordBtn.setVisibility(View.VISIBLE);
				audioBtn.setImageResource(R.drawable.bg_chat_keyboard_selector);
				addPanelView.setImageResource(R.drawable.bg_chat_add_selector);
			} else {

				contentText.setFocusable(true);
				KeyboardUtils.showSoftInput(this, contentText);
				contentText.setVisibility(View.VISIBLE);
				pressToRecordBtn.setVisibility(View.GONE);
				audioBtn.setImageResource(R.drawable.chat_image);
				btn_face.setEnabled(true);
			}
			// Flipped last, so the branch above is chosen by the mode that was active before the
			// click.
			isShowEditText = isShowEditText ? false : true;
			break;

		default:
			break;
		}

	}

	/**
	 * Closes the menu on any choice. While connected, position 0 takes a photo, 1 picks from the
	 * gallery and 2 picks a file. The camera and the file picker also need external storage.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		addPanelView.setImageResource(R.drawable.bg_chat_add_selector);
		menuLayout.setVisibility(View.GONE);
		if (!HXSDKManager.getInstance().isConnected()) {
			Toast.makeText(this, "未连接到服务器，请连接后再试", Toast.LENGTH_LONG).show();
		} else {
			switch (position) {
			case 0 /* 照相 */:
				if (FileExploer.isExistExstorage()) {
					doTakePhoto();
				} else {
					Toast.makeText(this, "无SD卡，请插入SD卡后再试！",
							Toast.LENGTH_LONG).show();
				}
				break;

			case 1/* 相册 */:
				doSelectImageFromLoacal();
				break;

			case 2 /* 选取文件 */:
				if (FileExploer.isExistExstorage()) {
					selectFileFromLocal();
				} else {
					Toast.makeText(this, "无SD卡，请插入SD卡后\t再试！",
							Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}
	}

	// 未读消息数量
	public int unReadCount() {

		// Asks the SDK how many messages of this conversation are still unread.
		return HXSDKManager.getInstance().chatUnreadMessageCount(chatUserid);
	}

	/**
	 * 隐藏键盘
	 */
	final void hideKeybroad() {
		// Hides the soft keyboard tied to the input field's window token.
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(contentText.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * 发送消息
	 */
	public void sendBtnClicked() {
		// Sends the current input as a text message, even if it is empty, appends it to the list
		// and scrolls to it. Clearing the input afterwards makes the text watcher swap the send
		// button back to the mic.
		if (!HXSDKManager.getInstance().isConnected()) {
			Toast.makeText(this, "未连接到服务器，请连接后再试", Toast.LENGTH_LONG).show();
		} else {
			String content = contentText.getText().toString();
			EMMessage userMessage = HXSDKManager.getInstance().sendMessage(
					chatUserid, app.getUser_2().getUsername(), userName,
					content, chatType, ChatMsgType.CHAT_MSG_TYPE_TEXT, "");
			listMessages.add(userMessage);
			chatAdapter.notifyDataSetChanged();
			chatListView.setSelection(listMessages.size() - 1);
			contentText.setText("");
		}
	}

	/**
	 * Set once in onCreate and used only to size the unread-message hint.
	 */
	private int unReadCount = 0;

	/**
	 * Seconds left in the current recording. Each Timer tick lowers it by one, and every path that
	 * ends or cancels a recording resets it to 60.
	 */
	int recordTimeLimit = 60; // 录音剩余时长 单位S

	TextView timeAlertText; // 录音时间提示控件

	/**
	 * Created on ACTION_DOWN only when null, so cancelRecordTimer must set it back to null for the
	 * next recording to start a new Timer.
	 */
	private Timer recordTimer; // 录音相关Timer

	/**
	 * Assumes a timer is running. Each call site is reached only after ACTION_DOWN has created
	 * one.
	 */
	final void cancelRecordTimer() {
		recordTimer.cancel();
		recordTimer = null;
	}

	/**
	 * Stops recording and decides whether to send. It returns false for a recording shorter than
	 * 100 ms and true after handing a longer one to sendFileMessage.
	 */
	final boolean endRecord() {

		voice_rcd_hint_rcding.setVisibility(View.GONE);
		stop();
		endVoiceT = SystemClock.elapsedRealtime();
		flag = 1;
		// The elapsed milliseconds are divided by 100. For example, 80 ms gives 0 and counts as
		// too short, while 150 ms gives 1 and is sent.
		int time = (int) ((endVoiceT - startVoiceT) / 100);
		if (time < 1) {
			isShosrt = true;
			recordTimeLimit = 60;
			voice_rcd_hint_loading.setVisibility(View.GONE);
			voice_rcd_hint_rcding.setVisibility(View.GONE);
			voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
			// The "too short" hint and the popup stay visible for 500 ms, and only then is
			// isShosrt cleared.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					voice_rcd_hint_tooshort.setVisibility(View.GONE);
					rcChat_popup.setVisibility(View.GONE);
					isShosrt = false;
				}
			}, 500);
			return false;
		} else { // 正常录制
			String base64 = Base64Utils
					.fileToBase64(Constant.Audio_Path + voiceName);
			// 录音时长根据递减时间能获取
			String time2 = recordTimeLimit - recordTimeLimit
					+ ((60 - recordTimeLimit)) + "";
			recordTimeLimit = 60;
			sendFileMessage(Constant.Audio_Path + voiceName, voiceName,
					"[语音]", 2, "Audio", base64, time2);
			ZBLog.e("Time", "time:" + (endVoiceT - startVoiceT) / 60);
			return true;
		}
	}

	/**
	 * Name of the current .amr file under Constant.Audio_Path. It is set on ACTION_DOWN and used
	 * to send or delete that file.
	 */
	private String voiceName;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		hideKeybroad();
		if (!HXSDKManager.getInstance().isConnected()) {
			Toast.makeText(this, "未连接到服务器，请连接后再试", Toast.LENGTH_LONG).show();
			return false;
		} else {
			ZBLog.e("OnTouchEvent", "开始录音");
			// 录音模式下处理触摸
			if (!isShowEditText) {
				if (!isRecordTimeout) {
					isRecordTimeout = false;
					pressToRecordBtn.setText("松开发送");
				}
				// 根据坐标 判断手指是否在table上
				int[] location = new int[2];
				// Window coordinates of the record button and the cancel area are taken on every
				// event, since the views may have moved.
				pressToRecordBtn.getLocationInWindow(location); // 获取在窗口内的坐标

				int btn_rc_Y = location[1];
				int btn_rc_X = location[0];
				int[] del_location = new int[2];
				canelRecLayout.getLocationInWindow(del_location);
				int del_Y = del_location[1];
				int del_x = del_location[0];

				if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
					if (!Environment.getExternalStorageDirectory().exists()) {

						Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG)
								.show();

						return false;
					}
					System.out.println("2");
					// A press counts only if it lands below and to the right of the record
					// button's top-left corner in window coordinates.
					if (event.getY() > btn_rc_Y
							&& event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
						System.out.println("3");
						pressToRecordBtn
								.setBackgroundResource(R.drawable.chat_press_speak_btn_d);
						// 录制语音显示

						rcChat_popup.setVisibility(View.VISIBLE);
						voice_rcd_hint_loading.setVisibility(View.VISIBLE);
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						// The loading hint switches to the recording hint after 300 ms, unless a
						// "too short" hint is showing by then.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								if (!isShosrt) {
									voice_rcd_hint_loading
											.setVisibility(View.GONE);
									voice_rcd_hint_rcding
											.setVisibility(View.VISIBLE);
								}
							}
						}, 300);
						img1.setVisibility(View.VISIBLE);
						canelRecLayout.setVisibility(View.GONE);
						// 录音开始时间 毫秒
						startVoiceT = SystemClock.elapsedRealtime();
						// 根据时间生成文件名称
						voiceName = getDate() + startVoiceT + ".amr";
						start(voiceName);

						if (recordTimer == null) {
							recordTimer = new Timer(); // 启动Timer
							// Ticks once per second starting at once. The TimerTask runs on the
							// Timer's own thread and only posts message 1 to handler, so the
							// countdown and UI changes run on the main thread.
							recordTimer.schedule(new TimerTask() {

								@Override
								public void run() {
									handler.sendEmptyMessage(1);
								}
							}, 0, 1000);
						}

						flag = 2;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& flag == 2) {// 松开手势时执行录制完成
					System.out.println("4");

					// 变回待机状态
					pressToRecordBtn.setText("按住说话");
					pressToRecordBtn
							.setBackgroundResource(R.drawable.chat_press_speak_btn);

					// The timer is cancelled before deciding between discarding and sending, so no
					// further tick can end this recording a second time.
					cancelRecordTimer();

					// 删除录音
					if (event.getY() >= del_Y
							&& event.getY() <= del_Y + canelRecLayout.getHeight()
							&& event.getX() >= del_x
							&& event.getX() <= del_x + canelRecLayout.getWidth()) {
						rcChat_popup.setVisibility(View.GONE);
						img1.setVisibility(View.VISIBLE);
						canelRecLayout.setVisibility(View.GONE);
						stop();
						flag = 1;
						recordTimeLimit = 60;
						FileUtils.deleteCacheFile(Constant.Audio_Path
								+ voiceName, "");

					} else {

						return endRecord();
					}

				}
				// Sliding above the record button shows the cancel area. It is highlighted and its
				// image animated while the finger is over it. Moving back down restores the normal
				// recording view.
				if (event.getY() < btn_rc_Y) {// 手势按下的位置不在语音录制按钮的范围内
					System.out.println("5");
					Animation mLitteAnimation = AnimationUtils
							.loadAnimation(this, R.anim.cancel_rc);
					Animation mBigAnimation = AnimationUtils.loadAnimation(this,
							R.anim.cancel_rc2);
					img1.setVisibility(View.GONE);
					canelRecLayout.setVisibility(View.VISIBLE);
					canelRecLayout.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
					if (event.getY() >= del_Y
							&& event.getY() <= del_Y + canelRecLayout.getHeight()
							&& event.getX() >= del_x
							&& event.getX() <= del_x + canelRecLayout.getWidth()) {
						canelRecLayout.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
						sc_img1.startAnimation(mLitteAnimation);
						sc_img1.startAnimation(mBigAnimation);
					}
				} else {

					img1.setVisibility(View.VISIBLE);
					canelRecLayout.setVisibility(View.GONE);
					canelRecLayout.setBackgroundResource(0);
				}

			}
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 聊天消息接收
	 */
	@Subscriber(tag = "Reciver_Message")
	public void reciverMessage(EMMessage message) {
		ZBLog.e("收到聊天消息：", "发送给" + message.getTo() + "当前：" + chatUserid);
		if (chatType == ChatType.GroupChat) { // 群组消息
			if (message.getTo().equals(chatUserid)) {
				message.setUnread(false);
				HXSDKManager.getInstance()
						.resetUnreadMessageCount(chatUserid);
				listMessages.add(message);
				chatAdapter.notifyDataSetChanged();
			}
		} else { // 单聊
			if (message.getFrom().equals(chatUserid)) {
				message.setUnread(false);
				HXSDKManager.getInstance()
						.resetUnreadMessageCount(chatUserid);
				listMessages.add(message);
				chatAdapter.notifyDataSetChanged();
			}
		}
	}

	@Subscriber(tag = "message_send_status")
	public void messageSendStatusEvent(String msgID) {
		// The sending state lives in the message objects the adapter already holds, so a redraw is
		// enough to show the new status.
		chatAdapter.notifyDataSetChanged();
	}

	// 添加好友申请失败
	@Subscriber(tag = "send_apply_fail")
	public void sendApplyFail(String msg) {
		AppMsgUtils.showAlert(this, "网络异常，请稍后再试");
	}

	// 添加好友申请成功
	@Subscriber(tag = "send_apply_success")
	public void sendApplySuccess(String msg) {
		AppMsgUtils.showAlert(this, "好友请求已发出，等待好友验证");
	}

	// 音量显示更新
	private void updateDisplay(double signalEMA) {

		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);

			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}
	}

	/**
	 * Created on the main thread with the activity, so messages posted from the Timer thread are
	 * handled there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			recordTimeLimit--;
			// The remaining-seconds warning shows only for the last 10 seconds, from 10 down to 1.
			if (recordTimeLimit <= 10 && recordTimeLimit > 0) {
				timeAlertText.setText("还可以说" + recordTimeLimit + "秒");
			}
			// At zero the recording is ended and sent. endRecord resets flag to 1, so the finger's
			// later ACTION_UP is ignored instead of ending the recording again.
			if (recordTimeLimit <= 0) {
				isRecordTimeout = true;
				pressToRecordBtn.setText("按住说话");
				pressToRecordBtn
						.setBackgroundResource(R.drawable.chat_press_speak_btn);
				endRecord();
				cancelRecordTimer();
				timeAlertText.setText("向上滑动，取消发送");

			}

		}
	};
	/**
	 * Set when the countdown reaches zero. onTouchEvent reads it to decide whether to change the
	 * button text to "release to send".
	 */
	boolean isRecordTimeout = false; // 是否录音超时

	/**
	 * Starts the recorder writing to Constant.Audio_Path under the given name, then starts polling
	 * its amplitude.
	 */
	private void start(String name) {
		mSensor.start(Constant.Audio_Path, name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Removes both pending callbacks before stopping the recorder, then resets the volume image to
	 * its lowest level.
	 */
	final void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		volume.setImageResource(R.drawable.amp1);
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	private int msgPage = 1; // 消息分页
	/**
	 * While true, reaching the top of the list loads no older messages.
	 */
	boolean isLoadMsgDone = false;

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A reading equal to the sensor's maximum range is treated as nothing near the phone,
		// which selects speaker playback. Any other reading switches to earpiece playback in call
		// mode.
		f_proximiny = event.values[0];

		if (f_proximiny == mProximiny.getMaximumRange()) {

			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);

		} else {

			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setSpeakerphoneOn(false);

		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onPause() {

		super.onPause();
		ZBLog.e(TAG, "onPause()");
		// The sensor listener is removed and any playing audio stopped while the screen is not in
		// front. onResume registers the sensor again.
		_sensorManager.unregisterListener(this);
		MediaManager.getInstance().stopPlay();
	}

	@Override
	public void onResume() {
		super.onResume();
		_sensorManager.registerListener(ChatWindowActivity.this, mProximiny,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * 播放状态广播接收器
	 */
	class AudioPlayStatusReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// While audio is playing, the speaker/earpiece toggle is shown. When playback stops,
			// audio returns to normal mode, the toggle is reset to speaker and hidden.
			boolean status = MediaManager.getInstance().isPlay();

			if (status) {
				playModeLayout.setVisibility(View.VISIBLE);
			} else {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				playModeIcon.setImageResource(R.drawable.chat_speaker_in_normal);
				playModeText.setText(R.string.speak_mode);
				playModeLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 是否显示编辑框的广播接收器
	 */
	class IsShowEditViewBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ZBLog.e(TAG, "接收到ISSHOWEDITEVIEW");
			// Replaces the text-or-record mode flag with the broadcast's "isShowEdit" extra, which
			// defaults to false when absent.
			isShowEditText = intent
					.getBooleanExtra("isShowEdit", false);
		}

	}

	/**
	 * 群组后退广播接收器
	 */
	class GroupBackReceiver extends BroadcastReceiver {

		/**
		 * The "info" extra is cast to a map holding "type" and "name". A type of "destory" means
		 * the group was dissolved; any other type means the user was removed.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.selberix.bajx.ROOM_DESTORY_OR_DELETED")) {
				HashMap<String, Object> map = (HashMap<String, Object>) intent
						.getExtras().get("info");
				String type = (String) map.get("type");
				String name = (String) map.get("name");
				String msg = "";
				if (type.equals("destory")) { // 群组被解散
					msg = "群组(" + name + ")被群主删除解散了";
				} else { // 你被踢出了群组
					msg = "你被(" + name + ")群主踢出该组";
				}
				app.showDialog(ChatWindowActivity.this, "系统提示", msg, "确定",
						null, false, new DialogButtonClicked() {
							@Override
							public void DialogButtonClicked(Dialog dialog,
									int which) {
								// Only button 1 of the notice dismisses the dialog and closes the
								// chat.
								if (which == 1) {
									dialog.dismiss();
									ChatWindowActivity.this.finish();
								}
							}
						});
			} else if (action.equals("com.selberix.bajx.LEAVE_ROOM_HANDLER_DONE")) {
				// Leaving the room closes the chat at once, without a dialog.
				ChatWindowActivity.this.finish();
			}
		}
	}

}
