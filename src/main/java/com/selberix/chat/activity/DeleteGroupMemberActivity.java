/*
 * Shows the members of a group room loaded from the local database and lets the user toggle which
 * ones to remove. The room id comes from the launching intent and must be read before the members
 * are loaded, because the query needs it. The loaded list drops its first role-2 member, is sorted
 * by pinyin and is shared with the adapter together with selectData, so the adapter can draw the
 * selection state. Confirming sends the selected ids through HXSDKManager.handleGroupMembers, and
 * the outcome arrives as a DONE or ERROR broadcast.
 */
package com.selberix.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.bajx.activity.BaseNewActivity;
import com.selberix.bajx.database.utils.DBManager;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.GroupMemberPinyinComparator;
import com.selberix.bajx.utils.HashMapToJsonUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.adapter.DeleteMemberListAdapter;
import com.selberix.chat.entity.GroupMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 删除群成员
 */
public class DeleteGroupMemberActivity extends BaseNewActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private DeleteMemberListAdapter memberAdapter;
	/**
	 * Shared with DeleteMemberListAdapter, so changing it and calling notifyDataSetChanged updates
	 * the checked rows.
	 */
	List<GroupMember> selectData;
	private String room;
	private List<GroupMember> memberList;

	/**
	 * Only shows the progress dialog and sends the request; the dialog stays up until myReceiver
	 * gets DONE or ERROR.
	 */
	final void deleteGroupMember(String memberJson) {
		LoadDialog.showPressbar(this, "正在删除成员..");
		HXSDKManager.getInstance().handleGroupMembers(room, memberJson, false);
	}

	private void initActionbar() {
		navNewTitleText.setText("删除群成员");
		navNewLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
			}
		});
		navNewRightBtn.setText("确定");
		navNewRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectData.size() == 0) {
					AppMsgUtils.showAlert(DeleteGroupMemberActivity.this, "请选择群组成员");
				} else {
					// Ids are map keys, so a member selected twice would be sent only once.
					HashMap<String, String> memberMap = new HashMap<String, String>();
					for (int i = 0; i < selectData.size(); i++) {
						GroupMember member = selectData.get(i);
						memberMap.put(member.getMemberID(), member.getMemberName());
					}
					String memberIds = HashMapToJsonUtils
							.createGroupMemberId(memberMap);
					deleteGroupMember(memberIds);
				}
			}
		});
	}

	private void initMemberList() {
		memberList = DBManager.getInstance(this).queryGroupMembers(
				app.getUser_2().getUserid(), room);
		
		// 群成员列表移除第一个角色为 2 的成员
		for (int i = 0; i < memberList.size(); i++) {
			GroupMember member = memberList.get(i);
			if (member.getRole() == 2) {
				memberList.remove(member);
				// Stopping at the first match keeps any further role-2 members, and it avoids
				// continuing an index loop over a list that has just shifted.
				break;
			}
		}
	}

	private static final String TAG = "DeleteGroupMemberActivity";

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			ZBLog.e(TAG, "接收到广播  action = " + action);
			if (action.equals("com.selberix.bajx.CUSTOM_ROOM_MEMBER_HANDLER_DONE")) {
				LoadDialog.dissPressbar();
				AppMsgUtils.showConfirm(DeleteGroupMemberActivity.this, "删除成功");
				// The one second delay lets the success message show before the activity closes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
					}
				}, 1000);
			} else if (action.equals("com.selberix.bajx.CUSTOM_ROOM_MEMBER_HANDLER_ERROR")) {
				LoadDialog.dissPressbar();
				AppMsgUtils.showAlert(DeleteGroupMemberActivity.this, "删除成员失败,请稍后再试!");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_groupmember);
		RegisterBroadCastUtils.registerMyReceiver(this,
				"com.selberix.bajx.CUSTOM_ROOM_MEMBER_HANDLER_DONE", myReceiver);
		RegisterBroadCastUtils.registerMyReceiver(this,
				"com.selberix.bajx.CUSTOM_ROOM_MEMBER_HANDLER_ERROR", myReceiver);
		initActionbar();
		room = getIntent().getExtras().getString("room");
		memberList = new ArrayList<GroupMember>();
		selectData = new ArrayList<GroupMember>();
		initMemberList();
		// Sorting happens after the removal and before the adapter is built, so list positions in
		// onItemClick match the rows the user sees.
		Collections.sort(memberList, new GroupMemberPinyinComparator());

		listView = (ListView) findViewById(R.id.delete_groupmember_listview);
		memberAdapter = new DeleteMemberListAdapter(this, memberList,
				selectData);
		listView.setAdapter(memberAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The position indexes memberList directly, which works because the adapter wraps this
		// same list.
		GroupMember member = memberList.get(position);
		// contains and remove use GroupMember's equals, so a second tap on the same row clears its
		// selection.
		if (selectData.contains(member)) {
			selectData.remove(member);

		} else {
			selectData.add(member);
		}
		memberAdapter.notifyDataSetChanged();
	}

}
