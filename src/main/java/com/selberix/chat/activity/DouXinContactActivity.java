/*
 * Lets the user pick a friend and opens a one-to-one chat with them. The list is built from
 * HXSDKManager's cached friend ids, each labelled with a name read from secure config and
 * defaulting to the id. onCreate fills the list, then asks UserManager for the names of all those
 * ids in one comma-joined request. The "get_user_name_success" bus event rebuilds the list so the
 * fetched names appear. The activity is subscribed to the event bus from onCreate until onDestroy.
 */
package com.selberix.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseSunshineActivity;
import com.selberix.bajx.datamanager.UserManager;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.chat.adapter.FriendsListAdapter;
import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.chat.entity.Friends;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 选择豆信好友发送消息
 */
public class DouXinContactActivity extends BaseSunshineActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Backing list shared with the adapter; loadFriends refills this same instance, so it must
	 * never be replaced by a new list.
	 */
	private List<Friends> listFriends;
	private FriendsListAdapter adapter;

	private void initActionBar() {
		navTitleText.setText("选择联系人");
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
		setContentView(R.layout.activity_douxin_contact);
		EventBusUtils.addSubscriber(this);
		listView = (ListView) findViewById(R.id.douxin_contact_list);
		listFriends = new ArrayList<Friends>();
		adapter = new FriendsListAdapter(this, listFriends);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadFriends();
		// 好友名称随后由 get_user_name_success 刷新
		String ids = "";
		for (String id : HXSDKManager.getInstance().getFriendsList()) {
			ids += id + ",";
		}
		// Joins the ids and drops the trailing comma: friends "a" and "b" give "a,b," and then
		// "a,b". With no friends the string stays empty and no request is sent.
		if (ids.length() > 0) {
			UserManager.getUsernameByUserid(ids.substring(0, ids.length() - 1));
		}
	}

	private void loadFriends() {
		listFriends.clear();
		for (String id : HXSDKManager.getInstance().getFriendsList()) {
			// The stored name is read with the id as its default, so a friend whose name is not
			// yet known shows its raw id until the name event reloads the list.
			listFriends.add(new Friends(ConfigFileUtils.readSecure(id, id), 1, id));
		}
		adapter.notifyDataSetChanged();
	}

	@Subscriber(tag = "get_user_name_success")
	public void loadUserNameSuccess(String obj) {
		loadFriends();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtils.removeSubscriber(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight into listFriends, because the adapter is built over this same
		// list.
		Friends friend = listFriends.get(position);
		Intent intent = new Intent(this, ChatWindowActivity.class);
		intent.putExtra("chatuserid", friend.getUser());
		intent.putExtra("username", friend.getName());
		intent.putExtra("chattype", EMMessage.ChatType.Chat.toString());
		startActivity(intent);
		// The picker closes once the chat starts, so going back from the chat skips this screen.
		finish();
	}
}
