/*
 * Shows one group's details, chosen by the "groupid" and "groupName" intent extras. The member
 * grid is rebuilt on every onResume from the SDK's locally held group. Each rebuild also rewrites
 * the chat_group_member table through saveGroupMembers, which requests member names; the later
 * "get_user_name_success" event then only redraws the grid. Owner status is worked out once in
 * onCreate and sets both the exit button's label and whether the delete button is shown. The add,
 * delete and exit buttons share this activity's onClick.
 */
package com.selberix.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseSunshineActivity;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.chat.adapter.GroupMemberAdapter;
import com.selberix.chat.easemob.HXSDKManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群组详情：群名称、成员（点击单聊），添加成员，删除成员（群主），退出（群主为解散）群组。extras groupid, groupName
 */
public class GroupDetalisActivity extends BaseSunshineActivity implements View.OnClickListener {

	private String groupId;
	/**
	 * Member ids shown in the grid; loadMembers refills this instance, which the adapter also
	 * holds.
	 */
	private List<String> members;
	private GroupMemberAdapter adapter;

	private void initActionBar(String groupName) {
		navTitleText.setText(groupName);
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
		groupId = getIntent().getStringExtra("groupid");
		String groupName = getIntent().getStringExtra("groupName");
		initActionBar(groupName);
		setContentView(R.layout.activity_group_detalis);

		((TextView) findViewById(R.id.group_detalis_name_text)).setText(groupName);
		members = new ArrayList<String>();
		GridView gridView = (GridView) findViewById(R.id.group_detalis_member_grid);
		adapter = new GroupMemberAdapter(this, members, imageLoader);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String userid = members.get(position);
				// Tapping your own entry does nothing; any other member opens a one-to-one chat,
				// named from secure config with the id as the fallback.
				if (!userid.equals(app.getUser_2().getUserid())) {
					Intent intent = new Intent(GroupDetalisActivity.this, ChatWindowActivity.class);
					intent.putExtra("chatuserid", userid);
					intent.putExtra("username", ConfigFileUtils.readSecure(userid, userid));
					intent.putExtra("chattype", EMMessage.ChatType.Chat.toString());
					startActivity(intent);
				}
			}
		});
		((Button) findViewById(R.id.group_detalis_add_btn)).setOnClickListener(this);
		Button exitBtn = (Button) findViewById(R.id.group_detalis_exit_btn);
		exitBtn.setOnClickListener(this);
		EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
		// If the SDK has no local copy of the group, owner is false, so the user sees the exit
		// label and no delete button.
		boolean owner = group != null && app.getUser_2().getUserid().equals(group.getOwner());
		exitBtn.setText(owner ? "解散群组" : "退出群组");
		Button deleteBtn = (Button) findViewById(R.id.group_detalis_delete_btn);
		deleteBtn.setVisibility(owner ? View.VISIBLE : View.GONE);
		deleteBtn.setOnClickListener(this);
		// Subscribing comes last, after the adapter exists, because the name event handler uses
		// it.
		EventBusUtils.addSubscriber(this);
	}

	/** 成员名称加载完成后刷新网格，名称替换 id */
	@Subscriber(tag = "get_user_name_success")
	public void loadMemberInfoSuccess(String m) {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtils.removeSubscriber(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 添加、删除成员后返回时刷新
		loadMembers();
	}

	private void loadMembers() {
		members.clear();
		// If the group is not held locally the grid ends up empty and the member table is left
		// untouched.
		EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
		if (group != null) {
			members.addAll(group.getMembers());
			// An empty names map means each member's name comes from the table, secure config or,
			// failing those, the id, as saveGroupMembers decides.
			HXSDKManager.getInstance().saveGroupMembers(group, new HashMap<String, String>());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.group_detalis_add_btn) {
			Intent intent = new Intent(this, ContinuAddGroupMemberActivity.class);
			intent.putExtra("room", groupId);
			// Sends a copy of the current member ids, so ContinuAddGroupMemberActivity can tell
			// who is already in the group.
			intent.putStringArrayListExtra("selectId", new ArrayList<String>(members));
			startActivity(intent);
		} else if (v.getId() == R.id.group_detalis_delete_btn) {
			startActivity(new Intent(this, DeleteGroupMemberActivity.class).putExtra("room", groupId));
		} else if (v.getId() == R.id.group_detalis_exit_btn) {
			// exitGroup asks the server, and if the user owns the group it dissolves it. The
			// screen closes only when that call returns true; on an SDK error the user stays here
			// and sees an alert.
			if (HXSDKManager.getInstance().exitGroup(groupId)) {
				finish();
			} else {
				AppMsgUtils.showAlert(this, "操作失败，请稍后再试");
			}
		}
	}
}
