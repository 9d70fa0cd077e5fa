/*
 * Lets the user name a new chat group and pick its members, then asks HXSDKManager to create the
 * group and waits for the outcome as a broadcast. The grid starts with a single "add member" tile.
 * Tapping the last cell opens AddGroupMemberActivity for a result, and the returned id-to-name map
 * rebuilds both the grid and memberIdJson. The confirm button checks the name and members, starts
 * a 15 second timer and sends the create request. The broadcast receiver then updates, closes or
 * alerts, and the timer reports failure if no "waiting" broadcast arrived in time.
 */
package com.selberix.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseNewActivity;
import com.selberix.bajx.adapter.CreateGroupGridviewAdapter;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.HashMapToJsonUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.chat.ui.utils.CreateGroupDialogImp;
import com.selberix.chat.ui.utils.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 创建讨论组
 */
public class CreateGroupActivity extends BaseNewActivity implements OnClickListener, OnItemClickListener {

	private static final String TAG = "CreateGroupActivity";

	private static final int REQUESTCODE = 99;

	private GridView gridView;

	private CreateGroupGridviewAdapter gridviewAdapter;

	/**
	 * Backs the grid adapter; its last entry is always the "add member" tile with id 99999999,
	 * because onCreate and onActivityResult both append it last.
	 */
	private List<Contacts_Teacher> data;

	private LinearLayout groupname_layout;

	/**
	 * Ids currently chosen, handed to the member picker so it can show the existing selection.
	 */
	private ArrayList<String> selectId;

	TextView groupname_text;

	private CountDownTimer timeCount;

	/**
	 * Member list encoded by HashMapToJsonUtils; it is replaced wholesale on each picker result.
	 */
	private String memberIdJson = "";

	/**
	 * Set only by the "waiting" broadcast, so the timer can tell whether the server answered
	 * before it ran out.
	 */
	boolean crateTag = false;

	/**
	 * A name that is non-empty and a member string longer than five characters are both required.
	 * When the SDK reports a connection, the flag is cleared before the timer starts, so a flag
	 * left over from an earlier attempt cannot hide a new timeout.
	 */
	final void createGroupMethod() {
		if (JudgeConstancUtils.isEmpty(groupname_text.getText().toString())) {
			AppMsgUtils.showAlert(this, "请输入群组名称！");
		} else if (memberIdJson.length() <= 5) {
			AppMsgUtils.showAlert(this, "请添加组成员！");
		} else {
			if (HXSDKManager.getInstance().isConnected()) {
				LoadDialog.showPressbar(this, "准备创建");
				crateTag = false;
				timeCount.start();
				HXSDKManager.getInstance().createGroup(groupname_text.getText().toString(), memberIdJson);
			} else {
				Toast.makeText(this, "豆信未连接！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void initActionbar() {
		navNewTitleText.setText("创建群组");
		navNewLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.bottom_slide_out);
			}
		});
		navNewRightBtn.setText("确定");
		navNewRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				createGroupMethod();
			}
		});
	}

	// 监听广播
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			ZBLog.e(TAG, "接收到广播  action = " + action);
			// The create request has been acknowledged; setting crateTag stops the 15 second timer
			// from later reporting failure.
			if (action.equals("com.selberix.bajx.CUSTOM_CREATE_ROOM_WAITING")) {
				LoadDialog.setTitle("创建中..");
				crateTag = true;
			} else if (action.equals("com.selberix.bajx.CUSTOM_CREATE_ROOM_DONE")) {
				LoadDialog.dissPressbar();
				AppMsgUtils.showConfirm(CreateGroupActivity.this, "创建群组成功");
				// The one second delay keeps the success message on screen before the activity
				// closes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
					}
				}, 1000);
			} else if (action.equals("com.selberix.bajx.CUSTOM_CREATE_ROOM_ERROR")) {
				LoadDialog.dissPressbar();
				AppMsgUtils.showAlert(CreateGroupActivity.this, "创建失败 ,请稍后再试!");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			Bundle bundle = intent.getExtras();
			// The picker's full selection arrives as an id-to-name map, not as a change to the
			// previous one.
			HashMap<String, String> result = (HashMap<String, String>) bundle.get("result");
			memberIdJson = HashMapToJsonUtils.createGroupMemberId(result);
			Iterator<String> it = result.keySet().iterator();
			// Both lists are cleared first, so the new selection replaces the old one instead of
			// being appended to it; grid order follows the HashMap's key order.
			data.clear();
			selectId.clear();
			while (it.hasNext()) {
				String id = it.next().toString();
				String name = result.get(id);

				data.add(new Contacts_Teacher("", id, name, "", "", ""));
				selectId.add(id);
			}
			// The add tile is re-appended last so that onItemClick's "last position" check keeps
			// pointing at it.
			data.add(new Contacts_Teacher("", "99999999", "添加成员", "", "", ""));
			gridviewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View arg0) {
		// The current name prefills the dialog. Empty input and names shorter than two characters
		// are rejected and leave the old name in place, so "A" is refused while "AB" is accepted.
		DialogManager.showCreateGroupNameDialog(this, groupname_text.getText()
				.toString(), "设置群名称", "输入组名，限20字", new CreateGroupDialogImp() {
			@Override
			public void getGroupName(String s) {
				if (JudgeConstancUtils.isEmpty(s)) {
					AppMsgUtils.showAlert(CreateGroupActivity.this, "请输入组名");
				} else if (s.length() < 2) {
					AppMsgUtils.showAlert(CreateGroupActivity.this, "请输入正确的组名,最少两个字符");
				} else {
					groupname_text.setText(s);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createteacher_group);

		initActionbar();

		RegisterBroadCastUtils.registerMyReceiver(this, "com.selberix.bajx.CUSTOM_CREATE_ROOM_DONE", myReceiver);
		RegisterBroadCastUtils.registerMyReceiver(this, "com.selberix.bajx.CUSTOM_CREATE_ROOM_WAITING", myReceiver);
		RegisterBroadCastUtils.registerMyReceiver(this, "com.selberix.bajx.CUSTOM_CREATE_ROOM_ERROR", myReceiver);

		gridView = (GridView) findViewById(R.id.addgroup_gridview);
		groupname_layout = (LinearLayout) findViewById(R.id.groupname_layout);
		groupname_text = (TextView) findViewById(R.id.groupname);
		data = new ArrayList<Contacts_Teacher>();
		selectId = new ArrayList<String>();
		data.add(new Contacts_Teacher("", "99999999", "添加成员", "", "", ""));
		gridviewAdapter = new CreateGroupGridviewAdapter(this, data, imageLoader, options);
		gridView.setAdapter(gridviewAdapter);
		gridView.setOnItemClickListener(this);
		groupname_layout.setOnClickListener(this);
		// Runs for 15 s with ignored 1 s ticks; only onFinish matters.
		timeCount = new CountDownTimer(15 * 1000, 1000) {
			@Override
			public void onTick(long arg0) {
			}

			@Override
			public void onFinish() {
				if (!crateTag) {
					LoadDialog.dissPressbar();
					AppMsgUtils.showAlert(CreateGroupActivity.this, "创建失败 ,请稍后再试!");
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish from showing an alert after the screen has closed.
		timeCount.cancel();
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the last cell reacts, and it is the add tile; tapping a member tile does nothing.
		if (position == data.size() - 1) {
			Intent intent = new Intent(this, AddGroupMemberActivity.class);
			intent.putStringArrayListExtra("selectId", selectId);
			startActivityForResult(intent, REQUESTCODE);
			overridePendingTransition(2130968608, R.anim.bottom_slide_out);
		}
	}
}
