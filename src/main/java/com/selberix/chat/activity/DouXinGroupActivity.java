/*
 * Shows the current user's groups and opens a group chat when one is tapped; the right action
 * button opens CreateGroupActivity. The list is filled only by the "LOAD_GROUP_SUCCESS" bus event,
 * which HXSDKManager.loadGroups posts. That call is made on every onResume, so groups created or
 * left elsewhere show up on return. A "LOAD_GROUP_FAIL" event shows an alert and leaves the
 * current list as it is. The subscription lasts from onCreate to onDestroy.
 */
package com.selberix.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseSunshineActivity;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.chat.adapter.GroupsAdapter;
import com.selberix.chat.easemob.HXSDKManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 豆信群组列表，点击进入群聊
 */
public class DouXinGroupActivity extends BaseSunshineActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Backing list for the adapter; the success handler clears and refills this instance instead
	 * of replacing it.
	 */
	private List<EMGroup> listGroups;
	private GroupsAdapter adapter;

	private void initActionBar() {
		navTitleText.setText("群组");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(0, R.anim.sunshine_view_out);
			}
		});
		navRightBtn.setVisibility(View.VISIBLE);
		navRightBtn.setImageResource(R.drawable.mm_title_btn_add_normal);
		navRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(DouXinGroupActivity.this, CreateGroupActivity.class));
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_douxin_group);
		EventBusUtils.addSubscriber(this);
		listView = (ListView) findViewById(R.id.douxin_group_list);
		listGroups = new ArrayList<EMGroup>();
		adapter = new GroupsAdapter(this, listGroups);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 退出群组后返回时刷新
		HXSDKManager.getInstance().loadGroups();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtils.removeSubscriber(this);
	}

	@Subscriber(tag = "LOAD_GROUP_SUCCESS")
	public void loadGroupSuccess(List<EMGroup> groups) {
		// The list is replaced wholesale by the server result, so a group that is no longer
		// returned disappears from the screen.
		listGroups.clear();
		listGroups.addAll(groups);
		adapter.notifyDataSetChanged();
	}

	@Subscriber(tag = "LOAD_GROUP_FAIL")
	public void loadGroupFail(String msg) {
		AppMsgUtils.showAlert(this, "加载群组失败，请稍后再试");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMGroup group = listGroups.get(position);
		Intent intent = new Intent(this, ChatWindowActivity.class);
		// The group id travels in the same "chatuserid" extra a friend id would use; the GroupChat
		// chat type is what tells ChatWindowActivity it is a group.
		intent.putExtra("chatuserid", group.getGroupId());
		intent.putExtra("username", group.getGroupName());
		intent.putExtra("chattype", EMMessage.ChatType.GroupChat.toString());
		// Unlike the contact picker, this screen stays open, so going back from the chat returns
		// to the group list.
		startActivity(intent);
	}
}
