/*
 * Lets the user pick a gift recipient from their friend list. onActivityCreated builds one Friends
 * entry per id from HXSDKManager, pairs it with the name read through ConfigFileUtils.readSecure,
 * and binds the entries to a plain list with an empty-state label. Tapping a row returns that
 * friend's user and name to the hosting activity as the "pid" and "pname" extras with RESULT_OK,
 * then finishes the activity.
 */
package com.selberix.bajx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.GiftFriendListAdapter;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.chat.entity.Friends;
import com.selberix.chat.fragment.ChatBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选礼物接收人——好友：豆信好友（名字取已存的昵称），点一个好友把 "pid"、"pname" 交回并关闭选择页。
 */
public class GiftFriendFragment extends ChatBaseFragment implements AdapterView.OnItemClickListener {

	private View rootView;
	/**
	 * Filled in onActivityCreated and handed to the adapter. List positions map one-to-one onto
	 * this list, and onItemClick relies on that mapping.
	 */
	private List<Friends> friends;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_gift_receiver, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Rebuilt from scratch each time the view is created, so a recreated view never shows
		// duplicate friends.
		friends = new ArrayList<Friends>();
		for (String id : HXSDKManager.getInstance().getFriendsList()) {
			friends.add(new Friends(ConfigFileUtils.readSecure(id, id), 0, id));
		}
		ListView listView = (ListView) rootView.findViewById(R.id.gift_receiver_list);
		TextView emptyText = (TextView) rootView.findViewById(R.id.gift_receiver_empty_text);
		emptyText.setText("您还没有好友");
		listView.setEmptyView(emptyText);
		listView.setAdapter(new GiftFriendListAdapter(getActivity(), friends));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Friends friend = friends.get(position);
		Intent intent = new Intent();
		intent.putExtra("pid", friend.getUser());
		intent.putExtra("pname", friend.getName());
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
}
